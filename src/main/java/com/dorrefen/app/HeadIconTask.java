package com.dorrefen.app;

import android.os.Bundle;
import android.os.Message;

final class HeadIconTask extends ThreadHolder {
	private FirstActivity activity2;

	HeadIconTask(FirstActivity host) {
		super(host);
		activity2 = host;
	}

	// 获取用户头像数据
	@Override
	public final void runTask() {
		// 获取用户头像
		byte[] headIcon = activity2.downloadHeadIcon(activity2.headIconUrl);
		// 通知handler 加载用户头像
		Message msg1 = new Message();
		// The bytes, even if null, go out as message 4 under "headIcon", the key
		// FirstActivityHandler reads.
		Bundle data1 = new Bundle();
		data1.putByteArray("headIcon", headIcon);
		msg1.setData(data1);
		msg1.what = 4;
		activity2.handler.sendMessage(msg1);
	}
}
