package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class BitmapLayer {
	// Bitmap configuration used when allocating the backing bitmap.
	private Bitmap.Config c;
	// Backing bitmap.
	private Bitmap a = null;
	// Canvas drawing into the backing bitmap.
	private Canvas b = null;

	public BitmapLayer(Bitmap.Config config) {
		this.c = config;
	}

	public final void allocate(int width, int height) {
		release();
		this.a = Bitmap.createBitmap(width, height, this.c);
		this.b = new Canvas(this.a);
	}

	public final void draw(CanvasDrawable drawable) {
		 this.b.save(1);
		 drawable.draw(this.b);
		 this.b.restore();
	}

	public final Bitmap getBitmap() {
		return this.a;
	}

	public final void release() {
		if (this.a != null) {
			this.a.recycle();
		}
		this.a = null;
		this.b = null;
	}
}
