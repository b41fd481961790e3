/*
 * Plain holder that Gson serializes in getDeviceInfo; its field names become the JSON keys.
 */
package com.mg.djy.jsapi.bean;

public class DeviceInfo {
    public String brand;
    public String cpu_abi;
    public String manufacturer;
    public String model;
    public int sdk_int;
    public String sys_version;
}
