/*
 * Drives a real engine page through Robolectric to check that text entered in InputArea reaches
 * the focused control. The helper taps a widget, sends a centre-key press and release to the
 * RenderView, and catches the InputArea intent the app starts. It then builds that activity from
 * the intent, sets its text field and presses one of its buttons. The test opens a page with one
 * Input and one RichEdit and checks what OK and Cancel leave in each.
 */
package com.dorrefen.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norsazo.menu.EngineTestBase;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.RichEdit;
import com.norsazo.tech.widget.TextBox;
import com.norsazo.tech.widget.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Text typed in the full-screen InputArea lands in the page's focused TextBox or RichEdit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputAreaTest extends EngineTestBase {
	/** Focuses the widget, presses the centre key and types in the InputArea that opens. */
	private static InputArea type(Widget target, String text, int button) throws Exception {
		// Tapping first gives the target focus, so the centre key that follows acts on it.
		tap(target);
		RenderView view = RenderView.getInstance();
		view.onKey(view, KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		view.onKey(view, KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		// Runs queued main-thread work so the activity start caused by the key is recorded before
		// the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(InputArea.class.getName(), started.getComponent().getClassName());
		// The InputArea is built from the intent the app sent, so it gets that intent's extras as
		// in a real start.
		InputArea area = Robolectric.buildActivity(InputArea.class, started).setup().get();
		((EditText) area.findViewById(R.id.input_text)).setText(text);
		// Only a down event is dispatched, at (1,1) inside the button, and the asserts after each
		// call show that this alone applies or drops the text.
		area.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return area;
	}

	@Test
	public void typedTextLandsInTheFocusedControl() throws Exception {
		startApp();
		definePage("Form", "<Page><UI><Input Id=\"name\" Left=\"2\" Top=\"2\" Width=\"100\" Height=\"24\" Text=\"Ann\"/>"
				+ "<RichEdit Id=\"story\" Left=\"2\" Top=\"40\" Width=\"200\" Height=\"60\" DefaultText=\"Once\"/></UI></Page>");
		open("Test/Form");
		TextBox name = (TextBox) find(TextBox.class).get(0);
		RichEdit story = (RichEdit) find(RichEdit.class).get(0);

		InputArea area = type(name, "Zed", R.id.input_ok);
		assertEquals("Zed", name.getText());
		// OK also closes the InputArea.
		assertEquals(true, area.isFinishing());
		// Cancel keeps the earlier value, so "dropped" never reaches the TextBox.
		type(name, "dropped", R.id.input_cancel);
		assertEquals("Zed", name.getText());

		type(story, "upon a\ntime", R.id.input_ok);
		// The newline is removed, and the typed text replaces the DefaultText "Once".
		assertEquals("upon atime", story.getSource());
	}
}
