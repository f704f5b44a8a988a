/*
 * Collects per-map settings and sets up the map state. It picks a platform string, loads icons,
 * restores zoom and center from the activity's preferences into the viewport, and passes that
 * position and zoom to CellMonitor.update. It then creates the tile cache and six location
 * providers. HideTimer later fills in proxy and saves the position back under the same keys.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.net.Proxy;

final class MapSettings {
    MapEngine engine;
    private String platform;
    final MapActivity activity;
    private String apiKey;
    Proxy proxy;
    TileCache tileCache;
    SharedPreferences preferences;
    private String cityCode;
    /**
     * Order matters: index 3 must stay the Listener, because getRenderer casts it and getSubsystem
     * returns it.
     */
    LocationProvider[] subsystems;

    public MapSettings(MapEngine mapEngine, MapEngine engine2, MapActivity activity, String apiKey, String platform) {
        this.engine = mapEngine;
        this.cityCode = "";
        this.platform = "android";
        this.activity = activity;
        this.apiKey = apiKey;
        if (platform != null) {
            this.platform = platform;
        } else {
            DisplayMetrics metrics = this.activity.getApplicationContext().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            // Example: a 240x320 screen has area 76800 and gets "androidl"; 480x800 gives 384000
            // and "androidh"; an area of exactly 153600 keeps "android".
            long total = width * metrics.heightPixels;
            if (total > 153600) {
                this.platform = "androidh";
            } else if (total < 153600) {
                this.platform = "androidl";
            } else {
                this.platform = "android";
            }
        }
        IconResources.load(this.activity);
        this.preferences = this.activity.getPreferences(Context.MODE_PRIVATE);
        int zoom = this.preferences.getInt("Zoom", 10);
        this.engine.viewport.setZoomLevel(zoom);
        // GeoPoint2 takes Y before X; the literal defaults apply only when no position has been
        // saved.
        GeoPoint2 loc = new GeoPoint2(preferences.getInt("GeoY", 12722176), preferences.getInt("GeoX", 27631616));
        this.engine.viewport.setCenter(loc);
        CellMonitor.getInstance().update(loc, zoom);
        this.cityCode = NetworkUtils.getCityCode(this.activity);
        this.tileCache = new SqliteTileCache(this.activity);
        this.subsystems = new LocationProvider[]{
                new SensorSubsystem(engine2, activity),   // 0
                new NetworkSubsystem(engine2, activity, this.apiKey), // 1
                new SensorProvider(engine2, activity),    // 2
                new Listener(engine2, activity),  // 3
                new TrafficSubsystem(engine2, activity),   // 4
                new BooleanRequest(engine2, activity)};  // 5
    }

    public final MapRenderer getRenderer() {
        Listener subsystem = (Listener) subsystems[3];
        return subsystem.getRenderer();
    }

    public final String getCityCode() {
        return cityCode;
    }

    public final String getApiKey() {
        return apiKey;
    }

    public final String getPlatform() {
        return platform;
    }

    public final Proxy getProxy() {
        return proxy;
    }

    public final TileCache getTileCache() {
        return tileCache;
    }

    public final LocationProvider getSubsystem() {
        return subsystems[3];
    }
}
