package com.dorrefen.app;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.View.OnClickListener;

final class RotateCameraClickListener implements OnClickListener {
	private CameraChoice owner;

	RotateCameraClickListener(CameraChoice host) {
		owner = host;
	}

	@Override
	public final void onClick(View v) {
		// Quarter-turn steps wrap at 4, so choiceIndex stays 0..3; e.g. 3 becomes 0, which is 0
		// degrees.
		owner.choiceIndex = owner.choiceIndex + 1;
		if (owner.choiceIndex % 4 == 0)
			owner.choiceIndex = 0;
		Matrix matrix = new Matrix();
		matrix.setRotate(90 * owner.choiceIndex);
		int w = owner.thumbnail.getWidth();
		int h = owner.thumbnail.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(owner.thumbnail, 0, 0, w, h,
				matrix, true);
		owner.previewView.setImageBitmap(bitmap);
	}
}
