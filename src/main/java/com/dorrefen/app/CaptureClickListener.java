/*
 * On click, writes the camera thumbnail to imagePath as a JPEG turned by the current rotation,
 * then delivers the result for the stored request code.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.norsazo.tech.image.ImageUtils;

final class CaptureClickListener implements OnClickListener {
	private CameraChoice owner;

	CaptureClickListener(CameraChoice host) {
		owner = host;
	}

	@Override
	public final void onClick(View v) {
		ImageUtils.saveRotatedJpeg(owner.thumbnail,
				owner.imagePath, owner.rotation);
		// The result goes out only after the save, so the file at imagePath is already written.
		CameraChoice.deliverResult(owner, owner.requestCode);
	}
}
