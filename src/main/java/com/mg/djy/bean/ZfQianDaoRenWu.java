/*
 * Public-field record for one entry in a ZfQianDaoRenWuList page. Here bgtime and endtime are
 * longs and status is a string.
 */
package com.mg.djy.bean;

public class ZfQianDaoRenWu {
    public int id;
    public String title;
    public int uid;
    public long bgtime;
    public long endtime;
    public String address;
    public String view;
    public long create_time;
    public long update_time;
    public String status;
}
