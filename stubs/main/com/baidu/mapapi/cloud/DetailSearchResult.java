/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.cloud.DetailSearchResult, which no registry
 * serves: the answer of a detail search, {"status":0,"contents":[poi]}; status other than 0 is a
 * failure.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailSearchResult {
    public int status;
    public CloudPoiInfo poiInfo;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        if (status != 0) {
            return;
        }
        poiInfo = CloudPoiInfo.parse(json.getJSONArray("contents").getJSONObject(0));
    }
}
