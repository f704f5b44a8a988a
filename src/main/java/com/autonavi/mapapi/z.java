package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class z {
	// Bitmap configuration used when allocating the backing bitmap.
	private Bitmap.Config c;
	// Backing bitmap.
	private Bitmap a = null;
	// Canvas drawing into the backing bitmap.
	private Canvas b = null;

	public z(Bitmap.Config config) {
		this.c = config;
	}

	public final void a(int width, int height) {
		a();
		this.a = Bitmap.createBitmap(width, height, this.c);
		this.b = new Canvas(this.a);
	}

	public final void a(bc drawable) {
		 this.b.save(1);
		 drawable.a(this.b);
		 this.b.restore();
	}

	public final Bitmap b() {
		return this.a;
	}

	public final void a() {
		if (this.a != null) {
			this.a.recycle();
		}
		this.a = null;
		this.b = null;
	}
}
