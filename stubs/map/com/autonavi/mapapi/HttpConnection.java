// Stand-in for the map library's plain HTTP request (not served by any registry), from its caller
// BooleanRequest: the server's answer is true or false.
package com.autonavi.mapapi;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

final class HttpConnection extends ConnectionRequest {
    HttpConnection(Object model, Proxy proxy, String appKey, String version, String extra) {
        super(model, proxy, appKey, version, extra);
    }

    @Override
    protected final Object parseResponse(InputStream response) throws IOException {
        return Boolean.valueOf(readField(response));
    }

    @Override
    protected final String[] buildParams() {
        return new String[0];
    }

    @Override
    protected final int getRequestCode() {
        return 0;
    }
}
