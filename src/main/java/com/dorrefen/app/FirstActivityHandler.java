/*
 * Updates the first activity's login progress bar and user display from messages. Code 0 shows the
 * bar and 1 sets its progress from progress_length. Code 2 hides it, and 3 hides it and shows the
 * userInfo string. Code 4 shows the headIcon bytes, and any other code does nothing.
 */
package com.dorrefen.app;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

final class FirstActivityHandler extends Handler {
	private FirstActivity activity;

	FirstActivityHandler(FirstActivity host) {
		activity = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			// 显示登录进度条
			activity.progressBar.setVisibility(ProgressBar.VISIBLE);
			break;
		case 1:
			// ProgressTask sends these values as steps 0 to 98.
			int length = msg.getData().getInt("progress_length");
			activity.progressBar.setProgress(length);
			break;
		case 2:
			// 隐藏登录进度条
			activity.progressBar.setVisibility(ProgressBar.INVISIBLE);
			break;
		case 3:
			// 隐藏登录进度条
			activity.progressBar.setVisibility(ProgressBar.INVISIBLE);
			System.out
					.println("-----------------------handle 3---------------------");
			String userInfo = msg.getData().getString("userInfo");
			activity.showUserInfo(userInfo);
			break;
		case 4:
			byte[] headIcon = msg.getData().getByteArray("headIcon");
			activity.showHeadIcon(headIcon);
			break;
		default:
			break;
		}
	}

}
