/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.cloud.CloudRgcResult, which no registry
 * serves: the answer of a reverse-geocoding search,
 * {"status":0,"result":{"formatted_address":..,"pois":[poi,...]}}; status other than 0 is a failure.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudRgcResult {
    public int status;
    public String formattedAddress;
    /** Places around the location, nearest first. */
    public List<CloudPoiInfo> pois = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        if (status != 0) {
            return;
        }
        JSONObject result = json.getJSONObject("result");
        formattedAddress = result.getString("formatted_address");
        pois = CloudPoiInfo.parseList(result.optJSONArray("pois"));
    }
}
