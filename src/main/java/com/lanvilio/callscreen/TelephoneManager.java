package com.lanvilio.callscreen;

/**
 * 系统电话状态的监听入口（通话界面的监听在通话界面一并补齐，这里只有单例本身）
 */
public class TelephoneManager {
    private static TelephoneManager mInstance;

    public static synchronized TelephoneManager getInstance() {
        if (mInstance == null) {
            mInstance = new TelephoneManager();
        }
        return mInstance;
    }

    private TelephoneManager() {
    }
}
