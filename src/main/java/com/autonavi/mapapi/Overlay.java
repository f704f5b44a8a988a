/*
 * Base overlay: draw and onTap do nothing, and dispatchDraw forwards to draw and returns false.
 */
package com.autonavi.mapapi;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Overlay {
    public boolean dispatchDraw(Canvas canvas, MapView mapView, boolean shadow) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint2 point, MapView mapView) {
        return false;
    }

    static void drawDrawable(Canvas canvas, Drawable drawable, int x, int y) {
        Rect bounds = drawable.getBounds();
        // getBounds returns the drawable's own Rect, which setBounds updates in place, so bounds
        // holds the shifted values afterwards; subtracting x and y restores the original.
        drawable.setBounds(bounds.left + x, bounds.top + y, bounds.right + x, bounds.bottom + y);
        drawable.draw(canvas);
        drawable.setBounds(bounds.left - x, bounds.top - y, bounds.right - x, bounds.bottom - y);
    }
}
