/*
 * A dialog button listener that hands the newly detected image to the Application activity. It
 * records the path from the EXTRA_STREAM extra in static fields on Application, starts that
 * activity and closes PictureShare.
 */
package com.dorrefen.app.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorrefen.app.Application;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

	private PictureShare activity;

	ConfirmClickListener(PictureShare pictureShare) {
		this.activity = pictureShare;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		PictureShare pictureShare = activity;
		Intent intent = new Intent();
		Application.pickPhotoPending = true;
		// Here the extra holds the plain file path string put there by FileWatcher, not a Uri.
		Application.pendingImagePath = (String) pictureShare.getIntent().getExtras().get(Intent.EXTRA_STREAM);
		intent.setClass(pictureShare, Application.class);
		pictureShare.startActivity(intent);
		pictureShare.finish();
	}

}
