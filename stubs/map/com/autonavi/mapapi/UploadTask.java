// Stand-in for the map library's upload task (not served by any registry), from its caller
// AsyncRequestProvider: sends the buffered items as one request and hands on the response.
package com.autonavi.mapapi;

import java.util.ArrayList;

final class UploadTask implements Runnable {
    private final AsyncRequestProvider provider;

    UploadTask(AsyncRequestProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        ArrayList batch = new ArrayList(this.provider.buffer);
        this.provider.buffer.clear();
        this.provider.onResponse(this.provider.request(batch, this.provider.engine.settings.getProxy()));
    }
}
