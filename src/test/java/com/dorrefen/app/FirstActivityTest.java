package com.dorrefen.app;

import static com.dorrefen.app.PhotoFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsazo.variables.VariableManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home dashboard and its skin change, against a local user-info server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstActivityTest {
	private static final String INFO = "UserName=Tom&HeadIcon=%s/head.png&MessageNum=3&NewFanNum=1&Digus=5&Foots=6&Fans=7";
	private HttpServer server;
	private String base;
	private volatile String userInfo;
	private volatile CountDownLatch gate = new CountDownLatch(0);
	private final List<String> queries = new CopyOnWriteArrayList<String>();
	private SharedPreferences prefs;

	@Before
	public void setUp() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// The dashboard opens from the started app.
		Robolectric.buildActivity(Application.class).setup();
		prefs = app.getSharedPreferences("FirstActivity", Context.MODE_PRIVATE);
		Bitmap head = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		head.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] headBytes = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Server", ex -> {
			queries.add(ex.getRequestURI().getQuery());
			try {
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			reply(ex, userInfo == null ? null : userInfo.getBytes("UTF-8"));
		});
		server.createContext("/head.png", ex -> reply(ex, headBytes));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		userInfo = String.format(INFO, base);
		VariableManager vars = CoreController.getVariables();
		vars.setVariable("^System.Server", base + "/Server");
		vars.setVariable("#SessionId", "s1");
		vars.setVariable("#AutoLogin", "true");
	}

	@After
	public void tearDown() {
		gate.countDown();
		server.stop(0);
	}

	private static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	private static int color(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
	}

	private static String text(FirstActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void autoLoginShowsUserInfoAndHeadIconWithProgress() throws Exception {
		gate = new CountDownLatch(1);
		final FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		final ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progress);
		waitFor(() -> bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0);
		gate.countDown();
		final ImageView photo = (ImageView) activity.findViewById(R.id.personphoto);
		waitFor(() -> photo.getDrawable() != null && "Tom".equals(text(activity, R.id.username)));

		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertTrue(queries.get(0).contains("sid=s1&aid=androidAndSumbian&"));
		assertEquals("3", text(activity, R.id.messagenum));
		assertEquals("1", text(activity, R.id.newfannum));
		assertEquals("嘀咕 5", text(activity, R.id.digus));
		assertEquals("粉丝 7", text(activity, R.id.fans));
		assertEquals(userInfo, prefs.getString("userInfo", null));
	}

	@Test
	public void failedUserInfoOffersRetryThatLogsInAgain() throws Exception {
		userInfo = null;
		final FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse("Tom".equals(text(activity, R.id.username)));

		userInfo = String.format(INFO, base);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Tom".equals(text(activity, R.id.username)));
		assertEquals(2, queries.size());
	}

	@Test
	public void tilesAndButtonsOpenTheirPagesInApplication() {
		FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		int[] ids = ThemeManager.getInstance().getButtonIds();
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			assertPageOpened(activity, ThemeManager.getInstance().getUrl(i).replaceAll("&amp;", "&"));
		}
		activity.findViewById(R.id.left_bottom).performClick();
		assertPageOpened(activity, "Server?aid=heat_pic");
		activity.findViewById(R.id.checkin).performClick();
		assertPageOpened(activity, "Server?aid=nearPlace&method=selectCheckInPlace");
		activity.findViewById(R.id.message).performClick();
		assertPageOpened(activity, "Mail/CommonShowToCapture_Cmd?FromUrl=index&bUserRedirect=true");
	}

	@Test
	public void loginButtonTurnsAutoLoginOffAndOpensLoginPage() {
		FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		activity.findViewById(R.id.middle).performClick();
		assertPageOpened(activity, "Server?aid=clientLogin");
		assertEquals("false", CoreController.getVariables().getVariable("#AutoLogin"));
	}

	private static void assertPageOpened(FirstActivity activity, String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Application.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("StartFormNotify", false));
		assertEquals(url, intent.getStringExtra("Url"));
	}

	@Test
	public void changeSkinToPinkAndBackToEarthRedrawsDashboard() {
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
		View head = first.get().findViewById(R.id.head_back);
		assertEquals(0x5D4037, color(head.getBackground()));

		pickSkin(first, R.id.pink);
		assertEquals(0xAD1457, color(head.getBackground()));
		View middle = first.get().findViewById(R.id.middle);
		assertEquals(0xAB47BC, color(middle.getBackground().getCurrent()));
		middle.setPressed(true);
		assertEquals(0x6A1B9A, color(middle.getBackground().getCurrent()));
		middle.setPressed(false);
		pickSkin(first, R.id.home);
		assertEquals(0xAD1457, color(head.getBackground()));
		pickSkin(first, R.id.earth);
		assertEquals(0x5D4037, color(head.getBackground()));
		assertFalse(prefs.getBoolean("need_change", true));
	}

	/** Taps the change button, then the given view of ChangeActivity, and returns as singleTask does. */
	private static void pickSkin(ActivityController<FirstActivity> first, int viewId) {
		first.get().findViewById(R.id.change).performClick();
		Intent intent = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(ChangeActivity.class.getName(), intent.getComponent().getClassName());
		ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class, intent).setup().get();
		first.pause().stop();
		change.findViewById(viewId).performClick();
		assertTrue(change.isFinishing());
		Intent back = shadowOf(change).getNextStartedActivity();
		assertNotNull(back);
		assertEquals(FirstActivity.class.getName(), back.getComponent().getClassName());
		first.newIntent(back).restart().resume();
	}
}
