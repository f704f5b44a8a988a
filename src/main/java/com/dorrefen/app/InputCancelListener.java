/*
 * A touch on the cancel control closes the input area without writing its text to any widget.
 */
package com.dorrefen.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

// 取消按钮事件
final class InputCancelListener implements OnTouchListener {
	private InputArea inputArea;

	InputCancelListener(InputArea area) {
		inputArea = area;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		// Runs on any touch action, not only a release; returning false leaves the touch
		// unconsumed.
		inputArea.finish();
		return false;
	}
}
