/*
 * A plain data holder for network options: the NAT mode and addresses, the UDP and TCP port
 * ranges, and the packet-capture switch. It has public fields and no logic.
 */
package com.lanvilio.common;

/**
 * 网络设置：NAT 方式与地址、UDP/TCP 端口范围、抓包开关
 */
public class NetworkSetting {
    public int mode;
    public String manualNatAddress;
    public String realAddress;
    public int udpStartPort;
    public int udpEndPort;
    public int tcpStartPort;
    public int tcpEndPort;
    public boolean isNetPacketEnabled;
}
