/*
 * When the dialog is cancelled, the local-picture activity runs cleanUp and then closes.
 */
package com.dorrefen.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CancelDialogListener implements OnCancelListener {
	private LocalPictureActivity activity;

	CancelDialogListener(LocalPictureActivity host) {
		activity = host;
	}

	@Override
	public final void onCancel(DialogInterface mydialog) {
		// cleanUp runs before finish, while the activity is still live.
		activity.cleanUp();
		activity.finish();
	}
}
