/*
 * Holder for a qiandaoid string, an int signnum and a list of ZuoBanQianDao entries.
 */
package com.mg.djy.bean;

import java.util.List;

public class ZuoBanQianDaoList {
    public String qiandaoid;
    public int signnum;
    public List<ZuoBanQianDao> qiandaolist;
}
