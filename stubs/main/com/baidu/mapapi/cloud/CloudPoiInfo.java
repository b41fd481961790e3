/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.cloud.CloudPoiInfo, which no registry serves:
 * one place of a cloud search answer, read from its JSON
 * {"uid":..,"title":..,"address":..,"location":[lng,lat],"distance":..}.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudPoiInfo {
    public int uid;
    public String title;
    public String address;
    public double latitude;
    public double longitude;
    /** Metres from the searched location; 0 when the answer gives none. */
    public int distance;

    static CloudPoiInfo parse(JSONObject poi) throws JSONException {
        CloudPoiInfo info = new CloudPoiInfo();
        info.uid = poi.getInt("uid");
        info.title = poi.getString("title");
        info.address = poi.optString("address");
        JSONArray location = poi.getJSONArray("location");
        info.longitude = location.getDouble(0);
        info.latitude = location.getDouble(1);
        info.distance = poi.optInt("distance");
        return info;
    }

    static List<CloudPoiInfo> parseList(JSONArray pois) throws JSONException {
        List<CloudPoiInfo> list = new ArrayList<>();
        for (int i = 0; pois != null && i < pois.length(); i++) {
            list.add(parse(pois.getJSONObject(i)));
        }
        return list;
    }
}
