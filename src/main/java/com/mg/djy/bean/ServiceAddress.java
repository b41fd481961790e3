/*
 * Holder for two URL strings, serviceUrl and outServiceUrl, with no behavior.
 */
package com.mg.djy.bean;

public class ServiceAddress {
    public String serviceUrl;
    public String outServiceUrl;
}
