/*
 * Tests how the view routes touch and key input. Tapping a link raises the view's render event
 * with its url, and every tap also reaches the page's input event as TouchArgs. A vertical drag
 * inside a scrollable Container scrolls it, clamped to its content, while a drag elsewhere reaches
 * the page as ProgressArgs. Keys go to the focused widget first and reach the page as
 * SelectionArgs only when unhandled. The centre key on a TextBox starts the InputArea activity.
 */
package com.norsazo.tech.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorrefen.app.InputArea;
import com.norsazo.common.Environment;
import com.norsazo.common.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTest extends WidgetTestBase {

	private void key(int code) {
		// Sends down then up, as a real key press does.
		view.onKey(view, code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.onKey(view, code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void tapOnAnItemRaisesItsUrlAndEveryTapReachesThePage() {
		// A tap while no page is shown is dropped.
		touch(MotionEvent.ACTION_DOWN, 35, 45);
		touch(MotionEvent.ACTION_UP, 35, 45);
		Page page = new Page();
		TextLabel link = new TextLabel();
		link.setText("Go");
		link.setUrl("Next/Page");
		link.setLeft(30);
		link.setTop(40);
		link.setParent(page);
		view.pushScreen(page);
		List<String> urls = new ArrayList<>();
		List<TouchArgs> taps = new ArrayList<>();
		// Listens on the view's render event, which carries the tapped url; finally removes it
		// even if a touch throws.
		EventListener onUrl = (sender, e) -> urls.add(((ValueEventArgs) e).value);
		page.getInputEvent().addListener((sender, e) -> taps.add((TouchArgs) e));
		view.getRenderEvent().addListener(onUrl);
		try {
			touch(MotionEvent.ACTION_DOWN, 35, 45);
			touch(MotionEvent.ACTION_UP, 35, 45);
			touch(MotionEvent.ACTION_DOWN, 200, 200);
			touch(MotionEvent.ACTION_UP, 200, 200);
		} finally {
			view.getRenderEvent().removeListener(onUrl);
		}
		// Only the tap on the link yields a url, yet both taps, including the one on empty space,
		// reach the page.
		assertEquals(Arrays.asList("Next/Page"), urls);
		assertEquals(2, taps.size());
		assertEquals(200, taps.get(1).x1);
		assertEquals(200, taps.get(1).y2);
	}

	@Test
	public void verticalDragScrollsAPanelWithinItsContent() {
		Page page = new Page();
		Container list = new Container();
		list.setScrollable(true);
		list.setWidth(100);
		list.setHeight(100);
		list.setParent(page);
		Widget[] rows = new Widget[5];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Widget();
			rows[i].setWidth(100);
			rows[i].setHeight(60);
			rows[i].setTop(i * 60);
			rows[i].setParent(list);
		}
		// Five 60 px rows make 300 px of content in a 100 px panel, so the scroll range is 0 to
		// −200.
		list.finishLayout();
		view.pushScreen(page);
		List<Integer> pageDrags = new ArrayList<>();
		page.getInputEvent().addListener((sender, e) -> pageDrags.add(((ProgressArgs) e).progress));

		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_MOVE, 50, 10);
		// Dragging from y 50 to 10 moves the rows up 40.
		assertEquals(-40, rows[0].getTop());
		touch(MotionEvent.ACTION_MOVE, 50, -400);
		// Dragging to −400 is clamped at −200, leaving the last row at 4·60−200 = 40, ending at
		// the panel's bottom edge.
		assertEquals(-200, rows[0].getTop());
		assertEquals(40, rows[4].getTop());
		touch(MotionEvent.ACTION_UP, 50, -400);
		// A drag beside the panel is left to the page's owner.
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_MOVE, 200, 250);
		touch(MotionEvent.ACTION_UP, 200, 250);
		assertEquals(Arrays.asList(-50), pageDrags);
		assertEquals(-200, rows[0].getTop());
	}

	@Test
	public void keysGoToTheFocusedWidgetFirstThenToThePage() {
		Page page = new Page();
		TextBox box = new TextBox();
		box.setWidth(100);
		box.setHeight(30);
		box.setParent(page);
		box.setFocused(true);
		view.pushScreen(page);
		List<Integer> keys = new ArrayList<>();
		page.getInputEvent().addListener((sender, e) -> keys.add(((SelectionArgs) e).index));

		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The TextBox does not take the down arrow, so the page receives its key code; it takes
		// the centre key.
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_DOWN), keys);
		// Running the main looper's posted work lets the started activity be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf((Activity) Environment.getContext()).getNextStartedActivity();
		assertEquals(InputArea.class.getName(), started.getComponent().getClassName());

		// A rich edit taller than its box scrolls its lines with the arrow keys.
		box.setFocused(false);
		RichEdit edit = new RichEdit();
		edit.setReadOnly(true);
		edit.setWidth(100);
		edit.setHeight(30);
		edit.setTop(40);
		edit.setParent(page);
		edit.setSource("one<br/>two<br/>three");
		edit.setFocused(true);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The read-only rich edit takes the arrow: its content's top is expected at 2 minus one
		// font height, the page gets no new key, and no activity starts.
		assertEquals(2 - view.getFontHeight(), edit.contentPanel.getTop());
		assertEquals(1, keys.size());
		assertNull(shadowOf((Activity) Environment.getContext()).getNextStartedActivity());
	}
}
