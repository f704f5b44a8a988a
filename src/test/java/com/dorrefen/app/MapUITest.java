package com.dorrefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.mapapi.GeoPoint2;
import com.autonavi.mapapi.MapView;
import com.autonavi.mapapi.MarkerOverlay;
import com.norsazo.a.c.select.MapTag;
import com.norsazo.menu.EngineTestBase;
import com.norsazo.menu.NamedGeoPoint;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's Map tag opens MapUI with its named points as markers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapUITest extends EngineTestBase {
	private static final int W = 480, H = 800, ZOOM = 14;
	private static final String TWO_POINTS = "<Overlay Text=\"Alpha Station\" X=\"39.905\" Y=\"116.39\"/>"
			+ "<Overlay Text=\"Beta Park\" X=\"39.895\" Y=\"116.41\"/>";
	private static int pageCount;
	private MapView mapView;
	private Bitmap screen;

	/** Opens a page holding one Map tag and the MapUI that the app starts for it. */
	private void openMap(String overlays) throws Exception {
		startApp();
		String name = "Map" + ++pageCount;
		definePage(name, "<Page><UI><Map CenterX=\"39.9\" CenterY=\"116.4\" Zoom=\"" + ZOOM + "\">" + overlays
				+ "</Map></UI></Page>");
		open("Test/" + name);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		do {
			started = shadowOf(app).getNextStartedActivity();
		} while (!started.getComponent().getClassName().equals(MapUI.class.getName()));
		show(started);
	}

	private void show(Intent intent) {
		MapUI ui = Robolectric.buildActivity(MapUI.class, intent).setup().get();
		mapView = (MapView) ((ViewGroup) ui.findViewById(android.R.id.content)).getChildAt(0);
		mapView.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, W, H);
		screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(screen));
	}

	/** MapUI as the app starts it, on points put where the Map tag puts them. */
	private void show(int zoom, NamedGeoPoint... points) {
		MapTag.getOverlays().items.clear();
		for (NamedGeoPoint p : points) {
			MapTag.getOverlays().add(p);
		}
		show(new Intent(app, MapUI.class).putExtra("CenterX", points[0].latitudeE6)
				.putExtra("CenterY", points[0].longitudeE6).putExtra("Zoom", zoom));
	}

	/** Where lat/lon must be on screen: Web Mercator at ZOOM around the centre (39.9, 116.4). */
	private static Point expected(double lat, double lon) {
		return new Point((int) Math.floor(mercX(lon) - mercX(116.4)) + W / 2,
				(int) Math.floor(mercY(lat) - mercY(39.9)) + H / 2);
	}

	private static double mercX(double lon) {
		return (lon + 180) / 360 * (256 << (ZOOM - 1));
	}

	private static double mercY(double lat) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (256 << (ZOOM - 1));
	}

	private int countDark(int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				int c = screen.getPixel(x, y);
				if (Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80) {
					n++;
				}
			}
		}
		return n;
	}

	private int tapMap(int x, int y) throws Exception {
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		return selectedIndex();
	}

	private int selectedIndex() throws Exception {
		Field f = MarkerOverlay.class.getDeclaredField("selectedIndex");
		f.setAccessible(true);
		return f.getInt(mapView.getOverlays().get(0));
	}

	/**
	 * One app start for all cases (the engine's singletons keep the first test's activity): the
	 * markers and labels at their points, a tap that selects, and a map with no Overlay.
	 */
	@Test
	public void mapTagOpensMapUIWithItsMarkersAndATapSelectsOne() throws Exception {
		openMap(TWO_POINTS);
		assertEquals(new Point(W / 2, H / 2), mapView.getProjection().toScreenPoint(new GeoPoint2(39.9, 116.4), null));
		int ground = screen.getPixel(5, 5);
		for (Point p : new Point[] {expected(39.905, 116.39), expected(39.895, 116.41)}) {
			// the marker above the point, the red dot under it, the label to its right
			assertNotEquals(ground, screen.getPixel(p.x, p.y - 14));
			int dot = screen.getPixel(p.x, p.y + 3);
			assertTrue(Color.red(dot) > 200 && Color.green(dot) < 60);
			assertTrue(countDark(p.x + 12, p.y - 14, p.x + 70, p.y + 2) > 20);
		}

		Point beta = expected(39.895, 116.41);
		assertEquals(1, tapMap(beta.x, beta.y - 14));
		assertEquals(-1, tapMap(10, 10));

		openMap("");
		assertEquals(-1, tapMap(W / 2, H / 2));
		assertEquals(0, countDark(0, 0, W, H));
	}

	@Test
	public void overlappingMarkersTapSelectsTheClosestAndNoZoomKeepsTheMapsZoom() throws Exception {
		startApp();
		show(16, new NamedGeoPoint("West", 39.9, 116.4), new NamedGeoPoint("East", 39.9, 116.4002));
		Point west = mapView.getProjection().toScreenPoint(new GeoPoint2(39.9, 116.4), null);
		Point east = mapView.getProjection().toScreenPoint(new GeoPoint2(39.9, 116.4002), null);
		// about 5 px apart: both 20 px markers are hit, the nearer point wins
		assertEquals(1, tapMap(east.x + 2, east.y - 10));
		assertEquals(0, tapMap(west.x - 2, west.y - 10));

		// a Map tag without Zoom gives 0: the map keeps its own zoom (10)
		show(0, new NamedGeoPoint("Here", 31.2, 121.5));
		Point here = mapView.getProjection().toScreenPoint(new GeoPoint2(31.2 - 0.04, 121.5 + 0.04), null);
		// 0.04 degrees at zoom 10: 14.6 px east, 17.0 px south
		assertTrue(Math.abs(here.x - W / 2 - 14.6) < 1 && Math.abs(here.y - H / 2 - 17.0) < 1);
		assertEquals(0, tapMap(W / 2, H / 2 - 10));
	}
}
