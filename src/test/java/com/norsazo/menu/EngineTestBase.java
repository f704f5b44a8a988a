package com.norsazo.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorrefen.app.AppContext;
import com.dorrefen.app.Application;
import com.norsazo.common.List;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.tech.widget.Page;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.Widget;

import org.robolectric.Robolectric;

/**
 * Starts the app once per test class (its engine is a set of singletons) and drives it as a user
 * does: taps on the RenderView, the back key on the activity, frames drawn to end animations.
 */
public abstract class EngineTestBase {
	protected static Application app;

	protected static void startApp() {
		if (app == null) {
			app = Robolectric.buildActivity(Application.class).create().get();
		}
		settle();
	}

	protected static PageManager pages() {
		return CurrentPageState.getInstance();
	}

	/** Draws two frames 1 s apart, so that page transitions end as on screen. */
	protected static void settle() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			Widget.currentTime = now + i * 1000;
			draw();
		}
		Widget.currentTime = 0;
	}

	protected static Bitmap draw() {
		RenderView view = RenderView.getInstance();
		Bitmap bitmap = Bitmap.createBitmap(view.getScreenWidth(), view.getScreenHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		List stack = view.getScreenStack();
		for (int i = 0; i < stack.items.size(); i++) {
			((Page) stack.get(i)).draw(canvas, false);
		}
		return bitmap;
	}

	/** A page for a test, read as "Page~Test/name" like the shipped ones. */
	protected static void definePage(String name, String xml) throws Exception {
		ResourceManager.getInstance().storeResource("Page~Test/" + name, xml.getBytes("UTF-8"));
	}

	protected static void open(String url) {
		AppContext.getPageManager().loadUrl(url, false);
		settle();
	}

	protected static void tap(Widget w) throws InterruptedException {
		// A user redirect within 100 ms of the previous one is dropped as a double tap.
		Thread.sleep(150);
		RenderView view = RenderView.getInstance();
		int x = w.getScreenX() + 2;
		int y = w.getScreenY() + 2;
		view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** The widgets of the top page of the given class, in tree order. */
	protected static java.util.List<Widget> find(Class<?> type) {
		java.util.List<Widget> found = new java.util.ArrayList<Widget>();
		collect(pages().getCurrentPage().page, type, found);
		return found;
	}

	private static void collect(Widget w, Class<?> type, java.util.List<Widget> found) {
		if (type.isInstance(w)) {
			found.add(w);
		}
		List children = w.getChildren();
		for (int i = 0; i < children.items.size(); i++) {
			collect((Widget) children.get(i), type, found);
		}
	}
}
