/*
 * Overlay base that makes subclasses implement dispatchDraw themselves.
 */
package com.autonavi.mapapi;

import android.graphics.Canvas;

abstract class MapOverlay extends Overlay {
  public MapOverlay() {
  }

  @Override
  public abstract boolean dispatchDraw(Canvas canvas, MapView mapView, boolean projectionChanged);
}
