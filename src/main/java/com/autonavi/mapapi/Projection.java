/*
 * Maps geo points to screen pixels and meters to pixels at the current zoom.
 */
package com.autonavi.mapapi;

import android.graphics.Point;

public interface Projection {
    Point toScreenPoint(GeoPoint2 geoPoint, Point point);

    float metersToPixels(float f);
}
