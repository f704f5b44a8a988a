// Stand-in for the map library's network and time helpers (not served by any registry), written
// from their callers.
package com.autonavi.mapapi;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The system's HTTP proxy (a wap APN sets one), or null for a direct connection. */
    @SuppressWarnings("deprecation")
    static Proxy getProxy(Context context) {
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (host == null || port <= 0) {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }

    static boolean isExpired(long timestamp, long now, long expireMillis) {
        return now - timestamp > expireMillis;
    }

    /** Called once per overlay draw; this build keeps no per-frame state. */
    static void tick() {
    }

    /** The library asked its server for the city code, which this build lacks: none is known. */
    static String getCityCode(Context context) {
        return "";
    }
}
