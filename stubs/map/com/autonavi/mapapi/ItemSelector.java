// Stand-in for the map library's item selector (not served by any registry): MarkerOverlay only
// holds a field of this type.
package com.autonavi.mapapi;

interface ItemSelector {
}
