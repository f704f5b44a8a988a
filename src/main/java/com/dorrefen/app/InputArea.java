package com.dorrefen.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.RichEdit;
import com.norsazo.tech.widget.TextBox;
import com.norsazo.tech.widget.Widget;

/**
 * Full-screen text entry for the focused TextBox or RichEdit of RenderView's current screen; OK
 * writes the text back, Cancel closes.
 */
public class InputArea extends Activity {
	EditText editText;
	Widget targetControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_area);
		editText = (EditText) findViewById(R.id.input_text);
		if (RenderView.getInstance().currentScreen != null) {
			targetControl = RenderView.getInstance().currentScreen.getFocusedWidget();
		}
		if (targetControl instanceof TextBox) {
			editText.setText(((TextBox) targetControl).getText());
		} else if (targetControl instanceof RichEdit) {
			// Without the cursor marker that InputSubmitListener appends.
			editText.setText(((RichEdit) targetControl).displayText.replace("`{^)~", ""));
		}
		findViewById(R.id.input_ok).setOnTouchListener(new InputSubmitListener(this));
		findViewById(R.id.input_cancel).setOnTouchListener(new InputCancelListener(this));
		// Brings up the soft keyboard once the window is shown.
		new EnterKeyHandler(this).sendEmptyMessageDelayed(0, 300);
	}
}
