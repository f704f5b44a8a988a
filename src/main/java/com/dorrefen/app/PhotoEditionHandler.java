/*
 * Handler bound to the looper given at construction that drives photo-editor updates. Code 0
 * dismisses progress, then builds and updates the photo view, and 1 only updates it. Code 2
 * updates the template view, 3 also plays the next frame, and 4 only dismisses progress.
 */
package com.dorrefen.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PhotoEditionHandler extends Handler {
	private PhotoEdition owner;

	public PhotoEditionHandler(PhotoEdition host, Looper looper) {
		super(looper);
		owner = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.updatePhotoView();
			break;
		case 0:
			owner.dismissProgress();
			owner.initPhotoView();
			owner.updatePhotoView();
			break;
		case 4:
			owner.dismissProgress();
			break;
		case 2:
			owner.updateTemplateView();
			break;
		case 3:
			owner.updateTemplateView();
			owner.playNextFrame();
			break;
		}
	}
}
