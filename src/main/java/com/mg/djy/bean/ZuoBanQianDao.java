/*
 * Public-field record for one entry in ZuoBanQianDaoList. Here juli is an int, unlike the string
 * field of that name in HuiYiInfo.
 */
package com.mg.djy.bean;

public class ZuoBanQianDao {

    public int id;
    public long create_time;
    public long update_time;
    public int uid;
    public String title;
    public String qiandaobg;
    public String qiandaoend;
    public int status;
    public String address;
    public int juli;
}
