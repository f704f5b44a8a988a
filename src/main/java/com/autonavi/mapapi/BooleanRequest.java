/*
 * Provider that fetches a single Boolean over HTTP and uses it to enable or disable the engine's
 * view. The request repeats on each counted attempt until a non-null result has arrived.
 */
package com.autonavi.mapapi;

import android.content.Context;

import java.net.Proxy;

final class BooleanRequest extends HttpProvider {
  private boolean hasResult;

  public BooleanRequest(MapEngine owner, Context context) {
    super(owner, context);
    this.hasResult = false;
  }

  @Override
  public final ConnectionRequest createConnection(Object model, Proxy proxy, String appKey, String version, String extra) {
    return new HttpConnection(model, proxy, appKey, version, extra);
  }

  @Override
  public final void onResult(Object result) {
    if (result != null) {
      this.hasResult = true;
      this.engine.getView().setEnabled(((Boolean) result).booleanValue());
    }
  }

  @Override
  public final void countAttempt() {
    super.countAttempt();
    // After the increment in super the count is positive, so in practice a new task starts
    // whenever no result has arrived yet.
    if (this.attemptCount > 0 && !this.hasResult) {
      createTask().execute(new Object());
    }
  }
}
