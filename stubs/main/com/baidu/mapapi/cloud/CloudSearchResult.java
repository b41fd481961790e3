/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.cloud.CloudSearchResult, which no registry
 * serves: the answer of a nearby search,
 * {"status":0,"total":N,"size":N,"contents":[poi,...]}; status other than 0 is a failure.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {
    public int status;
    /** Places found in all pages. */
    public int total;
    /** Places in this page. */
    public int size;
    public List<CloudPoiInfo> poiList = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        if (status != 0) {
            return;
        }
        total = json.getInt("total");
        size = json.getInt("size");
        poiList = CloudPoiInfo.parseList(json.optJSONArray("contents"));
    }
}
