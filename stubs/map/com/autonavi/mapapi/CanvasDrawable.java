// Stand-in for the map library's CanvasDrawable (not served by any registry): what BitmapLayer
// draws into its bitmap (MapLayer, GridRenderer).
package com.autonavi.mapapi;

import android.graphics.Canvas;

interface CanvasDrawable {
    void draw(Canvas canvas);
}
