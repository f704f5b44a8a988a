/*
 * Base for a Handler-driven repeating tick. start posts the tick task, and advance adds stepMs to
 * the elapsed time and clears running once elapsed passes timeoutMs. Subclasses supply onTick and
 * onFinish.
 */
package com.autonavi.mapapi;

import android.os.Handler;

abstract class PollingTimer {
  Handler handler;
  int elapsed;
  boolean running;
  private Runnable tickTask;
  protected int timeoutMs;
  protected int stepMs;

  public PollingTimer() {
    this.handler = null;
    this.elapsed = 0;
    this.running = false;
    this.tickTask = new TickTask(this);
    this.timeoutMs = 500;
    this.stepMs = 50;
  }

  // Advances the elapsed time and stops once the timeout is passed; a timeout of -1 never expires.
  static void advance(PollingTimer timer) {
    timer.elapsed += timer.stepMs;
    // With the defaults of 50 and 500, the eleventh call reaches 550 and stops the timer; the
    // tenth, at exactly 500, does not.
    if (timer.timeoutMs != -1 && timer.elapsed > timer.timeoutMs) {
      timer.running = false;
    }
  }

  static Handler clearHandler(PollingTimer timer) {
    timer.handler = null;
    return null;
  }

  protected abstract void onFinish();

  protected abstract void onTick();

  public final void start() {
    if (!this.running) {
      // new Handler() binds to the calling thread's Looper, so start must run on a thread that has
      // one.
      this.handler = new Handler();
      this.running = true;
      this.elapsed = 0;
    }
    schedule();
  }

  public final void stop() {
    this.running = false;
    this.tickTask.run();
  }

  public final boolean isRunning() {
    return this.running;
  }

  protected final void schedule() {
    this.handler.post(this.tickTask);
  }
}
