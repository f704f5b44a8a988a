package com.norsazo.tech.widget;

/**
 * Told by CameraController when a capture gave no image.
 */
public interface ImageCallback extends CameraHost {
	void onFailure();
}
