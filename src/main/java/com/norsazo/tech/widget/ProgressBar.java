/*
 * Progress bar that advances itself while drawn. On each onDraw, once tickInterval ms have passed
 * and progress is under 95, it adds 2 and lengthens the interval as progress grows. setProgress
 * clamps the value, only lets progress rise, and recomputes the filled width. That width is drawn
 * by an attached ImageWidget if there is one, or else as a rounded rectangle in barColor.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 进度条
 */
public final class ProgressBar extends Widget {
	private int progress = 0;
	private ImageWidget progressBar;
	private int progressWidth;
	private int barColor;
	private int maxProgress = 100;
	private boolean stopped = false;
	private boolean animating = true;
	private long lastTickTime;
	private int tickInterval = 200;

	public final void stop() {
		this.stopped = true;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ((System.currentTimeMillis() - this.lastTickTime > this.tickInterval)
				&& (this.progress < 95)) {
			this.lastTickTime = System.currentTimeMillis();
			this.progress += 2;
			this.setProgress(this.progress);
			// Example: 28 becomes 30 on a tick, so the next interval is 350 ms; from 85 up the
			// interval is left unchanged.
			if (this.progress < 30) {
				this.tickInterval = 200;
			} else {
				if (this.progress < 65) {
					this.tickInterval = 350;
				} else {
					if (this.progress < 85) {
						this.tickInterval = 450;
					}
				}
			}
		}

		if (this.progressBar != null) {
			this.progressBar.onDraw(canvas);
		} else {
			paint.setColor(this.barColor);
			paint.setStyle(Paint.Style.FILL);
			RectF rect = new RectF();
			rect.set(0, 0, this.progressWidth, this.height);
			canvas.drawRoundRect(rect, 1, 1, paint);

		}
	}

	public final void setProgressBar(ImageWidget bar) {
		{
			if (bar != null) {
				this.progressBar = bar;
				this.progressBar.setWidth(this.progress * this.width
						/ this.maxProgress);
				this.progressBar.setHeight(this.height);
			}
		}
	}

	public final void reset() {
		{
			this.progress = 0;
			this.tickInterval = 150;
			this.stopped = false;
		}
	}

	public final synchronized void setProgress(int score)
	{
		{
			// Values above maxProgress become 100 and negatives become 0. A value below the
			// current one leaves the bar as is but still requests a redraw. Example: width 200 and
			// progress 40 give a filled width of 80.
			if (score > maxProgress)
				score = 100;
			else if (score < 0)
				score = 0;
			if (score >= progress) {
				progress = score;
				progressWidth = width * progress / maxProgress;
				if (progressBar != null) {
					progressBar.setWidth(progressWidth);
				}
			}
			RenderView.getInstance().requestRedraw();
		}
	}
	public final void setBarColor(int color) {
		this.barColor = color;
	}
}
