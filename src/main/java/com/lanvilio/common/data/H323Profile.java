/*
 * Holds H323 account settings as public fields: gatekeeper server, port and credentials,
 * extension, name, state, DTMF type and enable flags. Nothing here validates the port or state.
 */
package com.lanvilio.common.data;

/**
 * H323 账号设置
 */
public class H323Profile {
    public String extension;
    public String gatekeeperPassword;
    public String gatekeeperServer1;
    public String gatekeeperUsername;
    public String h323Name;
    public int gatekeeperServer1Port;
    public int state;
    public int dtmfType;
    public boolean gatekeeperVerify;
    public boolean isEnabled;
    public boolean isH460Active;
    public boolean isH235EncryptEnabled;
}
