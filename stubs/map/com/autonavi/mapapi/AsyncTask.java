// Stand-in for the map library's background request task (not served by any registry), from its
// subclasses: fetch runs on its own thread, onResult on the main thread.
package com.autonavi.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.net.Proxy;

abstract class AsyncTask {
    protected final Proxy proxy;
    protected final String appKey;
    protected final String version;
    protected final String extra;

    AsyncTask(Proxy proxy, String appKey, String version, String extra) {
        this.proxy = proxy;
        this.appKey = appKey;
        this.version = version;
        this.extra = extra;
    }

    protected abstract Object fetch(Object model);

    protected abstract void onResult(Object result);

    public final void execute(final Object model) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final Object result = fetch(model);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }.start();
    }
}
