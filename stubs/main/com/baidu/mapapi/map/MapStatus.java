/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus, which no registry serves. Written from
 * the app's calls: the map's zoom level, built with its Builder (12 unless set).
 */
package com.baidu.mapapi.map;

public final class MapStatus {
    public final float zoom;

    MapStatus(float zoom) {
        this.zoom = zoom;
    }

    public static final class Builder {
        private float zoom = 12;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom);
        }
    }
}
