/*
 * Draws the map and its overlays and routes taps to them. Ground layers are painted into the
 * offscreen bitmap that MapViewport.setSize allocates. After beginGesture, drawWithTransform
 * redraws the cached drawable under a gesture matrix until panning and zooming both stop;
 * otherwise it repaints that bitmap. drawOverlays then draws overlays, the reticle and extra
 * layers on top, and invalidation requests are throttled through lastDrawTime and pendingRedraw.
 */
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.List;

final class MapLayer implements CanvasDrawable {
    private MapEngine engine;
    private LayerList groundLayers;
    private LayerList overlays;
    private ExtraLayerList extraLayers;
    /**
     * Set by beginGesture; while it is true, drawWithTransform reuses the cached drawable instead
     * of repainting offscreen.
     */
    private boolean needsRedraw;
    BitmapLayer offscreen;
    BitmapDrawable drawable;
    /**
     * Kept true by the gesture code while it runs; the gesture transform is reset only once both
     * panning and zooming are false.
     */
    boolean panning;
    boolean zooming;
    /**
     * Set when refreshIfIdle skips an invalidate; every invalidateRect clears it.
     */
    boolean pendingRedraw;
    /**
     * Time of the last invalidateRect in milliseconds, read by the 300 ms throttle.
     */
    private long lastDrawTime;
    private ReticleMode reticleMode;
    Bitmap bitmap;

    MapLayer(MapEngine mapEngine) {
        this.engine = mapEngine;
        this.needsRedraw = false;
        this.groundLayers = new LayerList();
        this.overlays = new LayerList();
        this.extraLayers = new ExtraLayerList();
        this.reticleMode = ReticleMode.DRAW_RETICLE_NEVER;
        this.drawable = null;
        this.panning = false;
        this.zooming = false;
        this.pendingRedraw = false;
    }

    public final LayerList getGroundLayers() {
        return this.groundLayers;
    }

    public final List getOverlays() {
        return this.overlays;
    }

    public final boolean hasPendingDrag() {
        Iterator it = this.overlays.iterator();
        while (it.hasNext()) {
            it.next();
        }
        return false;
    }

    public final boolean hasPendingTouch() {
        Iterator it = this.overlays.iterator();
        while (it.hasNext()) {
            it.next();
        }
        return false;
    }

    public final boolean hasPendingAnimation() {
        Iterator it = this.overlays.iterator();
        while (it.hasNext()) {
            it.next();
        }
        return false;
    }

    public final void clearOverlays() {
        this.overlays.clear();
    }

    public final void beginGesture() {
        this.needsRedraw = true;
    }

    // Redraws at most every 300 ms; otherwise marks a redraw as pending.
    public final void refreshIfIdle() {
        // Example: a request 120 ms after the last draw only sets pendingRedraw, while one 450 ms
        // after invalidates the whole map.
        if (System.currentTimeMillis() - this.lastDrawTime > 300) {
            invalidateAll();
        } else {
            this.pendingRedraw = true;
        }
    }

