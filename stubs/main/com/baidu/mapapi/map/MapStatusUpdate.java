/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate, which no registry serves. Written from
 * the app's calls: a change of map status, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
