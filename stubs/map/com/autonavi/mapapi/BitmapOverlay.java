// Stand-in for the map library's BitmapOverlay (not served by any registry), from its subclass
// CornerOverlay: draws one bitmap at the origin the subclass computes.
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

abstract class BitmapOverlay extends MapOverlay {
    protected final MapEngine engine;
    protected final Bitmap bitmap;

    BitmapOverlay(MapEngine engine, Bitmap bitmap) {
        this.engine = engine;
        this.bitmap = bitmap;
    }

    protected abstract Point computeOrigin();

    @Override
    public boolean dispatchDraw(Canvas canvas, MapView mapView, boolean projectionChanged) {
        Point origin = computeOrigin();
        canvas.drawBitmap(this.bitmap, origin.x, origin.y, null);
        return false;
    }
}
