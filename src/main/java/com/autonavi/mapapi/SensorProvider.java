/*
 * Provider that ties a SensorListener to the orientation sensor. start registers it at
 * SENSOR_DELAY_GAME and stop unregisters it, each only when a listener is set.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

final class SensorProvider extends LocationProvider {
  private SensorListener listener;
  private SensorManager sensorManager;

  public SensorProvider(MapEngine mapEngine, Context context) {
    super(mapEngine, context);
    this.listener = null;
    this.sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
  }

  @SuppressWarnings("deprecation")
  private boolean registerSensor() {
    boolean success = false;
    if (listener != null) {
      // Any exception from the sensor manager is caught and reported as false. start discards that
      // result, so a failed registration is silent.
      try {
        success = sensorManager.registerListener(listener, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
      } catch (Exception e) {
        success = false;
      }
    }

    return success;
  }

  @Override
  public final void start() {
    registerSensor();
  }

  @Override
  public final void stop() {
    if (this.listener != null) {
      try {
        this.sensorManager.unregisterListener(this.listener);
      } catch (Exception e) {
      }
    }
  }
}
