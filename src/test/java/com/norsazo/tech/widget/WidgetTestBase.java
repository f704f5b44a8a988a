package com.norsazo.tech.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.dorrefen.app.Application;
import com.norsazo.common.Environment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Gives the widget tests the RenderView the app would build: the activity is attached but not
 * created, so no pages of the app are loaded. Text is measured, so the tests draw natively.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class WidgetTestBase {
	protected RenderView view;

	@Before
	public void setUpRenderView() throws Exception {
		Application activity = Robolectric.buildActivity(Application.class).get();
		Field field = Application.class.getDeclaredField("appContext");
		field.setAccessible(true);
		field.set(null, activity);
		Environment.setContext(activity);
		view = RenderView.getInstance();
		while (view.getScreenStack().items.size() > 0) {
			view.popScreen((Page) view.getScreenStack().get(0));
		}
	}

	/** Draws the pages of the screen stack as the frame loop does. */
	protected Bitmap drawScreen() {
		Bitmap bitmap = Bitmap.createBitmap(view.getScreenWidth(), view.getScreenHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < view.getScreenStack().items.size(); i++) {
			((Page) view.getScreenStack().get(i)).draw(canvas, false);
		}
		return bitmap;
	}

	protected void touch(int action, int x, int y) {
		view.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
