package com.dorrefen.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.norsazo.common.List;
import com.norsazo.tech.widget.Page;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.Widget;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the normal test run: `mvn -B test -Dtest=AppStart
 * [-Dapp.url=PAGE] [-Dapp.png=FILE]`. It launches the manifest's launcher activity as the
 * launcher does (with a page URL: as a notification does), lets the app run until its page is
 * shown, prints the page's URL and writes the screen to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String url = System.getProperty("app.url", "");
		if (!url.isEmpty()) {
			intent.putExtra("StartFormNotify", true).putExtra("Url", url);
		}
		Robolectric.buildActivity(Application.class, intent).setup();
		String wanted = url.isEmpty() ? CoreController.getIndexPage() : url;
		String shown = null;
		Bitmap screen = null;
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			screen = draw();
			shown = AppGlobals.getRouter().getCurrentUrl();
			if (wanted.equals(shown) && AppGlobals.getRouter().isOpen() && i >= 10) {
				break;
			}
			Thread.sleep(50);
		}
		File png = new File(System.getProperty("app.png", "target/app-start.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("PAGE SHOWN: " + shown);
		System.out.println("SCREEN: " + png);
	}

	/**
	 * Draws the pages on the screen stack, as RenderView's frame loop does on its surface.
	 */
	static Bitmap draw() {
		RenderView view = RenderView.getInstance();
		Bitmap bitmap = Bitmap.createBitmap(view.getScreenWidth(), view.getScreenHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFFFFFFFF);
		List stack = view.getScreenStack();
		synchronized (RenderView.getDrawLock()) {
			Widget.currentTime = System.currentTimeMillis();
			for (int i = 0; i < stack.items.size(); i++) {
				((Page) stack.get(i)).draw(canvas, false);
			}
			Widget.currentTime = 0;
		}
		return bitmap;
	}
}
