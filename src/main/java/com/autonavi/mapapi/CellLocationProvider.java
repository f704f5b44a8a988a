/*
 * Turns cell-tower changes into Location updates for a LocationListener. Each new cell is looked
 * up through a CellLocationFetch, whose answer comes back through onLocation and is stored in a
 * most-recent-first cache of LocationEvents. A cell that is already cached is moved to the front
 * instead of being fetched again, and the listener is told about the location at the head.
 * Service-state changes are forwarded as provider status.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.LinkedList;

final class CellLocationProvider extends PhoneStateListener implements LocationSink {
  private String appKey;
  private LinkedList cache;
  private Context context;
  private LocationListener listener;
  private TelephonyManager telephony;
  private String version;
  private boolean enabled;

  public CellLocationProvider(TelephonyManager telephony, LocationListener listener, Context context, String appKey, String version) {
    this.telephony = telephony;
    this.listener = listener;
    this.cache = new LinkedList();
    this.context = context;
    this.appKey = appKey;
    this.version = version;
    this.enabled = true;
    // Registration takes effect here, so cell and service callbacks can arrive as soon as
    // construction finishes.
    this.telephony.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION);
  }

  /**
   * Linear scan comparing cells with equals; -1 means the cell is not cached.
   */
  private int indexOfCell(CellId cell) {
    for (int i = 0; i < cache.size(); ++i) {
      if (((LocationEvent) cache.get(i)).cell.equals(cell)) {
        return i;
      }
    }
    return -1;
  }

  private void notifyListener() {
    Location location = null;
    if (cache.size() != 0) {
      // A copy of the head's Location is passed, so the listener cannot alter the cached one.
      location = new Location(((LocationEvent) cache.get(0)).location);
    }
    if (location != null) {
      listener.onLocationChanged(location);
    }
  }

  @Override
  public final void onLocation(LocationEvent event) {
    int index = indexOfCell(event.cell);
    if (index >= 0) {
      return;
    }
    // At 256 entries the 128 oldest at the tail are dropped, leaving 128 before the new event goes
    // in front.
    if (cache.size() >= 256) {
      for (int i = 0; i < 128; ++i) {
        cache.removeLast();
      }
    }
    cache.addFirst(event);
    notifyListener();
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public final void onCellLocationChanged(CellLocation newLocation) {
    boolean notify = false;
    CellId cell = new CellId(telephony, newLocation);
    int index = indexOfCell(cell);
    // Unknown cells are fetched only while enabled. Index 0 is already the head, so neither branch
    // runs and no notification is sent.
    if (index < 0) {
      if (enabled) {
        new CellLocationFetch(NetworkUtils.getProxy(context), appKey, version, this).execute(cell);
      }
    } else if (index > 0) {
      LocationEvent event = (LocationEvent) cache.get(index);
      cache.remove(index);
      cache.addFirst(event);
      notify = true;
    }
    if (notify) {
      notifyListener();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void onServiceStateChanged(ServiceState state) {
    int locationState;
    switch (state.getState()) {
      case ServiceState.STATE_IN_SERVICE:
        locationState = android.location.LocationProvider.AVAILABLE;
        break;
      case ServiceState.STATE_OUT_OF_SERVICE:
        locationState = android.location.LocationProvider.TEMPORARILY_UNAVAILABLE;
        break;
      // Any other state, such as emergency-only or power-off, is reported as OUT_OF_SERVICE.
      default:
        locationState = android.location.LocationProvider.OUT_OF_SERVICE;
        break;
    }
    this.listener.onStatusChanged("AutonaviCellLocationProvider", locationState, null);
  }
}
