/*
 * Keeps an offscreen bitmap with a canvas drawing into it: allocate sizes both, draw paints a
 * CanvasDrawable into the bitmap and release recycles it. draw needs allocate to have run first,
 * as the canvas is null before that and after release.
 */
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class BitmapLayer {
	// Bitmap configuration used when allocating the backing bitmap.
	private Bitmap.Config config;
	// Backing bitmap.
	private Bitmap bitmap = null;
	// Canvas drawing into the backing bitmap.
	private Canvas canvas = null;

	public BitmapLayer(Bitmap.Config config) {
		this.config = config;
	}

	public final void allocate(int width, int height) {
		// Recycles any earlier bitmap before it is replaced.
		release();
		this.bitmap = Bitmap.createBitmap(width, height, this.config);
		this.canvas = new Canvas(this.bitmap);
	}

	public final void draw(CanvasDrawable drawable) {
		 this.canvas.save(Canvas.MATRIX_SAVE_FLAG);
		 drawable.draw(this.canvas);
		 this.canvas.restore();
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void release() {
		if (this.bitmap != null) {
			this.bitmap.recycle();
		}
		this.bitmap = null;
		this.canvas = null;
	}
}
