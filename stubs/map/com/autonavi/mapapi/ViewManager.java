// Stand-in for the map library's view manager (not served by any registry): the MapView children
// that belong to the map itself and stay shown during animations.
package com.autonavi.mapapi;

import android.view.View;

import java.util.ArrayList;

final class ViewManager {
    private final ArrayList views = new ArrayList();

    final void add(View view) {
        this.views.add(view);
    }

    final boolean contains(View view) {
        return this.views.contains(view);
    }

    final void setEnabled(boolean enabled) {
        for (int i = 0; i < this.views.size(); i++) {
            ((View) this.views.get(i)).setEnabled(enabled);
        }
    }
}
