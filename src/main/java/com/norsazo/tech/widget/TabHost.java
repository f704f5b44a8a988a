/*
 * Lays out its child widgets as equal-width tabs side by side, separated by a gap, above a bar
 * drawn along the bottom. The sizes given through setWidth and setHeight also set the right and
 * bottom edges that onDraw uses.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class TabHost extends Widget {
	private int gap = 2;

	private int barHeight = 2;

	private int right = 0;

	private int bottom = 0;
	
	public TabHost() {
		super();

		right = getWidth();
		bottom = getHeight();
	}
	
	public final void layout() {
		int n = children.items.size();
		int w = 0;

		if (n != 0) {
			// Divides the width left after n-1 gaps evenly, e.g. width 100, three tabs, gap 2
			// gives (100-4)/3 = 32.
			w = (getWidth() - (n - 1)*gap) / n;
			
			for (int i = 0; i < n; i ++) {
				Widget view = (Widget)children.get(i);
				
				view.setWidth(w);
				view.setHeight(getHeight() - barHeight);
				
				view.setTop(0);
				view.setLeft((w + gap) * i);
			}
			
			invalidate();
		}
	}

	@Override
	public final void setHeight(int height) {
		super.setHeight(height);
		
		bottom = height;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		paint.setColor(resolvedBorderColor);
		paint.setStyle(Paint.Style.FILL);
		
		RectF rect = new RectF();
		rect.set(0, 0, right, bottom);
		
		canvas.drawRect(rect, paint);

		paint.setColor(0xff02abda);
		rect.set(0, bottom - barHeight, right, bottom);
		
		canvas.drawRect(rect, paint);
	}
	
	@Override
	public final void setWidth(int width) {
		int screenWidth = RenderView.getInstance().getScreenWidth();
		
		// Clamps the width so the tab host ends at the screen's right edge.
		if (getX() + width > screenWidth) {
			super.setWidth(screenWidth - getX());
			right = screenWidth - getX();
		}
		else {
			super.setWidth(width);
			right = width;
		}
	}
}
