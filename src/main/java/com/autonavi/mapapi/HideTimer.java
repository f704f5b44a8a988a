/*
 * Runs the map engine's background lifecycle. start starts every location provider, schedules
 * refreshTask on a new Handler bound to the calling thread, and reads the network proxy. stop
 * reverses this, saves the zoom level and center to preferences under the keys MapSettings reads
 * at startup, and closes the tile cache. The constructor calls start, so a new instance is already
 * running.
 */
package com.autonavi.mapapi;

import android.content.SharedPreferences;
import android.os.Handler;

final class HideTimer {
    int tickCount;
    Handler handler;
    final MapEngine owner;
    Runnable refreshTask;

    public HideTimer(MapEngine mapEngine) {
        this.owner = mapEngine;
        this.tickCount = 0;
        this.handler = null;
        this.refreshTask = new RefreshTask(this);
        start();
    }

    /**
     * Needs a prior start: handler is null after this method, so a second stop without a start in
     * between throws NullPointerException.
     */
    public final void stop() {
        LocationProvider[] subsystems = this.owner.settings.subsystems;
        for (LocationProvider locationProvider : subsystems) {
            locationProvider.stop();
        }
        this.handler.removeCallbacks(this.refreshTask);
        this.handler = null;
        this.owner.settings.proxy = null;
        SharedPreferences.Editor edit = this.owner.settings.preferences.edit();
        GeoPoint2 center = this.owner.settings.engine.viewport.getCenter();
        edit.putInt("Zoom", this.owner.settings.engine.viewport.getZoomLevel());
        edit.putInt("GeoY", center.getY());
        edit.putInt("GeoX", center.getX());
        edit.commit();
        // start does not reopen the tile cache.
        this.owner.settings.tileCache.close();
    }

    public final void start() {
        for (LocationProvider locationProvider : this.owner.settings.subsystems) {
            locationProvider.start();
        }
        this.handler = new Handler();
        // The refresh task runs 3000 ms after start.
        this.handler.postDelayed(this.refreshTask, 3000);
        this.owner.settings.proxy = NetworkUtils.getProxy(this.owner.settings.activity);
    }


}