    /**
     * Drawing a recycled bitmap fails on Android, so this must run only once the non-shared layers
     * will not be drawn again.
     */
    public final void recycleGroundLayers() {
        Iterator it = this.groundLayers.iterator();
        while (it.hasNext()) {
            GroundLayer groundLayer = (GroundLayer) it.next();
            if (!groundLayer.isShared()) {
                groundLayer.bitmap.recycle();
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Paints every ground layer in list order; setSize passes this object as the
        // CanvasDrawable to offscreen.draw, so ground layers end up in the cached bitmap.
        Iterator it = this.groundLayers.iterator();
        while (it.hasNext()) {
            ((GroundLayer) it.next()).draw(canvas, this.engine.viewport.mapView);
        }
    }

    /**
     * drawable and offscreen are created by MapViewport.setSize, so this must not run before a
     * size is set. While needsRedraw is set, the cached bitmap is drawn under the matrix shifted
     * by (dx, dy). Once the gesture ends, the surface transform goes back to identity at scale 1.
     */
    public final void drawWithTransform(Canvas canvas, Matrix matrix, float dx, float dy) {
        if (this.needsRedraw) {
            canvas.save();
            canvas.translate(dx, dy);
            canvas.concat(matrix);
            this.drawable.draw(canvas);
            canvas.restore();
            // Once the gesture has ended, non-shared layers are drawn directly onto the restored,
            // untransformed canvas over the cache. needsRedraw is then cleared so the next frame
            // repaints offscreen, and the surface gets an identity matrix and scale 1.
            if (!this.panning && !this.zooming) {
                Iterator it = this.groundLayers.iterator();
                while (it.hasNext()) {
                    GroundLayer groundLayer = (GroundLayer) it.next();
                    if (!groundLayer.isShared()) {
                        groundLayer.draw(canvas, this.engine.viewport.mapView);
                    }
                }
                this.needsRedraw = false;
                this.engine.viewport.mapView.getMapSurface().setTransform(new Matrix());
                this.engine.viewport.mapView.getMapSurface().setScale(1.0f);
                this.engine.viewport.mapView.getMapSurface().refresh();
            }
            drawOverlays(canvas);
        } else {
            // Children are laid out first, so views anchored to geo points follow the current
            // center and zoom before the repaint.
            this.engine.viewport.layoutChildren();
            this.offscreen.draw(this);
            this.drawable.draw(canvas);
            drawOverlays(canvas);
        }
    }

    /**
     * postInvalidate may be called off the UI thread, and the rectangle is in view pixels; the
     * time recorded here feeds refreshIfIdle.
     */
    public final void invalidateRect(int left, int top, int right, int bottom) {
        this.engine.viewport.mapView.postInvalidate(left, top, right, bottom);
        this.lastDrawTime = System.currentTimeMillis();
        this.pendingRedraw = false;
    }

    public final void invalidateAll() {
        invalidateRect(0, 0, this.engine.viewport.getMapWidth(), this.engine.viewport.getMapHeight());
    }

    public final void setExtraLayer(MapOverlay layer, boolean add) {
        if (add) {
            this.extraLayers.addLayer(layer);
        } else {
            this.extraLayers.removeLayer(layer);
        }
    }

    /**
     * Draw order, bottom to top: the reticle when UNDER, the shadow pass of every overlay, the
     * normal pass of each overlay except reticle overlays, the reticle when OVER, the extra
     * layers, and finally the last ReticleOverlay seen, so it stays above everything.
     */
    private void drawOverlays(Canvas canvas) {
        ReticleOverlay reticle = null;
        if (this.reticleMode == ReticleMode.DRAW_RETICLE_UNDER) {
            drawReticle(canvas);
        }
        NetworkUtils.tick();
        Iterator it = this.overlays.iterator();
        while (it.hasNext()) {
            ((Overlay) it.next()).dispatchDraw(canvas, this.engine.viewport.mapView, true);
        }
        it = this.overlays.iterator();
        while (it.hasNext()) {
            Overlay overlay = (Overlay) it.next();
            if (overlay instanceof ReticleOverlay) {
                reticle = (ReticleOverlay) overlay;
            } else {
                overlay.dispatchDraw(canvas, this.engine.viewport.mapView, false);
            }
        }
        if (this.reticleMode == ReticleMode.DRAW_RETICLE_OVER) {
            drawReticle(canvas);
        }
        it = this.extraLayers.iterator();
        while (it.hasNext()) {
            ((MapOverlay) it.next()).dispatchDraw(canvas, this.engine.viewport.mapView, false);
        }
        if (reticle != null) {
            reticle.dispatchDraw(canvas, this.engine.viewport.mapView, false);
        }
    }

    private void drawReticle(Canvas canvas) {
        Iterator it = this.groundLayers.iterator();
        while (it.hasNext()) {
            ((GroundLayer) it.next()).drawReticle(canvas, this.engine.viewport.mapView);
        }
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Iterator it = this.overlays.iterator();
        while (it.hasNext()) {
            it.next();
        }
        // Only ACTION_UP is handled. The touch point is converted to a geo point and offered to
        // overlays from last to first, so the topmost overlay gets it first, and the loop stops at
        // the first one that handles it. The method returns false in every case, so the event is
        // never marked consumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint2 fromScreenPoint = this.engine.projection.fromScreenPoint((int) motionEvent.getX(), (int) motionEvent.getY());
            for (int size = this.overlays.size() - 1; size >= 0; size--) {
                Overlay overlay = (Overlay) this.overlays.get(size);
                boolean onTap = overlay instanceof MarkerOverlay ?
                        ((MarkerOverlay) overlay).onTap(fromScreenPoint, this.engine.viewport.mapView) :
                        overlay.onTap(fromScreenPoint, this.engine.viewport.mapView);
                if (onTap) {
                    return false;
                }
            }
            return false;
        }
        return false;
    }
}
