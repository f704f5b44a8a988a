// Stand-in for the map library's GroundLayer (not served by any registry), written from its
// callers: one map tile. Without tile data it shows the shared placeholder, a flat colour with a
// grid (GridRenderer); nothing is fetched.
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

final class GroundLayer {
    private static Bitmap placeholder;
    private static Paint gridPaint;

    final QuadKey key;
    byte[] data;
    Bitmap bitmap;

    GroundLayer(QuadKey key) {
        this.key = key;
        this.bitmap = getPlaceholder();
    }

    static Paint getGridPaint() {
        if (gridPaint == null) {
            gridPaint = new Paint();
            gridPaint.setColor(Color.rgb(200, 196, 184));
        }
        return gridPaint;
    }

    static int getBackgroundColor() {
        return Color.rgb(238, 234, 222);
    }

    static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    private static synchronized Bitmap getPlaceholder() {
        if (placeholder == null) {
            BitmapLayer layer = new BitmapLayer(Bitmap.Config.RGB_565);
            layer.allocate(128, 128);
            layer.draw(new GridRenderer());
            placeholder = layer.getBitmap();
        }
        return placeholder;
    }

    /** Keeps the tile's image data; data that does not decode leaves the placeholder. */
    final void setData(byte[] data) {
        this.data = data;
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded != null) {
            this.bitmap = decoded;
        }
    }

    final boolean isEmpty() {
        return this.data == null;
    }

    /** The placeholder bitmap is shared by every tile without data. */
    final boolean isShared() {
        return this.bitmap == placeholder;
    }

    final void draw(Canvas canvas, MapView mapView) {
        canvas.drawBitmap(this.bitmap, null, screenRect(mapView), null);
    }

    final void drawReticle(Canvas canvas, MapView mapView) {
        Paint paint = new Paint(getGridPaint());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(screenRect(mapView), paint);
    }

    private Rect screenRect(MapView mapView) {
        int shift = 18 - this.key.zoom;
        GeoPoint2 corner = new GeoPoint2((this.key.tileY << 8) << shift, (this.key.tileX << 8) << shift);
        Point p = mapView.getProjection().toScreenPoint(corner, null);
        return new Rect(p.x, p.y, p.x + 256, p.y + 256);
    }
}
