/*
 * Each callback receives the result as a bare int state and does nothing by default.
 */
package com.lanvilio.sdk;

/**
 * 账号注册状态的回调；只需覆盖关心的方法
 */
public abstract class RegistListener {
    public void onSipRegist(int state) {
    }

    public void onH323Regist(int state) {
    }

    public void onCloudRegist(int state) {
    }
}
