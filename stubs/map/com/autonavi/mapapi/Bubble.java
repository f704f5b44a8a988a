// Stand-in for the map library's info bubble (not served by any registry), from its caller
// BubbleClickListener: a web view on a map showing one item's info.
package com.autonavi.mapapi;

import android.webkit.WebView;

final class Bubble {
    WebView webView;
    Info info;
    MapView owner;

    static final class Info {
        String id;
        String url;
    }

    final void close() {
        if (this.webView != null) {
            this.owner.removeView(this.webView);
            this.webView = null;
        }
    }
}
