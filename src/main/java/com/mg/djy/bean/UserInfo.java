/*
 * Public-field data holder for one user record, with no behavior of its own. Time-like values come
 * in two forms: todaytime, totaltime and overtime are strings, bgtime, create_time and update_time
 * are longs, and enddangfeitime is an int. Any code that compares or formats them must handle each
 * form.
 */
package com.mg.djy.bean;

public class UserInfo {
    public int id;
    public String username;
    public String shipinusername;
    public String shipinpassword;
    public String avatar;
    public int sex;
    public String shenfenzheng;
    public String chushengdi;
    public String jiguan;
    public String juzhudi;
    public int minzu;
    public int xueli;
    public int dangfei;
    public int status;
    public int enddangfeitime;
    public String attach;
    public String zuzhicat;
    public String zhiwu;
    public int zhiburank;
    public int zhongburank;
    public String zhicheng;
    public String zhuanchang;
    public long bgtime;
    public int score;
    public String todaytime;
    public String totaltime;
    public String overtime;
    public int uid;
    public String token;
    public int tuijianrenid;
    public int is_zaizhi;
    public long create_time;
    public long update_time;
}
