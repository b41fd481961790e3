/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.cloud.CloudListener, which no registry serves.
 * Written from the calls of the cloud search client com.baidu.platform.comjni.map.cloud.a.
 */
package com.baidu.mapapi.cloud;

public interface CloudListener {
    void onGetSearchResult(CloudSearchResult result, int status);

    void onGetDetailSearchResult(DetailSearchResult result, int status);

    void onGetCloudRgcResult(CloudRgcResult result, int status);
}
