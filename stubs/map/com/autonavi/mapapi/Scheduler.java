// Stand-in for the map library's scheduler (not served by any registry), from its caller
// AsyncRequestProvider: runs a task every period on the creating thread's looper.
package com.autonavi.mapapi;

import android.os.Handler;

final class Scheduler implements Runnable {
    private final Handler handler;
    private final int periodMillis;
    private final Runnable task;

    Scheduler(int periodMillis, Runnable task) {
        this.handler = new Handler();
        this.periodMillis = periodMillis;
        this.task = task;
    }

    final void start() {
        this.handler.postDelayed(this, this.periodMillis);
    }

    final void stop() {
        this.handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        this.task.run();
        this.handler.postDelayed(this, this.periodMillis);
    }
}
