/*
 * Tests widget controls on the view from WidgetTestBase. Covers the ImageButton select, whose
 * popup page is pushed onto the screen stack just below it and popped once an option is tapped;
 * CheckBox toggling; ListBox stacking inside padding; StackPanel, StyledPanel and TabHost layout;
 * and Widget.findContainer. Pages must be pushed onto the view before touches reach them, and a
 * tap is a down followed by an up at the same point.
 */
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

	/**
	 * Sets the size before attaching to the parent, so the parent sees the final size.
	 */
	private static Widget child(Widget parent, int width, int height) {
		Widget child = new Widget();
		child.setWidth(width);
		child.setHeight(height);
		child.setParent(parent);
		return child;
	}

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

		// The centre key on the focused select opens its popup as the current screen, 1 px below
		// the select.
		view.onKey(view, KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		Page popup = select.getPopup();
		assertSame(popup, view.getCurrentScreen());
		assertEquals(select.getScreenY() + select.getHeight() + 1, popup.getScreenY());
		drawScreen();

		// The popup's first child holds the options in addItem order, so index 1 is "Two"; the tap
		// lands 3 px inside it.
		Widget two = (Widget) ((Widget) popup.getChildren().get(0)).getChildren().get(1);
		tap(two.getScreenX() + 3, two.getScreenY() + 3);
		assertEquals("Two", select.getCaption());
		assertEquals("2", select.getSelectedValue());
		// Taking an option removes the popup from the stack and returns to the page.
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

		// onClick opens the popup without the key path or a prior draw.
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

		// (22,22) lies inside the box at (20,20); the centre key afterwards needs focus to reach
		// it.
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
		// first.top = top padding 3, second.top = 3+20 = 23, left = 4, width = 100−4 = 96, height
		// = 3+20+30+5 = 58.
		box.refresh();

		assertEquals(4, second.getLeft());
		assertEquals(3, first.getTop());
		assertEquals(23, second.getTop());
		assertEquals(96, second.getWidth());
		assertEquals(58, box.getHeight());
	}

	@Test
	public void panelsPlaceTheirChildrenAlikeOnEachLayout() {
		// A hidden child keeps no place in a wrapping row, whatever position it was left at.
		StackPanel stack = new StackPanel();
		stack.setWidth(200);
		child(stack, 30, 20);
		Widget hidden = child(stack, 30, 20);
		hidden.setVisible(false);
		hidden.setLeft(100);
		hidden.setTop(50);
		Widget next = child(stack, 30, 20);
		// The hidden child is skipped, so next sits at left 30, right after the first 30 px child,
		// in row 0.
		stack.relayout();
		assertEquals(30, next.getLeft());
		assertEquals(0, next.getTop());

		// An auto-sized panel laid out a second time keeps its first child at the top.
		StyledPanel panel = new StyledPanel();
		panel.setAutoLayout(true);
		Widget top = child(panel, 40, 20);
		child(panel, 40, 30);
		panel.layoutChildren();
		// The second pass must give the same result; 54 is 4 more than the heights 20+30.
		panel.layoutChildren();
		assertEquals(0, top.getTop());
		assertEquals(54, panel.getHeight());

		// A tab host that starts right of the screen's edge is cut at the screen's other edge.
		TabHost tabs = new TabHost();
		tabs.setLeft(100);
		tabs.setWidth(view.getScreenWidth());
		// setWidth clamps to the screen width minus the left position.
		assertEquals(view.getScreenWidth() - 100, tabs.getWidth());
	}

	@Test
	public void findContainerKeepsTheTextBoxOfAnEarlierSubtree() {
		Widget root = new Widget();
		TextBox box = new TextBox();
		box.setParent(child(root, 10, 10));
		child(child(root, 10, 10), 5, 5);
		// The later subtree holds no TextBox, and the box found in the first subtree must survive
		// the search of it.
		assertSame(box, Widget.findContainer(root));
	}
}
