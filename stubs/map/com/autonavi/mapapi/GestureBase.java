// Stand-in for the map library's gesture base (not served by any registry), written from its
// subclass TouchGestureHandler: the pinch/drag state and the multitouch accessors.
package com.autonavi.mapapi;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.lang.reflect.Method;

abstract class GestureBase {
    static Method getXMethod;
    static Method getYMethod;
    static boolean multiTouchSupported;

    static {
        try {
            getXMethod = MotionEvent.class.getMethod("getX", int.class);
            getYMethod = MotionEvent.class.getMethod("getY", int.class);
            multiTouchSupported = true;
        } catch (NoSuchMethodException e) {
            multiTouchSupported = false;
        }
    }

    /** Receives the recognised gestures. */
    interface Callback {
        void onScaleBegin();

        void onScaleEnd(float scale);

        boolean onScroll(float dx, float dy);

        boolean onScale(float scale);

        boolean onMatrixChanged(Matrix matrix);
    }

    Callback listener;
    final Matrix matrix = new Matrix();
    final Matrix savedMatrix = new Matrix();
    final PointF start = new PointF();
    final PointF mid = new PointF();
    final PointF currentMid = new PointF();
    int mode;
    boolean scaling;
    float oldDistance;
    float scale = 1.0f;

    /** Sees every event before the subclass; the base keeps nothing of it. */
    void inspectEvent(MotionEvent event) {
    }

    public abstract boolean onTouchEvent(MotionEvent event);
}
