/*
 * Base for location providers driven by a periodic refresh task. The constructor builds a request
 * queue, a layer buffer and a Handler on the constructing thread's looper, then starts a Scheduler
 * that runs the refresh task every getIntervalMillis() milliseconds. Subclasses perform the
 * request and handle its response, and destroy ends the cycle.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.os.Handler;

import java.net.Proxy;
import java.util.ArrayList;

abstract class AsyncRequestProvider extends LocationProvider {
  protected RequestQueue queue;
  protected LayerList buffer;
  protected boolean running;
  Runnable uploadTask;
  final Handler handler;
  private Runnable refreshTask;
  private Scheduler timer;

  public AsyncRequestProvider(MapEngine owner, Context context) {
    super(owner, context);
    this.running = true;
    this.refreshTask = new PollTask(this);
    this.uploadTask = new UploadTask(this);
    this.handler = new Handler();
    this.queue = new RequestQueue();
    this.buffer = new LayerList();
    // getIntervalMillis() is called here, inside the base constructor, so an override must not
    // depend on fields the subclass has yet to assign.
    this.timer = new Scheduler(getIntervalMillis(), refreshTask);
    this.timer.start();
  }

  protected abstract Object request(ArrayList buffer, Proxy proxy);

  protected abstract void onResponse(Object response);

  protected abstract int getMaxRetries();

  /**
   * Period handed to the scheduler that runs the refresh task.
   */
  protected abstract int getIntervalMillis();

  @Override
  public void destroy() {
    // Clears the running flag and pending requests, and stops the timer.
    this.running = false;
    this.queue.clear();
    this.timer.stop();
  }
}
