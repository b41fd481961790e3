package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * 逻辑层应答 MediaDumpAudio
 */
public class MediaDumpAudioResponse extends Model {
}
