/*
 * Stand-in for the Baidu map SDK's cloud search interface (com.baidu.platform.comjni.map.cloud),
 * which no registry serves. Written from its one implementation, the cloud search client a.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    /** Sets the listener that receives the results. */
    void a(CloudListener listener);

    /** Starts a nearby search from its request URL; false when nothing was sent. */
    boolean a(String urlNearby);

    /** Starts a detail search from its request URL; false when nothing was sent. */
    boolean b(String urlDetail);

    /** Starts a reverse-geocoding search from its request URL; false when nothing was sent. */
    boolean c(String urlRgc);
}
