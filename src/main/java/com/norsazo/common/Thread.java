/*
 * Wraps java.lang.Thread: subclasses implement work(), start() delegates to a ThreadWorker built
 * in the constructor, and the static helpers pause the calling thread.
 */
package com.norsazo.common;

public abstract class Thread {
    private ThreadWorker worker = null;
    String name;

    public Thread() {
        worker = new ThreadWorker(this);
    }

    public static void sleep(long millis) {
        // Zero or negative delays return at once; an interrupt is logged and not rethrown.
        if (millis > 0) {
            try {
                
                java.lang.Thread.sleep(millis);
            } catch (InterruptedException ex) {
                Trace.logException("Thread.Sleep", ex);
            }
        }
    }

    public static void yieldCpu() {
        // yield is only a hint to the scheduler, so the 1 ms sleep after it makes sure the thread
        // gives up the CPU.
        java.lang.Thread.yield();

        try {
            java.lang.Thread.sleep(1);

        } catch (Exception ex) {
        }

    }

    public abstract void work();

    public void start() {
        worker.start();
    }

}
