// Stand-in for the map library's LocationProvider (not served by any registry), written from its
// subclasses: the base of the MapSettings subsystems, started and stopped as a pair.
package com.autonavi.mapapi;

import android.content.Context;

class LocationProvider implements Lifecycle {
    protected final MapEngine engine;
    protected final Context context;

    LocationProvider(MapEngine owner, Context context) {
        this.engine = owner;
        this.context = context;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /** Called on the refresh ticks that count; the base keeps no count. */
    public void countAttempt() {
    }

    public void destroy() {
    }
}
