// Stand-in for the map library's map controller (not served by any registry), written from its
// callers: moves and zooms the map of one MapView.
package com.autonavi.mapapi;

public final class MapContainer {
    final MapEngine mapEngine;

    MapContainer(MapEngine mapEngine) {
        this.mapEngine = mapEngine;
    }

    public final void moveTo(GeoPoint2 point) {
        this.mapEngine.viewport.setCenter(point);
    }

    /** Zoom levels run from 1 to 18; other values are held at the nearest one. */
    public final void setZoom(int zoom) {
        this.mapEngine.viewport.setZoomLevel(Math.max(1, Math.min(GeoPoint2.zoomLevels.length, zoom)));
    }
}
