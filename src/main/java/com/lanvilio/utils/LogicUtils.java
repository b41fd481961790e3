/*
 * Null is returned as null; otherwise each disallowed character is dropped, so " ab@c!" becomes
 * "ab@c".
 */
package com.lanvilio.utils;

/**
 * 逻辑层字符串处理
 */
public class LogicUtils {
    /**
     * 去掉邀请地址中的空白及号码/地址中不允许的字符，只保留字母、数字和 . @ : _ - * #
     */
    public static String filterInviteIpIllegalCharacter(String address) {
        if (address == null) {
            return null;
        }
        return address.replaceAll("[^A-Za-z0-9.@:_\\-*#]", "");
    }
}
