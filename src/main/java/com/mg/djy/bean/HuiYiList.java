/*
 * One page of HuiYiInfo entries, with total, page size, and current and last page numbers.
 */
package com.mg.djy.bean;

import java.util.List;

public class HuiYiList {
    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public List<HuiYiInfo> data;
}
