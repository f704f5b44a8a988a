// Stand-in for the map library's server request (not served by any registry), from its
// subclasses. The library's location server cannot be had, so send makes no request and answers
// no result (null), the path its callers take when a lookup fails.
package com.autonavi.mapapi;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

abstract class ConnectionRequest {
    protected final Object model;
    protected final Proxy proxy;

    protected ConnectionRequest(Object model, Proxy proxy, String appKey, String version, String extra) {
        this.model = model;
        this.proxy = proxy;
    }

    public final Object send() {
        return null;
    }

    protected abstract Object parseResponse(InputStream response) throws IOException;

    protected abstract String[] buildParams();

    protected abstract int getRequestCode();

    protected static String tag(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    /** Reads one comma- or line-separated field. */
    protected static String readField(InputStream in) throws IOException {
        StringBuilder field = new StringBuilder();
        for (int c = in.read(); c != -1 && c != ',' && c != '\n'; c = in.read()) {
            field.append((char) c);
        }
        return field.toString().trim();
    }
}
