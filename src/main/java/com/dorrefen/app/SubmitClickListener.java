/*
 * Turns auto-login off by passing the string "false", then opens the activity's login URL as a
 * page.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

final class SubmitClickListener implements OnClickListener {
	private FirstActivity activity;

	SubmitClickListener(FirstActivity host) {
		activity = host;
	}

	@Override
	public final void onClick(View v) {
		activity.setAutoLogin("false");
		activity.openPage(activity.loginUrl);
	}
}
