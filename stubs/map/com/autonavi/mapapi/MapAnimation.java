// Stand-in for the map library's map animation (not served by any registry): MessageDispatcher
// only holds a field of this type.
package com.autonavi.mapapi;

final class MapAnimation {
}
