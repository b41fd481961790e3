/*
 * Configuration subclass that switches off conference sharing on construction.
 */
package com.mg.djy;

import com.lanvilio.callscreen.TalkConfigure;

public class SampleConfig extends TalkConfigure {
    public SampleConfig() {
        IS_ENABLE_SHARE_CONFERENCE = false;
    }
}
