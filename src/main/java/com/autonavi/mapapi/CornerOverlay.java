/*
 * Bitmap overlay pinned 10 pixels from the map's left and bottom edges.
 */
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Point;

final class CornerOverlay extends BitmapOverlay {
  public CornerOverlay(MapEngine ctx, Bitmap bitmap) {
    super(ctx, bitmap);
  }

  @Override
  protected final Point computeOrigin() {
    int mapHeight = this.engine.viewport.getMapHeight();
    // For a 480-pixel-high map and a 40-pixel-high bitmap, the origin is (10, 430).
    return new Point(10, mapHeight - this.bitmap.getHeight() - 10);
  }
}
