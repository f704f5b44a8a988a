// Stand-in for the map library's provider task (not served by any registry), from its caller
// HttpProvider: sends the provider's request and hands the result back to it.
package com.autonavi.mapapi;

import java.net.Proxy;

final class ProviderTask extends AsyncTask {
    private final RequestCallback callback;

    ProviderTask(RequestCallback callback, Proxy proxy, String appKey, String version, String extra) {
        super(proxy, appKey, version, extra);
        this.callback = callback;
    }

    @Override
    protected final Object fetch(Object model) {
        ConnectionRequest request = this.callback.createConnection(model, this.proxy, this.appKey, this.version, this.extra);
        return request == null ? null : request.send();
    }

    @Override
    protected final void onResult(Object result) {
        this.callback.onResult(result);
    }
}
