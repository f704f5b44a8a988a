// Stand-in for the map library's MapEngine (not served by any registry), written from its callers:
// it ties a MapView to its viewport, layer, projection, renderer and settings.
package com.autonavi.mapapi;

final class MapEngine {
    final MapView view;
    final MapViewport viewport;
    final MapLayer mapLayer;
    final ProjectionImpl projection;
    final MapRenderer renderer;
    final MapSettings settings;

    MapEngine(MapActivity activity, MapView view) {
        this.view = view;
        this.viewport = new MapViewport(this, view);
        this.mapLayer = new MapLayer(this);
        this.projection = new ProjectionImpl(this);
        this.renderer = new MapRenderer(this);
        this.viewport.addListener(this.renderer);
        // Restores zoom and centre and loads the icons; this build has no API key.
        this.settings = new MapSettings(this, this, activity, "", null);
    }

    /** The view that a server answer enables or disables. */
    final MapView getView() {
        return this.view;
    }
}
