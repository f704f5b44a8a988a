/*
 * Opens a fixed relative mail page through the first activity. It passes index as the page to
 * return to and asks for a user redirect.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 2.获取验证码 验证码按钮事件类型：发送获取验证码的请求:
 */
final class MailCaptureClickListener implements OnClickListener {
	private FirstActivity activity;

	MailCaptureClickListener(FirstActivity host) {
		activity = host;
	}

	@Override
	public final void onClick(View v) {
		activity
				.openPage("Mail/CommonShowToCapture_Cmd?FromUrl=index&bUserRedirect=true");
	}
}
