/*
 * Turns the picture preview back a quarter turn per click, drawing it fresh from the unrotated
 * source bitmap.
 */
package com.dorrefen.app;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.View.OnClickListener;

final class RotateLeftListener implements OnClickListener {
	private LocalPictureActivity activity;

	RotateLeftListener(LocalPictureActivity host) {
		activity = host;
	}

	@Override
	public final void onClick(View v) {
		activity.rotation = activity.rotation - 1;
		// Java's % keeps the sign, so counting down from 0 gives -1, -2, -3, and only -4 wraps
		// back to 0. setRotate then gets -90 to -270 degrees.
		if (activity.rotation % 4 == 0)
			activity.rotation = 0;
		Matrix matrix = new Matrix();
		matrix.setRotate(90 * activity.rotation);
		int w = activity.sourceBitmap.getWidth();
		int h = activity.sourceBitmap.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(activity.sourceBitmap, 0, 0, w, h,
				matrix, true);
		activity.imageView.setImageBitmap(bitmap);
	}
}
