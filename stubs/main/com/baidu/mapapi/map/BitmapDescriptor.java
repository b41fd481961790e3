/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor, which no registry serves. Written from
 * the app's calls: only the type of a custom marker, which the app passes as null.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private BitmapDescriptor() {
    }
}
