package com.norsazo.tech.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends WidgetTestBase {

	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void selectOpensItsListAndTakesTheTappedOption() {
		Page page = new Page();
		ImageButton select = new ImageButton();
		select.addItem("One", "1", null);
		select.addItem("Two", "2", null);
		select.setLeft(10);
		select.setTop(10);
		select.setParent(page);
		select.setFocused(true);
		view.pushScreen(page);
		drawScreen();

		view.onKey(view, KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		Page popup = select.getPopup();
		assertSame(popup, view.getCurrentScreen());
		assertEquals(select.getScreenY() + select.getHeight() + 1, popup.getScreenY());
		drawScreen();

		Widget two = (Widget) ((Widget) popup.getChildren().get(0)).getChildren().get(1);
		tap(two.getScreenX() + 3, two.getScreenY() + 3);
		assertEquals("Two", select.getCaption());
		assertEquals("2", select.getSelectedValue());
		assertSame(page, view.getCurrentScreen());
		assertFalse(view.getScreenStack().contains(popup));
	}

	@Test
	public void selectListOpensBelowWhereItFitsAndItsFirstItemTakesATap() {
		Page page = new Page();
		ImageButton select = new ImageButton();
		select.addItem("One", "1", null);
		select.addItem("Two", "2", null);
		int font = view.getFontHeight();
		// Opened below, the list would end 10 px above the bottom band of 1.4 font heights.
		select.setTop(view.getScreenHeight() - font * 140 / 100 - 10 - (2 * font + 4) - select.getHeight() - 1);
		select.setParent(page);
		view.pushScreen(page);

		select.onClick();
		Page popup = select.getPopup();
		assertEquals(select.getScreenY() + select.getHeight() + 1, popup.getScreenY());
		Widget one = (Widget) ((Widget) popup.getChildren().get(0)).getChildren().get(0);
		tap(one.getScreenX() + 3, one.getScreenY() + 3);
		assertEquals("One", select.getCaption());
		assertEquals("1", select.getSelectedValue());
	}

	@Test
	public void checkBoxTogglesOnTapAndOnTheCentreKey() {
		Page page = new Page();
		CheckBox box = new CheckBox();
		box.setLeft(20);
		box.setTop(20);
		box.setParent(page);
		view.pushScreen(page);

		tap(22, 22);
		assertTrue(box.isChecked());
		box.setFocused(true);
		page.dispatchKey(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(box.isChecked());
	}

	@Test
	public void listBoxStacksItsChildrenInsideItsPadding() {
		ListBox box = new ListBox();
		box.setWidth(100);
		box.setLeftPadding(4);
		box.setTopPadding(3);
		box.setBottomPadding(5);
		box.setAutoResize(true);
		box.setAutoSize(true);
		Widget first = new Widget();
		first.setHeight(20);
		first.setParent(box);
		Widget second = new Widget();
		second.setHeight(30);
		second.setParent(box);
		box.refresh();

		assertEquals(4, second.getLeft());
		assertEquals(3, first.getTop());
		assertEquals(23, second.getTop());
		assertEquals(96, second.getWidth());
		assertEquals(58, box.getHeight());
	}
}
