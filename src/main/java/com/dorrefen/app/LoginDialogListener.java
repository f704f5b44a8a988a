/*
 * Any button of the login dialog starts the first activity's login, whichever index is clicked.
 */
package com.dorrefen.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class LoginDialogListener implements OnClickListener {
	private FirstActivity activity;

	LoginDialogListener(FirstActivity host) {
		activity = host;
	}

	// 如果对话框的按钮被点击的话就会执行这个函数
	@Override
	public final void onClick(DialogInterface mydialog, int i) {
		activity.login();
	}

}
