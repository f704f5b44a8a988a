/*
 * Marker overlay that keeps its own item list. On the non-shadow pass it draws each item as a red
 * dot with its title in black, then lets the base overlay draw too. addItem appends an item and
 * calls initItems again, so the base class sees the new count.
 */
package com.dorrefen.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.autonavi.mapapi.MapView;
import com.autonavi.mapapi.MarkerOverlay;
import com.autonavi.mapapi.OverlayItem;
import com.autonavi.mapapi.Projection;

import java.util.ArrayList;

final class MapOverlay extends MarkerOverlay {
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private MapUI mapUi;

	public MapOverlay(MapUI mapUi) {
		super();
		this.mapUi = mapUi;
		// An overlay with no items must still draw and take taps.
		this.initItems();
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	protected final OverlayItem getItem(int i) {
		return items.get(i);
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {

		// The dots are drawn only in the non-shadow pass; super.draw below runs for both passes.
		if (!shadow) {
			canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
					| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			Projection pj = mapView.getProjection();
			int size = items.size();
			Point p = new Point();
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);

			for (int i = 0; i < size; i++) {
				OverlayItem item = items.get(i);
				Drawable marker = item.getStateIcon(0);
				// Projects the item's map location to screen pixels, reusing one Point for every
				// item.
				pj.toScreenPoint(item.getLocation(), p);
				if (marker != null) {
					anchorToBottom(marker);
				}
				// Reset to red for each item because the previous item's title left the paint
				// black.
				mPaint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 5, mPaint);
				String title = item.getTitle();

				// A null or empty title gets only the dot.
				if (title == null || title.length() <= 0) {
				} else {
					mPaint.setColor(Color.BLACK);
					mPaint.setTextSize(15);
					canvas.drawText(title, p.x, p.y, mPaint);
				}

			}
			canvas.restore();
		}
		super.draw(canvas, mapView, shadow);

	}

	public final void addItem(OverlayItem item) {
		this.items.add(item);
		this.initItems();
	}
}
