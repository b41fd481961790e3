/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation, which no registry serves.
 * Written from the app's calls: one fix taken from an android.location.Location. Coordinates are
 * the provider's own (no bd09ll conversion); the address is the one the fix carries in its extras
 * under "address" (null when it carries none), as nothing here reverse-geocodes.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String addrStr;

    BDLocation(Location location, boolean needAddress) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        direction = location.getBearing();
        addrStr = needAddress && location.getExtras() != null ? location.getExtras().getString("address") : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
