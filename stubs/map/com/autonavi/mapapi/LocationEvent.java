// Stand-in for the map library's location event (not served by any registry): a cell and the
// location found for it.
package com.autonavi.mapapi;

import android.location.Location;

final class LocationEvent {
    final CellId cell;
    final Location location;

    LocationEvent(CellId cell, Location location) {
        this.cell = cell;
        this.location = location;
    }
}
