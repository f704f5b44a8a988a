/*
 * Android Handler that starts the InputArea activity through the application context on message
 * code 1, the code RichEdit.onKeyDown posts for the center key. It ignores every other code.
 */
package com.norsazo.tech.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norsazo.common.Environment;
import com.dorrefen.app.Application;
import com.dorrefen.app.InputArea;

/**
 * 输入框启动器
 */
final class InputLauncher extends Handler {
	private RenderView renderView;

	InputLauncher(RenderView renderView) {
		super();
		this.renderView = renderView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// 打开输入界面
				final Application app = (Application) Environment.getContext();
				Intent intent = new Intent();
				intent.setClass(renderView.context, InputArea.class);
				app.startActivity(intent);
				break;
			default:
				break;
		}
	}
}
