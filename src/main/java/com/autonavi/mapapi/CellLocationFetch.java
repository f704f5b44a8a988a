/*
 * Background request that resolves a CellId to a Location and hands it, paired with that cell, to
 * a LocationSink.
 */
package com.autonavi.mapapi;

import android.location.Location;

import java.net.Proxy;

final class CellLocationFetch extends AsyncTask {
  private CellId cell;
  private LocationSink listener;

  public CellLocationFetch(Proxy proxy, String appKey, String version, LocationSink listener) {
    super(proxy, appKey, version, null);
    this.listener = listener;
  }

  @Override
  protected final void onResult(Object result) {
    Location location = (Location) result;
    if (location != null) {
      LocationEvent event = new LocationEvent(cell, location);
      listener.onLocation(event);
    }
  }

  @Override
  protected final Object fetch(Object model) {
    // The cell is kept so onResult can pair the returned location with it; a null location is
    // dropped without calling the listener.
    cell = (CellId) model;
    return new CellLocationRequest(cell, proxy, appKey, version, extra).send();
  }
}
