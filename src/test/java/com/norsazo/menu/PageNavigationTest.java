/*
 * One test walks the shipped pages as a user would: it taps a link, presses Back through the
 * activity, opens a layer page over Index, and opens a page that has no UI. After each step it
 * checks the current URL, the history, and how many pages the RenderView stacks.
 */
package com.norsazo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.TextLabel;
import com.norsazo.tech.widget.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app opens Init then Index; links open pages, Back goes back, a layer closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageNavigationTest extends EngineTestBase {
	/**
	 * Finds a TextLabel by its exact text and fails the test if none matches.
	 */
	private static TextLabel link(String text) {
		for (Widget w : find(TextLabel.class)) {
			if (text.equals(((TextLabel) w).getText())) {
				return (TextLabel) w;
			}
		}
		throw new AssertionError("no link " + text);
	}

	private static void back() throws InterruptedException {
		// Waits 150 ms, as tap does, so the back key's redirect is not dropped as a double tap of
		// the previous one.
		Thread.sleep(150);
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void linksOpenPagesBackReturnsAndALayerCloses() throws Exception {
		startApp();
		assertEquals("Index", pages().getCurrentUrl());
		// The page on screen is the one PageManager reports as current.
		assertSame(pages().getCurrentPage().page, RenderView.getInstance().getCurrentScreen());

		tap(link("Notes"));
		assertEquals("Main", pages().getCurrentUrl());
		// A normal page replaces the screen, so the stack stays at one page.
		assertEquals(1, RenderView.getInstance().getScreenStack().items.size());
		assertTrue(pages().canGoBack());

		back();
		assertEquals("Index", pages().getCurrentUrl());
		// Back returns to Index, whose history entry before it is Init, the page opened at
		// start-up.
		assertEquals("Init", pages().getPreviousHistoryUrl());

		open("ColorProbe/ClearCache_Msg?ImageCacheSize=3");
		// A layer is drawn above Index, giving two stacked pages, and Back closes it without
		// reloading Index.
		assertTrue(pages().getCurrentPage().isLayer());
		assertEquals(2, RenderView.getInstance().getScreenStack().items.size());
		back();
		assertEquals("Index", pages().getCurrentUrl());
		assertEquals(1, RenderView.getInstance().getScreenStack().items.size());

		// A page without UI only runs its commands: Common/OpenWap opens the site in a browser.
		open("Common/OpenWap");
		assertEquals("Index", pages().getCurrentUrl());
		// The page's command starts a VIEW intent for the site's address instead of showing
		// anything.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8765/", view.getDataString());
	}
}
