/*
 * Supplies ring resource ids for incoming and outgoing calls, both 0 unless overridden.
 */
package com.lanvilio.callscreen.data;

/**
 * 通话界面用到的资源；返回 0 时使用通话界面自带的铃声，宿主可在子类中换成自己的
 */
public class TalkResource {
    public int getIncomingRingResource() {
        return 0;
    }

    public int getOutgoingRingResource() {
        return 0;
    }
}
