package com.dorrefen.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Real JPEG files for the photo tests, and waiting for the app's worker threads. */
final class PhotoFiles {
	/** A JPEG of w x h: the left half red, the right half blue. */
	static String jpeg(File dir, String name, int w, int h) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		p.setColor(Color.RED);
		c.drawRect(0, 0, w / 2f, h, p);
		p.setColor(Color.BLUE);
		c.drawRect(w / 2f, 0, w, h, p);
		File f = new File(dir, name);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f.getPath();
	}

	/** Runs the main looper until the condition holds (background threads run for real). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static boolean isRed(int pixel) {
		return Color.red(pixel) > 180 && Color.blue(pixel) < 90;
	}

	static boolean isBlue(int pixel) {
		return Color.blue(pixel) > 180 && Color.red(pixel) < 90;
	}
}
