// Stand-in for the map library's viewport listener (not served by any registry), from its caller
// MapViewport.
package com.autonavi.mapapi;

interface ViewportListener {
    void onViewportChanged(boolean smooth);
}
