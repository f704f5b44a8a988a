// Stand-in for the map library's extra layer list (not served by any registry), from its caller
// MapLayer: each layer is held once.
package com.autonavi.mapapi;

import java.util.ArrayList;

final class ExtraLayerList extends ArrayList {
    final void addLayer(MapOverlay layer) {
        if (!contains(layer)) {
            add(layer);
        }
    }

    final void removeLayer(MapOverlay layer) {
        remove(layer);
    }
}
