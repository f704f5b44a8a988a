// Stand-in for the map library's click event (not served by any registry): the id of a clicked
// bubble.
package com.autonavi.mapapi;

final class ClickEvent {
    final String id;

    ClickEvent(String id) {
        this.id = id;
    }
}
