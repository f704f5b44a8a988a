// Stand-in for the map library's event listener subsystem (not served by any registry), from its
// callers MapSettings and BubbleClickListener: hands out the renderer and takes bubble clicks.
package com.autonavi.mapapi;

import android.content.Context;
import android.util.Log;

final class Listener extends LocationProvider {
    Listener(MapEngine owner, Context context) {
        super(owner, context);
    }

    final MapRenderer getRenderer() {
        return this.engine.renderer;
    }

    /** The library reported clicks to its server, which this build lacks; the click is logged. */
    final void onEvent(ClickEvent event) {
        Log.i("MapApi", "bubble click " + event.id);
    }
}
