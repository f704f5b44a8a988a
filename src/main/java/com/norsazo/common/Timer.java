/*
 * Periodic timer that raises an elapsed Event. start schedules a TimerTask at a fixed rate using
 * the stored period, so setPeriod must be called first; with period still -1, scheduleAtFixedRate
 * throws IllegalArgumentException. Ticks run on the java.util.Timer background thread, and stop
 * cancels it so the timer can be started again.
 */
package com.norsazo.common;

public class Timer {
    private java.util.Timer timer = null;
    private int period = -1;
    private boolean started = false;
    private Event elapsed = new Event(this);

    public final Event getElapsed() {
        return elapsed;
    }

    public final void setPeriod(final int period) {
        this.period = period;
    }

    public final void start(final long delay) {
        // Calling start again while started does nothing, even if the delay differs.
        if (!started) {
            stop();
            timer = new java.util.Timer();
            TimerTask task = new TimerTask(this, elapsed);
            timer.scheduleAtFixedRate(task, delay, period);
            started = true;
        }
    }

    public final void stop() {
        if (started && timer != null) {
            // A cancelled java.util.Timer cannot be reused, so it is dropped and start creates a
            // new one.
            timer.cancel();
            timer = null;
            started = false;
        }
    }

    public static class ElapseEventArgs extends EventArgs {
        public ElapseEventArgs(Timer timer) {
            this.timer = timer;
        }

        private Timer timer;
    }

    public static class TimerTask extends java.util.TimerTask {
        private Timer timer;
        private Event elapsed = null;

        public TimerTask(final Timer timer, final Event elapsed) {
            this.timer = timer;
            this.elapsed = elapsed;
            
        }

        @Override
        public void run() {
            // Runs on the java.util.Timer thread, so the listeners of elapsed run there too.
            elapsed.raise(new ElapseEventArgs(timer));
        }
    }
}
