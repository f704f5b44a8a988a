/*
 * A dialog button listener that closes the PictureShare activity without acting on the new
 * picture.
 */
package com.dorrefen.app.service;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

	private PictureShare activity;

	CancelClickListener(PictureShare pictureShare) {
		this.activity = pictureShare;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
