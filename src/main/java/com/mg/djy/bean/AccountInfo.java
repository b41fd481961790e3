/*
 * Data holder pairing a UserInfo with shipinurl and serverip strings.
 */
package com.mg.djy.bean;

public class AccountInfo {
    public UserInfo info;
    public String shipinurl;
    public String serverip;
}
