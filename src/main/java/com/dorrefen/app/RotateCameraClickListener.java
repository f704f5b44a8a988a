/*
 * Turns the camera preview a further quarter turn on each click.
 */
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
		// Quarter-turn steps wrap at 4, so rotation stays 0..3; e.g. 3 becomes 0, which is 0
		// degrees.
		owner.rotation = owner.rotation + 1;
		if (owner.rotation % 4 == 0)
			owner.rotation = 0;
		Matrix matrix = new Matrix();
		matrix.setRotate(90 * owner.rotation);
		int w = owner.thumbnail.getWidth();
		int h = owner.thumbnail.getHeight();
		// Each click rotates the original thumbnail by the total angle, rather than the last
		// preview. CaptureClickListener later saves that thumbnail with the same rotation.
		Bitmap bitmap = Bitmap.createBitmap(owner.thumbnail, 0, 0, w, h,
				matrix, true);
		owner.previewView.setImageBitmap(bitmap);
	}
}
