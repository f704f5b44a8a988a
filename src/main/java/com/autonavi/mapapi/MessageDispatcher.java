/*
 * Holds one pending Message and callback for a MapContainer. dispatch delivers both and resets
 * them, and forward moves the container to a point.
 */
package com.autonavi.mapapi;

import android.os.Message;

final class MessageDispatcher {
  private MapContainer owner;
  private Message message;
  private Runnable callback;
  private MapAnimation pending;

  MessageDispatcher(MapContainer owner) {
    this.owner = owner;
    this.pending = null;
    this.message = null;
    this.callback = null;
  }

  public final void dispatch() {
    if (this.message != null) {
      this.message.getTarget().sendMessage(this.message);
    }
    if (this.callback != null) {
      this.callback.run();
    }
    // Clearing after delivery means a repeated dispatch sends nothing.
    this.pending = null;
    this.message = null;
    this.callback = null;
  }

  public final void forward(GeoPoint2 geoPoint) {
    this.owner.moveTo(geoPoint);
  }
}
