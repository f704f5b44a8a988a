// Stand-in for the map library's poll task (not served by any registry), from its caller
// AsyncRequestProvider: on each period, starts an upload while running and something is buffered.
package com.autonavi.mapapi;

final class PollTask implements Runnable {
    private final AsyncRequestProvider provider;

    PollTask(AsyncRequestProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        if (this.provider.running && !this.provider.buffer.isEmpty()) {
            this.provider.handler.post(this.provider.uploadTask);
        }
    }
}
