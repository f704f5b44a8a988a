package com.dorrefen.app;

import android.os.Bundle;

import com.autonavi.mapapi.GeoPoint2;
import com.autonavi.mapapi.MapActivity;
import com.autonavi.mapapi.MapContainer;
import com.autonavi.mapapi.MapView;
import com.autonavi.mapapi.OverlayItem;
import com.norsazo.a.c.select.MapTag;
import com.norsazo.common.List;
import com.norsazo.menu.NamedGeoPoint;

/**
 * The map page. Centres on the CenterX/CenterY extras (latitude and longitude x 1e6) at the Zoom
 * extra and marks the named points of the page's last Map tag.
 */
public class MapUI extends MapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapView mapView = new MapView(this);
		MapContainer controller = mapView.getController();
		controller.moveTo(new GeoPoint2(getIntent().getIntExtra("CenterX", 0) / 1e6, getIntent().getIntExtra("CenterY", 0) / 1e6));
		int zoom = getIntent().getIntExtra("Zoom", 0);
		// 0: the page gave no zoom, so the map keeps its own.
		if (zoom > 0) {
			controller.setZoom(zoom);
		}
		MapOverlay overlay = new MapOverlay(this);
		List points = MapTag.getOverlays();
		for (int i = 0; i < points.items.size(); i++) {
			NamedGeoPoint point = (NamedGeoPoint) points.get(i);
			overlay.addItem(new OverlayItem(new GeoPoint2(point.latitudeE6 / 1e6, point.longitudeE6 / 1e6), point.name, point.name));
		}
		mapView.getOverlays().add(overlay);
		setContentView(mapView);
	}
}
