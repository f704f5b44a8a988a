// Stand-in for the map library's NetworkSubsystem (not served by any registry): a MapSettings
// subsystem that does no more than its base, LocationProvider, in this build (there is no API key
// server).
package com.autonavi.mapapi;

import android.content.Context;

final class NetworkSubsystem extends LocationProvider {
    NetworkSubsystem(MapEngine owner, Context context, String apiKey) {
        super(owner, context);
    }
}
