/*
 * Paints a 128 by 128 area with GroundLayer's background color and grid paint.
 */
package com.autonavi.mapapi;

import android.graphics.Canvas;
import android.graphics.Paint;

final class GridRenderer implements CanvasDrawable {
  public GridRenderer() {
  }

  @Override
  public final void draw(Canvas canvas) {
    Paint paint = GroundLayer.getGridPaint();
    canvas.drawColor(GroundLayer.getBackgroundColor());
    // Lines sit at 0, 21, 42, 63, 84 and 105 on each axis; the bound of 107 stops the loop after
    // 105.
    for (int i = 0; i < 107; i += 21) {
      canvas.drawLine(i, 0.0F, i, 128.0F, paint);
      canvas.drawLine(0.0F, i, 128.0F, i, paint);
    }
  }
}
