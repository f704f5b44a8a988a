/*
 * Owns one worker thread for FirstActivity. start launches the initial ReloadThread, replaces a
 * finished worker with a fresh RestartThread, and does nothing while the worker is running,
 * blocked or waiting.
 */
package com.dorrefen.app;

class ThreadHolder {
    private FirstActivity activity;
    private Thread worker;

    public ThreadHolder(FirstActivity activity) {
        this.activity = activity;
        this.worker = new ReloadThread(this);
    }

    public void runTask() {
    }

    public void cancel() {
    }

    public void start() {
        if (this.worker.getState() == Thread.State.NEW) {
            this.worker.start();
        } else if (this.worker.getState() == Thread.State.TERMINATED) {
            // A finished thread cannot be restarted, so a new one is created
            this.worker = new RestartThread(this);
            this.worker.start();
        }
    }
}
