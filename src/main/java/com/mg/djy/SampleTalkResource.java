/*
 * Resource subclass that adds nothing to TalkResource.
 */
package com.mg.djy;

import com.lanvilio.callscreen.data.TalkResource;

public class SampleTalkResource extends TalkResource {
}
