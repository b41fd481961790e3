/*
 * Holder for a uid and token pair, the same two fields UserInfo also carries.
 */
package com.mg.djy.bean;

public class UserValidate {
    public int uid;
    public String token;
}
