/*
 * Turns raw touch events into pan and pinch callbacks on the inherited listener. A mode field
 * drives the flow: ACTION_DOWN starts a one-finger drag (mode 1), a second finger more than 10
 * pixels away starts a pinch (mode 2), and lifting a finger ends either. Coordinates of both
 * pointers are read through the reflective getXMethod and getYMethod handles. A Matrix reset from
 * savedMatrix on each move holds the current translation or scale.
 */
package com.autonavi.mapapi;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;

final class TouchGestureHandler extends GestureBase {

  private float lastX;
  private float lastY;
  private float pivotX;
  private float pivotY;

  TouchGestureHandler() {
  }

  /**
   * Midpoint of pointers 0 and 1. If a reflective call fails, that axis sums to 0, so its
   * coordinate comes out 0.
   */
  private static void computeMidpoint(PointF out, MotionEvent event) {
    float x = 0.0F;
    float y = 0.0F;
    try {
      float x0 = ((Float) getXMethod.invoke(event, 0)).floatValue();
      float x1 = ((Float) getXMethod.invoke(event, 1)).floatValue();
      x = x0 + x1;
    } catch (IllegalArgumentException e) {
      x = 0.0F;
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      x = 0.0F;
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      x = 0.0F;
      e.printStackTrace();
    }
    try {
      float y0 = ((Float) getYMethod.invoke(event, 0)).floatValue();
      float y1 = ((Float) getYMethod.invoke(event, 1)).floatValue();
      y = y0 + y1;
    } catch (IllegalArgumentException ex) {
      y = 0.0F;
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      y = 0.0F;
      ex.printStackTrace();
    } catch (InvocationTargetException ex) {
      y = 0.0F;
      ex.printStackTrace();
    }
    out.set(x / 2.0F, y / 2.0F);
  }

  /**
   * Distance between pointers 0 and 1, with the same fallback of 0 for each failed axis. For
   * (100,100) and (130,140) the differences are -30 and -40, giving 50.
   */
  private static float spacing(MotionEvent event) {
    float x = 0.0F;
    float y = 0.0F;
    try {
      float x0 = ((Float) getXMethod.invoke(event, 0)).floatValue();
      float x1 = ((Float) getXMethod.invoke(event, 1)).floatValue();
      x = x0 - x1;
    } catch (IllegalArgumentException e) {
      x = 0.0F;
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      x = 0.0F;
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      x = 0.0F;
      e.printStackTrace();
    }
    try {
      float y0 = ((Float) getYMethod.invoke(event, 0)).floatValue();
      float y1 = ((Float) getYMethod.invoke(event, 1)).floatValue();
      y = y0 - y1;
    } catch (IllegalArgumentException ex) {
      y = 0.0F;
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      y = 0.0F;
      ex.printStackTrace();
    } catch (InvocationTargetException ex) {
      y = 0.0F;
      ex.printStackTrace();
    }
    return FloatMath.sqrt(x * x + y * y);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    inspectEvent(event);
    boolean consumed = false;
    // When multiTouchSupported is false, even single-finger drags are left unhandled.
    if (!multiTouchSupported) {
      return false;
    }
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        this.lastX = event.getX();
        this.lastY = event.getY();
        this.savedMatrix.set(this.matrix);
        this.start.set(this.lastX, this.lastY);
        this.mode = 1;
        break;
      case MotionEvent.ACTION_UP:
        this.scaling = false;
        this.mode = 0;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        this.oldDistance = spacing(event);
        // Fingers 10 pixels apart or less do not start a pinch, so whenever mode 2 divides by
        // oldDistance below, oldDistance is above 10.
        if (this.oldDistance > 10.0F) {
          this.matrix.reset();
          this.savedMatrix.reset();
          this.savedMatrix.set(this.matrix);
          computeMidpoint(this.mid, event);
          this.mode = 2;
          this.scaling = true;
          this.listener.onScaleBegin();
          this.pivotX = this.mid.x;
          this.pivotY = this.mid.y;
          consumed = true;
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        if (this.scaling) {
          this.scaling = false;
          this.listener.onScaleEnd(this.scale);
          this.mode = 0;
          consumed = true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (this.mode == 1) {
          float x = event.getX();
          float y = event.getY();
          this.matrix.set(this.savedMatrix);
          // The matrix holds the total movement since ACTION_DOWN, while onScroll gets only the
          // step since the previous event.
          this.matrix.postTranslate(event.getX() - this.start.x, event.getY() - this.start.y);
          consumed = this.listener.onScroll(x - this.lastX, y - this.lastY) | false;
          this.lastX = x;
          this.lastY = y;
        } else if (this.mode == 2) {
          float spacing = spacing(event);
          if (spacing > 10.0F) {
            this.matrix.set(this.savedMatrix);
            // Scale is relative to the pinch start, not to the previous move. Example: oldDistance
            // 100 and spacing 40 give 0.4, which is pinned to 0.5; spacing 250 gives 2.5, which is
            // kept as is. Outside 0.5 to 2.0, the midpoint's shift since the last report is also
            // sent as a scroll and becomes the new pivot.
            float ratio = spacing / this.oldDistance;
            this.scale = ratio;
            if (ratio < 0.5F) {
              this.scale = 0.5F;
              computeMidpoint(this.currentMid, event);
              consumed = this.listener.onScroll(this.currentMid.x - this.pivotX, this.currentMid.y - this.pivotY) | false;
              this.pivotX = this.currentMid.x;
              this.pivotY = this.currentMid.y;
            } else if (ratio > 2.0F) {
              computeMidpoint(this.currentMid, event);
              consumed = this.listener.onScroll(this.currentMid.x - this.pivotX, this.currentMid.y - this.pivotY) | false;
              this.pivotX = this.currentMid.x;
              this.pivotY = this.currentMid.y;
            }

            // Scaling is applied about the midpoint fixed at pinch start, not the current one.
            this.matrix.postScale(this.scale, this.scale, this.mid.x, this.mid.y);
            // The non-short-circuit | makes sure onScale and onMatrixChanged are both called even
            // when an earlier callback already returned true.
            consumed = consumed | this.listener.onScale(this.scale) | this.listener.onMatrixChanged(this.matrix);
          }
        }
        break;
    }

    return consumed;
  }
}
