package com.norsazo.tech.widget;

import android.graphics.Bitmap;

/**
 * Told by CameraController whether a capture gave an image (success, with the image read from its
 * file, or null if the file could not be read) or not (failure).
 */
public interface ImageCallback extends CameraHost {
	void onSuccess(Bitmap image);

	void onFailure();
}
