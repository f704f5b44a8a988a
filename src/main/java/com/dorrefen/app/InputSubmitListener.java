/*
 * On touch, copies the input area's text into the target RichEdit or TextBox, then closes the
 * input area.
 */
package com.dorrefen.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.RichEdit;
import com.norsazo.tech.widget.TextBox;

final class InputSubmitListener implements OnTouchListener {
	private InputArea inputArea;

	InputSubmitListener(InputArea area) {
		inputArea = area;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		// Trim runs before newline removal, so " a\nb " becomes "ab".
		String s = inputArea.editText.getText().toString().trim().replaceAll("\n", "");
		if (s == null) {
			s = "";
		}
		// Text is written only while a current screen has a focused widget. Otherwise nothing is
		// written, but the input area still closes.
		if (inputArea.targetControl instanceof RichEdit
				&& RenderView.getInstance().currentScreen != null
				&& RenderView.getInstance().currentScreen.getFocusedWidget() != null) {
			RichEdit richEdit = (RichEdit) inputArea.targetControl;
			int pos = s.length();
			// pos is the full length, so this appends the fixed marker text at the end of s.
			s = s.substring(0, pos) + "`{^)~" + s.substring(pos);
			// The source is rebuilt only when the display text actually changed.
			if (!richEdit.displayText.equals(s)) {
				richEdit.displayText = s;
				richEdit.rebuildSource();
			}
		} else if (inputArea.targetControl instanceof TextBox
				&& RenderView.getInstance().currentScreen != null
				&& RenderView.getInstance().currentScreen.getFocusedWidget() != null) {
			TextBox textBox = (TextBox) inputArea.targetControl;
			textBox.setText(s);
		}
		inputArea.finish();
		// Returning false leaves the touch unconsumed.
		return false;
	}
}
