// Stand-in for the map library's request queue (not served by any registry): the pending
// requests of an AsyncRequestProvider.
package com.autonavi.mapapi;

import java.util.LinkedList;

final class RequestQueue extends LinkedList {
}
