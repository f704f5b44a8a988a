// Stand-in for the map library's cell monitor (not served by any registry), written from its
// callers: the cells seen (CellLocationListener) and the last map position (MapSettings).
package com.autonavi.mapapi;

import android.content.Context;

import java.util.ArrayList;

final class CellMonitor {
    private static CellMonitor instance;

    Context context;
    boolean keepHistory;
    final ArrayList cellIds = new ArrayList();
    GeoPoint2 point;
    int zoom;

    static synchronized CellMonitor getInstance() {
        if (instance == null) {
            instance = new CellMonitor();
        }
        return instance;
    }

    final void update(GeoPoint2 point, int zoom) {
        this.point = point;
        this.zoom = zoom;
    }
}
