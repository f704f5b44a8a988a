/*
 * Dialog button handler with an empty body: a click on any button index takes no action of its
 * own.
 */
package com.dorrefen.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class EmptyDialogListener implements OnClickListener {
	private Application application;

	EmptyDialogListener(Application host) {
		application = host;
	}

	@Override
	public final void onClick(DialogInterface mydialog, int i) {
	}
}
