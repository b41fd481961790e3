/*
 * Public-field record for one entry of a HuiYiList page. Its bgtime and endtime are strings while
 * create_time and update_time are longs, and is_hyqiandao is a boolean whereas is_quoqi is an int.
 */
package com.mg.djy.bean;

public class HuiYiInfo {
    public int id;
    public long create_time;
    public long update_time;
    public int uid;
    public String cover_id;
    public String bgtime;
    public String endtime;
    public String title;
    public String address;
    public String juli;
    public String content;
    public String users;
    public String username;
    public String url;
    public boolean is_hyqiandao;
    public String zuzhibumen;
    public int is_quoqi;
}
