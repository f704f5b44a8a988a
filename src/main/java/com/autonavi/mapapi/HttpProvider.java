package com.autonavi.mapapi;

import android.content.Context;

import java.net.Proxy;

class HttpProvider extends LocationProvider implements RequestCallback {
  /**
   * Counts calls to countAttempt, starting at 0.
   */
  protected int attemptCount;

  public HttpProvider(MapEngine owner, Context context) {
    super(owner, context);
    this.attemptCount = 0;
  }

  /**
   * Creates the connection for a request; subclasses override this.
   */
  @Override
  public ConnectionRequest createConnection(Object model, Proxy proxy, String appKey, String version, String extra) {
    // The base class makes no connection.
    return null;
  }

  /**
   * Receives the result of a request.
   */
  @Override
  public void onResult(Object result) {
  }

  @Override
  public void countAttempt() {
    this.attemptCount++;
  }

  protected final ProviderTask createTask() {
    // Proxy, app key, platform and city code are read from the map settings each time a task is
    // created.
    return new ProviderTask(this, this.engine.settings.getProxy(), this.engine.settings.getApiKey(),
        this.engine.settings.getPlatform(), this.engine.settings.getCityCode());
  }
}
