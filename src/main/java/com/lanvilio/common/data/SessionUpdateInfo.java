/*
 * Bare mutable holder; both fields stay null until assigned.
 */
package com.lanvilio.common.data;

/**
 * 通话对方的名称与号码
 */
public class SessionUpdateInfo {
    public String name;
    public String number;
}
