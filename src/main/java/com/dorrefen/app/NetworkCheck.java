/*
 * Inspects the device's networks to record whether the first connected one is Wi-Fi, and turns
 * HttpRequester's proxy on only for a cmwap connection; check simply delegates to
 * updateNetworkState.
 */
package com.dorrefen.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsazo.tech.http.HttpRequester;

public final class NetworkCheck {
    public static boolean wifiConnected = false;

    public static void check(Context context) {
        updateNetworkState(context);
    }

    public static void updateNetworkState(Context context) {
        // Reset up front, so having no connected network or hitting any exception leaves
        // wifiConnected false.
        wifiConnected = false;
        try {
            // "connectivity" is the Context.CONNECTIVITY_SERVICE name.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo[] infoList = cm.getAllNetworkInfo();
            boolean isCmWap = false;
            int i = 0;
            // Only the first connected network is inspected
            while (true) {
                // If no entry is connected, the loop exits here with isCmWap still false, so the
                // proxy gets switched off.
                if (i < infoList.length) {
                    NetworkInfo info = infoList[i];
                    String extraInfo = info.getExtraInfo();
                    int type = info.getType();
                    if (info.isConnected()) {
                        if (extraInfo != null && extraInfo.equals("cmwap")) {
                            isCmWap = true;
                        }
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            wifiConnected = true;
                        }
                        break;
                    } else {
                        i++;
                    }
                } else {
                    break;
                }
            }
            // A cmwap connection needs the carrier proxy
            HttpRequester.setUseProxy(isCmWap);
        } catch (Exception e) {
        }
    }
}
