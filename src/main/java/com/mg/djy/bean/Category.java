/*
 * Public-field data holder for one category, with its templates, model settings, ordering and int
 * flags. Its child list holds Category objects of the same type, so categories nest into a tree of
 * any depth. create_time and update_time are longs.
 */
package com.mg.djy.bean;

import java.util.List;

public class Category {
    public int id;
    public String type;
    public String title;
    public String description;
    public String template_index;
    public String template_lists;
    public String template_detail;
    public String template_edit;
    public int link_id;
    public String name;
    public String url;
    public String icon;
    public int sort;
    public int pid;
    public int list_row;
    public int model_id;
    public String model;
    public int allow_publish;
    public int check;
    public String reply_model;
    public int reply;
    public String extend;
    public long create_time;
    public long update_time;
    public int status;
    public String groups;
    public String meta_title;
    public String keywords;
    public String model_sub;
    public int display;
    public int ismenu;
    public List<Category> child;
}
