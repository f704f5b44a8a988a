/*
 * Downloads the head icon from the activity's headIconUrl and hands the bytes to the activity's
 * handler as message code 4, which FirstActivityHandler passes to showHeadIcon.
 */
package com.dorrefen.app;

import android.os.Bundle;
import android.os.Message;

final class HeadIconTask extends ThreadHolder {
	private FirstActivity activity;

	HeadIconTask(FirstActivity host) {
		super(host);
		activity = host;
	}

	// 获取用户头像数据
	@Override
	public final void runTask() {
		// 获取用户头像
		byte[] headIcon = activity.downloadHeadIcon(activity.headIconUrl);
		// 通知handler 加载用户头像
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putByteArray("headIcon", headIcon);
		msg.setData(data);
		msg.what = 4;
		activity.handler.sendMessage(msg);
	}
}
