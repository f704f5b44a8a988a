/*
 * Any dialog button sends message code 3 to the application's message handler. AppMessageHandler
 * handles code 3 by calling exitApp and finishing.
 */
package com.dorrefen.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RetryDialogListener implements OnClickListener {
	private Application application;

	RetryDialogListener(Application host) {
		application = host;
	}
	
	@Override
	public final void onClick(DialogInterface mydialog, int i) {
		application.messageHandler.sendEmptyMessage(3);
	}
}
