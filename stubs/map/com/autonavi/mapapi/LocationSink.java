// Stand-in for the map library's location sink (not served by any registry), from its
// implementation CellLocationProvider.
package com.autonavi.mapapi;

interface LocationSink {
    void onLocation(LocationEvent event);
}
