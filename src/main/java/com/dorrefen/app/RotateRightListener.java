/*
 * Turns the picture preview one more quarter turn per click, drawing it fresh from the unrotated
 * source bitmap.
 */
package com.dorrefen.app;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.View.OnClickListener;

final class RotateRightListener implements OnClickListener{
	private LocalPictureActivity activity;
	
	RotateRightListener(LocalPictureActivity host){
		activity=host;
	}
	
	@Override
	public final void onClick(View v) {
		activity.rotation=activity.rotation+1;
		// Wraps at multiples of 4: 3 becomes 4, which resets to 0. After left turns, -1 becomes 0
		// the same way.
		if(activity.rotation%4==0)
			activity.rotation=0;
		Matrix matrix = new Matrix();
		matrix.setRotate(90 * activity.rotation);
		int w = activity.sourceBitmap.getWidth();
		int h = activity.sourceBitmap.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(activity.sourceBitmap, 0, 0, w, h,
				matrix, true);
		activity.imageView.setImageBitmap(bitmap);
	}
}
