/*
 * Collects device details to hand to web pages. getDeviceInfo gives six build properties as JSON.
 * getDeviceInfoStr gives one hyphen-joined text that also carries the Wi-Fi MAC, serial, IMSI and
 * IMEI. getNetType defers to NetWorkUtils, and getMacAddress supplies the MAC for the text form.
 */
package com.mg.djy.jsapi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.mg.djy.jsapi.bean.DeviceInfo;
import com.mg.djy.util.NetWorkUtils;

public class JsApi {

    /**
     * The output keys follow the DeviceInfo field names, such as brand, model and sdk_int.
     */
    public static String getDeviceInfo(){
        DeviceInfo deviceInfo=new DeviceInfo();
        deviceInfo.brand= Build.BRAND;
        deviceInfo.cpu_abi = Build.CPU_ABI;
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.model = Build.MODEL;
        deviceInfo.sdk_int = Build.VERSION.SDK_INT;
        deviceInfo.sys_version = Build.VERSION.RELEASE;
        return new Gson().toJson(deviceInfo);
    }

    /**
     * Joins name and value pairs with hyphens, as brand-value-cpu_abi-value and so on, ending in
     * devtype-1. The telephony reads need phone-state permission, and any null value appears as
     * the text null.
     */
    public static String getDeviceInfoStr(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi=telephonyManager.getSubscriberId();
        String imei=telephonyManager.getDeviceId();
        StringBuilder builder=new StringBuilder();
        return builder.append("brand-"+ Build.BRAND).append("-cpu_abi-" + Build.CPU_ABI)
        .append("-manufacturer-"+Build.MANUFACTURER).append("-model-"+Build.MODEL).append("-sdk_int-"+Build.VERSION.SDK_INT)
                .append("-sys_version-"+Build.VERSION.RELEASE).append("-wifi_mac-"+getMacAddress(context)).append("-serialnumber-"+Build.SERIAL)
                .append("-imsi-"+imsi).append("-imei-"+imei).append("-devtype-1").toString();
    }

    /**
     * Returns Unknown when there is no Wi-Fi service or no connection info. If Wi-Fi is off, it
     * switches Wi-Fi on, reads the connection info and switches it off again before taking the
     * address.
     */
    public static String getMacAddress(Context context){
        String result = "Unknown";
        String macAddress = "Unknown";
        // Wifi Manager
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiManager != null && !wifiManager.isWifiEnabled())
        {
            wifiManager.setWifiEnabled(true);
            info = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
            wifiManager.setWifiEnabled(false);
        }
        if (info!=null){
            macAddress = info.getMacAddress();
            result=macAddress;
        }
        return result;
    }


    public static int getNetType(Context context){
        return NetWorkUtils.getAPNType(context);
    }
}
