/*
 * Robolectric tests of RichEdit on the shared RenderView. A source string with <br/> and <a> tags
 * becomes child widgets of contentPanel, and the tests check their order and positions, the cursor
 * divider placed among them, and the URL a tapped link sends through the view's render event.
 */
package com.norsazo.tech.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.norsazo.common.EventListener;
import com.norsazo.common.List;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichEditTest extends WidgetTestBase {

	@Test
	public void laysOutTextLinksAndLineBreaks() {
		Page page = new Page();
		RichEdit edit = new RichEdit();
		edit.setReadOnly(true);
		edit.setWidth(200);
		edit.setHeight(100);
		edit.setParent(page);
		// <br/> starts a new line, and the link follows World on that same line, aligned to its
		// bottom.
		edit.setSource("Hello<br/>World<a href=\"Go\" text=\"here\"/>");

		List lines = edit.contentPanel.getChildren();
		assertEquals(3, lines.items.size());
		Widget hello = (Widget) lines.get(0);
		Widget world = (Widget) lines.get(1);
		TextLabel link = (TextLabel) lines.get(2);
		assertEquals(0, hello.getTop());
		assertTrue(world.getTop() >= hello.getBottom());
		assertEquals(0, world.getLeft());
		assertEquals(world.getWidth(), link.getLeft());
		assertEquals(world.getBottom(), link.getBottom());
		assertEquals("Go", link.getUrl());

		view.pushScreen(page);
		ArrayList<String> urls = new ArrayList<>();
		EventListener onUrl = (sender, e) -> urls.add(((ValueEventArgs) e).value);
		// The listener is removed in finally because every test shares RenderView.getInstance; a
		// leftover listener would keep collecting URLs.
		view.getRenderEvent().addListener(onUrl);
		try {
			// A down and then an up at the same point, 2 pixels inside the link, form one tap.
			touch(MotionEvent.ACTION_DOWN, link.getScreenX() + 2, link.getScreenY() + 2);
			touch(MotionEvent.ACTION_UP, link.getScreenX() + 2, link.getScreenY() + 2);
		} finally {
			view.getRenderEvent().removeListener(onUrl);
		}
		assertEquals("[Go]", urls.toString());
	}

	@Test
	public void editableTextShowsTheCursorAtItsPosition() {
		RichEdit edit = new RichEdit();
		edit.setWidth(200);
		// Cursor 1 splits "ab" into "a" and "b" with the divider between them; "a", the divider,
		// "b" and "cd" give the 4 children.
		edit.setSourceAt("ab<br/>cd", 1);

		List lines = edit.contentPanel.getChildren();
		Widget a = (Widget) lines.get(0);
		Widget cursor = edit.cursorElement.divider;
		Widget b = (Widget) lines.get(2);
		assertEquals(cursor, lines.get(1));
		// The divider takes no width: it and b both start at a's width.
		assertEquals(a.getWidth(), cursor.getLeft());
		assertEquals(a.getWidth(), b.getLeft());
		assertEquals(a.getTop(), b.getTop());
		assertEquals(4, lines.items.size());
		assertEquals(1, edit.getCursorPos());

		// An image that finishes loading lays the edit out again, and the cursor stays in it.
		edit.reload();
		assertEquals(cursor, lines.get(1));
		assertEquals(4, lines.items.size());
	}

	@Test
	public void aSourceSetWithoutACursorIsEditedAsText() {
		RichEdit edit = new RichEdit();
		edit.setWidth(200);
		edit.setSourceAt("abcdef<br/>gh", 13);
		edit.setSource("x<br/>y");
		// The marker string is stripped from displayText before comparing, and <br/> shows as a
		// newline.
		assertEquals("x\ny", edit.displayText.replace("`{^)~", ""));
		edit.rebuildSource();
		assertEquals("x<br/>y", edit.getSource());
		// 7 is the length of "x<br/>y": with no cursor given, the position ends at the end of the
		// source, not at the earlier 13.
		assertEquals(7, edit.getCursorPos());
	}
}
