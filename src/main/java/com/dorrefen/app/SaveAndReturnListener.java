/*
 * Writes the source bitmap as a JPEG turned by the chosen quarter turns, announces the saved path
 * to the activity's event listeners, then closes the activity.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.norsazo.tech.http.MessageEventArgs;
import com.norsazo.tech.image.ImageUtils;

final class SaveAndReturnListener implements OnClickListener{
	private LocalPictureActivity activity;
	
	SaveAndReturnListener(LocalPictureActivity host){
		activity=host;
	}
	
	@Override
	public final void onClick(View v) {
		ImageUtils.saveRotatedJpeg(activity.sourceBitmap, activity.imagePath, activity.rotation);
		// Fired only after the file is written, so listeners get a path that already holds the
		// image.
		MessageEventArgs args = new MessageEventArgs(activity.imagePath);
		activity.eventDispatcher.fire(args);
		activity.finish();
	}
}
