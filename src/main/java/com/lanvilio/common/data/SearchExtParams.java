/*
 * Fluent builder for search options in which each method sets one value and returns this, so calls
 * can be chained. toJson renders the name and leaves flags as 0 or 1 integers and the filter types
 * as one comma-joined string.
 */
package com.lanvilio.common.data;

public class SearchExtParams {

    private int bGetName = 0;
    private int bGetLeaves = 1;
    private String mFilterOutType = "";

    public SearchExtParams enableGetName() {
        this.bGetName = 1;
        return this;
    }

    public SearchExtParams disableGetName() {
        this.bGetName = 0;
        return this;
    }

    public SearchExtParams enableGetLeaves() {
        this.bGetLeaves = 1;
        return this;
    }

    /**
     * Each call adds a comma before the value, so "vmr" then "device" give ",vmr,device" with a
     * leading comma.
     */
    public SearchExtParams addFilterOutType(String FilterOutType) {
        this.mFilterOutType += ("," + FilterOutType);
        return this;
    }

    public SearchExtParams disableGetLeaves() {
        this.bGetLeaves = 0;
        return this;
    }

    /**
     * With the defaults this gives {"bGetName":0,"bGetLeaves":1,"filterOutType":""}.
     */
    public String toJson() {
        return new StringBuffer().append("{")
                .append("\"bGetName\":").append(bGetName).append(",")
                .append("\"bGetLeaves\":").append(bGetLeaves).append(",")
                .append("\"filterOutType\":\"").append(mFilterOutType).append("\"")
                .append("}")
                .toString();
    }

    public static final String FILTER_TYPE_VMR = "vmr";
    public static final String FILTER_TYPE_DEVICE = "device";
}
