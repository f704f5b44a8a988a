/*
 * An autofocus callback that records the outcome in CameraView's shared flags and takes the
 * picture if a snap was waiting on focus.
 */
package com.dorrefen.app.camera;

import android.hardware.Camera;

final class FocusCallback implements Camera.AutoFocusCallback {

	private CameraView view;

	FocusCallback(CameraView cameraview) {
		this(cameraview, (byte) 0);
	}

	private FocusCallback(CameraView cameraview, byte byte0) {
		this.view = cameraview;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		view.focusing = false;
		view.focused = success;
		if (view.focusPending) {
			// focusPending is still true here, so doSnap goes straight to the capture branch
			// whether or not focus succeeded.
			view.doSnap(false);
			view.resetFocusState();
		}
		view.focusPending = false;
	}

}
