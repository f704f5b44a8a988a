/*
 * Any message, whatever its code, makes the input area's edit text receive a D-pad centre key-up
 * event. No matching key-down is sent.
 */
package com.dorrefen.app;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

final class EnterKeyHandler extends Handler {
	private InputArea inputArea;

	EnterKeyHandler(InputArea area) {
		inputArea = area;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 触发确认键事件
		KeyEvent kvEnter = new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_DPAD_CENTER);
		inputArea.editText.dispatchKeyEvent(kvEnter);
	}
}
