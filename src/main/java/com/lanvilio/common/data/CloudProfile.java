/*
 * Carries the cloud account status; isLoged compares state with 2, so any other value, including
 * the default 0, reads as not logged in.
 */
package com.lanvilio.common.data;

/**
 * 云账号状态：state 2 为已登录，userNumber 为本机号码
 */
public class CloudProfile {
    public int state;
    public String userNumber;
    public String errorMsg;
    public boolean isEnabled;

    public boolean isLoged() {
        return state == 2;
    }

    @Override
    public String toString() {
        // errorMsg and userNumber print as null when unset.
        return "CloudProfile{state=" + state + ", userNumber='" + userNumber + "', errorMsg='" + errorMsg + "', isEnabled=" + isEnabled + "}";
    }
}
