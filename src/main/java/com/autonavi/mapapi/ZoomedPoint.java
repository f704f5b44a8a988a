/*
 * Pairs a GeoPoint2 with a zoom level, storing the given point reference itself.
 */
package com.autonavi.mapapi;

final class ZoomedPoint {
    int zoom;
    GeoPoint2 point;

    public ZoomedPoint(GeoPoint2 geoPoint, int zoomLevel) {
        this.point = geoPoint;
        this.zoom = zoomLevel;
    }
}
