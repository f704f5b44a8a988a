// Stand-in for the map library's renderer (not served by any registry), written from its callers.
// It lays placeholder tiles (GroundLayer) over the viewport and redraws; no map data is fetched.
package com.autonavi.mapapi;

final class MapRenderer implements ViewportListener {
    private final MapEngine engine;
    boolean needsRedraw;

    MapRenderer(MapEngine engine) {
        this.engine = engine;
    }

    /** Replaces the ground layers by the 256-pixel tiles that cover the view at its zoom. */
    @Override
    public final void onViewportChanged(boolean smooth) {
        MapViewport viewport = this.engine.viewport;
        int zoom = viewport.getZoomLevel();
        int shift = 18 - zoom;
        int cx = viewport.getCenter().getX() >> shift;
        int cy = viewport.getCenter().getY() >> shift;
        int last = (1 << (zoom - 1)) - 1;
        int halfW = viewport.getMapWidth() / 2;
        int halfH = viewport.getMapHeight() / 2;
        LayerList tiles = this.engine.mapLayer.getGroundLayers();
        tiles.clear();
        for (int ty = Math.max(0, (cy - halfH) >> 8); ty <= Math.min(last, (cy + halfH) >> 8); ty++) {
            for (int tx = Math.max(0, (cx - halfW) >> 8); tx <= Math.min(last, (cx + halfW) >> 8); tx++) {
                tiles.add(new GroundLayer(new QuadKey(tx, ty, zoom)));
            }
        }
        redraw();
    }

    final void redraw() {
        this.needsRedraw = false;
        this.engine.mapLayer.invalidateAll();
    }
}
