// Stand-in for the map library's SensorSubsystem (not served by any registry): a MapSettings subsystem that
// does no more than its base, LocationProvider, in this build.
package com.autonavi.mapapi;

import android.content.Context;

final class SensorSubsystem extends LocationProvider {
    SensorSubsystem(MapEngine owner, Context context) {
        super(owner, context);
    }
}
