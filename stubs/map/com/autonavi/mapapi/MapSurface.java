// Stand-in for the map library's map surface (not served by any registry), written from its
// callers: the child view of MapView on which MapLayer draws the map, with the gesture transform.
package com.autonavi.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

final class MapSurface extends View {
    private final MapEngine engine;
    private Matrix transform;
    private float scale;

    MapSurface(Context context, MapEngine engine) {
        super(context);
        this.engine = engine;
        this.transform = new Matrix();
        this.scale = 1.0f;
    }

    final void setTransform(Matrix matrix) {
        this.transform = matrix;
    }

    final void setScale(float scale) {
        this.scale = scale;
    }

    final void refresh() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw before MapViewport.setSize has made the offscreen bitmap.
        if (this.engine.mapLayer.drawable == null) {
            return;
        }
        canvas.save();
        canvas.scale(this.scale, this.scale);
        this.engine.mapLayer.drawWithTransform(canvas, this.transform, 0, 0);
        canvas.restore();
    }
}
