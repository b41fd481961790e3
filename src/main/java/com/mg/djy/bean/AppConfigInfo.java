/*
 * Public-field holder for site title, logo, description, keyword and shipinurl strings.
 */
package com.mg.djy.bean;

public class AppConfigInfo {

    public String webtitle;
    public String logo;
    public String web_site_description;
    public String web_site_keyword;
    public String shipinurl;
}
