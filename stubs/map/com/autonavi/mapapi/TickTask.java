// Stand-in for the map library's timer tick (not served by any registry), from its caller
// PollingTimer: ticks every step while running, then finishes once.
package com.autonavi.mapapi;

final class TickTask implements Runnable {
    private final PollingTimer timer;

    TickTask(PollingTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        if (this.timer.running) {
            this.timer.onTick();
            PollingTimer.advance(this.timer);
            this.timer.handler.postDelayed(this, this.timer.stepMs);
        } else if (this.timer.handler != null) {
            this.timer.handler.removeCallbacks(this);
            PollingTimer.clearHandler(this.timer);
            this.timer.onFinish();
        }
    }
}
