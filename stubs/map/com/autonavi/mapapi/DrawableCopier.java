// Stand-in for the map library's drawable copier (not served by any registry), from its caller
// MarkerOverlay: copies a marker and turns a copy into its shadow.
package com.autonavi.mapapi;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

final class DrawableCopier {
    final Drawable copy(Drawable drawable) {
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setBounds(drawable.copyBounds());
        return copy;
    }

    /** Darkens shadow and draws it at half the source's opacity. */
    static void applyShadow(Drawable shadow, Drawable source) {
        shadow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        shadow.setAlpha(source.getAlpha() / 2);
    }
}
