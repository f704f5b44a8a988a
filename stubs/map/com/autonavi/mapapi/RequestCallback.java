// Stand-in for the map library's request callback (not served by any registry), from its
// implementation HttpProvider.
package com.autonavi.mapapi;

import java.net.Proxy;

interface RequestCallback {
    ConnectionRequest createConnection(Object model, Proxy proxy, String appKey, String version, String extra);

    void onResult(Object result);
}
