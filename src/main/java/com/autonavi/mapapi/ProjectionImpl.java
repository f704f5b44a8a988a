/*
 * Converts between geo and screen coordinates using the viewport's center, size and zoom, with one
 * geo unit per pixel at zoom 18.
 */
package com.autonavi.mapapi;

import android.graphics.Point;

public final class ProjectionImpl implements Projection {
    private MapEngine mapContext;

    public ProjectionImpl(MapEngine mapContext) {
        this.mapContext = mapContext;
    }

    @Override
    public final float metersToPixels(float size) {
        int zoom = mapContext.viewport.getZoomLevel();
        // zoomLevels is indexed by zoom - 1, so zoom must be at least 1.
        return (GeoPoint2.zoomLevels[zoom - 1].worldWidth * size) / 4.0076E7f;
    }

    @Override
    public final Point toScreenPoint(GeoPoint2 point, Point dest) {
        Point offsetPoint = dest == null ? new Point() : dest;
        int deltaX = point.getX() - mapContext.viewport.center.getX();
        int deltaY = point.getY() - mapContext.viewport.center.getY();
        // Example at zoom 16: a point 400 units right of center lands 100 px right of the middle.
        // The arithmetic shift rounds negative deltas down, so -5 >> 1 is -3.
        int shiftX = deltaX >> (18 - mapContext.viewport.zoomLevel);
        int shiftY = deltaY >> (18 - mapContext.viewport.zoomLevel);
        offsetPoint.x = shiftX + (mapContext.viewport.mapWidth / 2);
        offsetPoint.y = shiftY + (mapContext.viewport.mapHeight / 2);
        return offsetPoint;
    }

    public final GeoPoint2 fromScreenPoint(int x, int y) {
        int normX = x - (mapContext.viewport.mapWidth / 2);
        int normY = y - (mapContext.viewport.mapHeight / 2);
        // This reverses toScreenPoint, but the low bits that toScreenPoint dropped are not
        // recovered.
        int shiftX = normX << (18 - mapContext.viewport.zoomLevel);
        int shiftY = normY << (18 - mapContext.viewport.zoomLevel);
        return new GeoPoint2(shiftY + mapContext.viewport.center.getY(), shiftX + mapContext.viewport.center.getX());
    }
}
