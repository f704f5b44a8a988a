// Stand-in for the map library's MapView (not served by any registry), written from its callers:
// a ViewGroup holding the map surface and the MapEngine that draws the map and its overlays.
package com.autonavi.mapapi;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;

public class MapView extends ViewGroup {
    final MapEngine engine;
    private final MapSurface surface;
    private final ViewManager viewManager;
    private final MapContainer controller;

    public MapView(MapActivity activity) {
        super(activity);
        this.engine = new MapEngine(activity, this);
        this.surface = new MapSurface(activity, this.engine);
        addView(this.surface);
        this.viewManager = new ViewManager();
        this.viewManager.add(this.surface);
        this.controller = new MapContainer(this.engine);
    }

    public final Projection getProjection() {
        return this.engine.projection;
    }

    public final MapContainer getController() {
        return this.controller;
    }

    /** The overlays drawn over the map, the last added on top and asked first on a tap. */
    public final List getOverlays() {
        return this.engine.mapLayer.getOverlays();
    }

    final MapEngine getEngine() {
        return this.engine;
    }

    final ViewManager getViewManager() {
        return this.viewManager;
    }

    final MapSurface getMapSurface() {
        return this.surface;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.engine.viewport.setSize(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.surface.layout(0, 0, r - l, b - t);
        this.engine.viewport.layoutChildren();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        this.engine.mapLayer.onTouchEvent(event);
        return true;
    }

    /** Places a child at a map point (mode 0) plus x/y pixels, or at x/y pixels (other modes). */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int mode;
        GeoPoint2 point;
        int x;
        int y;
        int alignment;

        public LayoutParams(int width, int height, GeoPoint2 point, int x, int y, int alignment) {
            super(width, height);
            this.mode = 0;
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
