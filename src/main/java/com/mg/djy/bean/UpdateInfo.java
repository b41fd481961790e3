/*
 * Public-field holder for an update description; versioncode is an int, size a string, and isForce
 * an int rather than a boolean.
 */
package com.mg.djy.bean;

public class UpdateInfo {

    public String size;
    public String versionname;
    public int versioncode;
    public String url;
    public String content;
    public int isForce;
    public String title;

}
