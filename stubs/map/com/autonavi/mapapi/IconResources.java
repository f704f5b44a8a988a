// Stand-in for the map library's bundled icons (not served by any registry): one plain solid
// placeholder per MapIconType, a pin (a triangle pointing down) in its own colour; no artwork is
// copied.
package com.autonavi.mapapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

final class IconResources {
    static Bitmap[] bitmaps;

    static synchronized void load(Context context) {
        if (bitmaps != null) {
            return;
        }
        MapIconType[] types = MapIconType.values();
        bitmaps = new Bitmap[types.length];
        Path pin = new Path();
        pin.moveTo(0, 0);
        pin.lineTo(20, 0);
        pin.lineTo(10, 28);
        pin.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < types.length; i++) {
            bitmaps[i] = Bitmap.createBitmap(20, 28, Bitmap.Config.ARGB_8888);
            paint.setColor(Color.HSVToColor(new float[] {(200 + 32 * i) % 360, 0.8f, 0.8f}));
            new Canvas(bitmaps[i]).drawPath(pin, paint);
        }
    }
}
