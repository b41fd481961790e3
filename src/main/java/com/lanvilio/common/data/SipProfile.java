/*
 * Bare mutable holder of one SIP account's settings: server, credentials, outbound proxy, STUN,
 * SRTP and DTMF options. Every field is public and unchecked, and reads false, 0 or null until a
 * caller sets it.
 */
package com.lanvilio.common.data;

/**
 * SIP 账号设置
 */
public class SipProfile {
    public boolean isEnabled;
    public boolean isEnableOutbound;
    public boolean isStunEnabled;
    public boolean isBFCPEnabled;
    public boolean isRPortEnabled;
    public int outboundPort;
    public int port;
    public int state;
    public int transPort;
    public int natTraversalType;
    public int stunPort;
    public int srtpType;
    public int dtmfType;
    public int dtmfInfoType;
    public int dtmfPayLoad;
    public String outboundServer;
    public String password;
    public String registerName;
    public String server;
    public String userName;
    public String stunServer;
}
