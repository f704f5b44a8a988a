/*
 * Holds the viewport state (zoom level, pixel size and geo center) and tells ViewportListeners
 * when it changes, but only once all of these are set. A size change also rebuilds MapLayer's
 * offscreen bitmap and drawable. layoutChildren positions MapView children either at fixed pixels
 * or at projected geo points.
 */
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

final class MapViewport {
    private MapEngine engine;
    /**
     * -1 means not set yet; notifyListeners stays silent until the value is 0 or more.
     */
    int zoomLevel;
    int mapWidth;
    int mapHeight;
    GeoPoint2 center;
    MapView mapView;
    private ArrayList listeners;

    public MapViewport(MapEngine mapEngine, MapView mapView) {
        this.engine = mapEngine;
        this.center = null;
        this.mapWidth = 0;
        this.mapHeight = 0;
        this.zoomLevel = -1;
        this.mapView = mapView;
        this.listeners = new ArrayList();
    }

    public final int getMapWidth() {
        return this.mapWidth;
    }

    public final void setZoomLevel(int zoom) {
        if (zoom != this.zoomLevel) {
            this.zoomLevel = zoom;
            notifyListeners(false);
        }
    }

    /**
     * Calling this with the same size does nothing. Otherwise it builds an ARGB_4444 offscreen
     * buffer, paints the ground layers into it, wraps it as MapLayer's drawable sized to the view,
     * and makes a new bitmap. MapLayer.drawWithTransform needs these, so this must run before the
     * first draw.
     */
    public final void setSize(int width, int height) {
        if (width != this.mapWidth || height != this.mapHeight) {
            this.mapWidth = width;
            this.mapHeight = height;
            MapLayer mapLayer = this.engine.mapLayer;
            mapLayer.offscreen = new BitmapLayer(Bitmap.Config.ARGB_4444);
            mapLayer.offscreen.allocate(width, height);
            mapLayer.offscreen.draw(mapLayer);
            mapLayer.drawable = new BitmapDrawable(mapLayer.offscreen.getBitmap());
            mapLayer.drawable.setBounds(0, 0, width, height);
            mapLayer.bitmap = GroundLayer.createBitmap(width, height);
            notifyListeners(false);
        }
    }

    public final void addListener(ViewportListener viewportListener) {
        this.listeners.add(viewportListener);
    }

    /**
     * A null point or one equal to the current center is ignored; notification passes smooth as
     * false, while setCenterSmooth passes true.
     */
    public final void setCenter(GeoPoint2 point) {
        if (point != null && !point.equals(this.center)) {
            this.center = point.copy();
            notifyListeners(false);
        }
    }

    public final void notifyListeners(boolean smooth) {
        // Example: MapSettings sets zoom and center while the size is still 0x0, so no listener
        // hears them; the first setSize then fires one notification that sees all the values.
        if (this.center != null && this.zoomLevel >= 0 && this.mapWidth != 0 && this.mapHeight != 0) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ViewportListener) it.next()).onViewportChanged(smooth);
            }
        }
    }

    public final int getMapHeight() {
        return this.mapHeight;
    }

    public final void setCenterSmooth(GeoPoint2 point) {
        if (point != null && !point.equals(this.center)) {
            this.center = point.copy();
            notifyListeners(true);
        }
    }

    public final int getZoomLevel() {
        return this.zoomLevel;
    }

    public final GeoPoint2 getCenter() {
        return this.center;
    }

    public final MapView getMapView() {
        return this.mapView;
    }

    /**
     * The specs may be WRAP_CONTENT, MATCH_PARENT or an exact pixel size. (x, y) is the anchor
     * point, and gravity picks which edge sits on it. With RIGHT, x 300 and width 100, the view
     * spans 200 to 300; CENTER_HORIZONTAL gives 250 to 350. BOTTOM likewise moves the view up by
     * its full height, and other gravities leave the anchor at the top-left corner.
     */
    private void layoutChild(View view, int widthSpec, int heightSpec, int marginLeft, int marginTop, int gravity) {
        view.measure(widthSpec, heightSpec);
        int measuredWidth = ViewGroup.LayoutParams.WRAP_CONTENT == widthSpec ? view.getMeasuredWidth() : ViewGroup.LayoutParams.MATCH_PARENT == widthSpec ? this.mapView.getMeasuredWidth() : widthSpec;
        int measuredHeight = ViewGroup.LayoutParams.WRAP_CONTENT == heightSpec ? view.getMeasuredHeight() : ViewGroup.LayoutParams.MATCH_PARENT == heightSpec ? this.mapView.getMeasuredHeight() : heightSpec;
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        gravity &= Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontalGravity == Gravity.RIGHT) {
            marginLeft -= measuredWidth;
        } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
            marginLeft -= measuredWidth / 2;
        }
        if (gravity == Gravity.BOTTOM) {
            marginTop -= measuredHeight;
        } else if (gravity == Gravity.CENTER_VERTICAL) {
            marginTop -= measuredHeight / 2;
        }
        view.layout(marginLeft, marginTop, measuredWidth + marginLeft, measuredHeight + marginTop);
    }

    public final void layoutChildren() {
        for (int i = 0; i < this.mapView.getChildCount(); i++) {
            View childAt = this.mapView.getChildAt(i);
            if (childAt != null && (childAt.getLayoutParams() instanceof MapView.LayoutParams)) {
                MapView.LayoutParams layoutParams = (MapView.LayoutParams) childAt.getLayoutParams();
                // A nonzero mode places the child at x, y in view pixels. Mode 0 anchors it to a
                // geo point, with x, y as a pixel offset from the projected point. A mode 0 child
                // without a point, or a child with other layout params, is not laid out here.
                if (layoutParams.mode != 0) {
                    layoutChild(childAt, layoutParams.width, layoutParams.height, layoutParams.x, layoutParams.y, layoutParams.alignment);
                } else if (layoutParams.point != null) {
                    Point screenPoint = this.engine.projection.toScreenPoint(layoutParams.point, null);
                    screenPoint.x = layoutParams.x + screenPoint.x;
                    screenPoint.y = layoutParams.y + screenPoint.y;
                    layoutChild(childAt, layoutParams.width, layoutParams.height, screenPoint.x, screenPoint.y, layoutParams.alignment);
                }
            }
        }
    }
}
