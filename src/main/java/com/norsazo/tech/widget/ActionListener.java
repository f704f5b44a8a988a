package com.norsazo.tech.widget;

/**
 * Told by CameraController whether a capture gave an image path (confirm) or not (cancel).
 */
public interface ActionListener extends CameraHost {
	void onConfirm();

	void onCancel();
}
