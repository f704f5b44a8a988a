// Stand-in for the map library's MapActivity (not served by any registry): the activity a MapView
// lives in; MapSettings keeps its preferences there.
package com.autonavi.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
