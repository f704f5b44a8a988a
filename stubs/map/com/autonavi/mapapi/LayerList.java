// Stand-in for the map library's layer list (not served by any registry): the ordered ground
// layers and overlays of MapLayer.
package com.autonavi.mapapi;

import java.util.ArrayList;

final class LayerList extends ArrayList {
}
