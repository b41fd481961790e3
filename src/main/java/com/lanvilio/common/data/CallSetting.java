/*
 * Plain record of call settings: a call type string matching one of the TYPE_ constants, and
 * uplink and downlink bandwidths for normal networks and for 3G.
 */
package com.lanvilio.common.data;

public class CallSetting {

    public static final String TYPE_AUTO = "Auto";
    public static final String TYPE_SIP = "SIP";
    public static final String TYPE_H323 = "H.323";

    public static final int BW_256 = 256;
    public static final int BW_384 = 384;
    public static final int BW_512 = 512;
    public static final int BW_640 = 640;
    public static final int BW_720 = 720;
    public static final int BW_768 = 768;
    public static final int BW_1024 = 1024;
    public static final int BW_1280 = 1280;
    public static final int BW_1500 = 1500;
    public static final int BW_2000 = 2000;
    public static final int BW_360 = 360;
    /**
     * BW_AUTO is 3072, above every fixed bandwidth value here.
     */
    public static final int BW_AUTO = 3072;

    /**
     * The fields have no defaults, so an unset record holds null strings and zero bandwidths.
     */
    public String callType;
    public int downlinkBandwidth;
    public int uplinkBandwidth;
    public int downlinkBandwidth3G;
    public int uplinkBandwidth3G;
    public String siteName;

}
