/*
 * Serializable name and url pair, with a no-argument constructor and one that sets both fields.
 */
package com.mg.djy.bean;

import java.io.Serializable;

public class WebTagBean implements Serializable {
    public String name;
    public String url;

    public WebTagBean() {
    }

    public WebTagBean(String name, String url) {
        this.name = name;
        this.url = url;

    }
}
