/*
 * Exercises the app's services and entry points against one Application activity. That activity is
 * built in the first setUp and kept in static fields for the later tests. Each test also gets a
 * LocalServer that answers /file with four fixed bytes and any other path with "reply to " plus
 * the query. The tests send share intents, files in the camera folder, binder transactions and a
 * connectivity broadcast as the system would. They then wait through await for the router's page,
 * the started activities or the server's recorded requests.
 */
package com.dorrefen.app.service;

import static com.dorrefen.app.AppStartTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.dorrefen.app.AppGlobals;
import com.dorrefen.app.Application;
import com.norsazo.common.GlobalParams;
import com.norsazo.tech.http.HttpRequester;
import com.norsazo.tech.http.LocalServer;
import com.norsazo.tech.widget.CameraController;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.TextLabel;
import com.norsazo.tech.widget.Widget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Share from another app, the camera-folder watch, the update service and the
 * network receiver, delivered as the system would. The app runs once for the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
	/**
	 * These are the bytes the server returns for /file, and they are compared whole against the
	 * binder's reply.
	 */
	private static final byte[] FILE = { 1, 2, 3, 4 };
	/**
	 * The field is static so the app starts only once, because JUnit makes a new test instance for
	 * each test.
	 */
	private static ActivityController<Application> app;
	/** The service the app's start asked for. */
	private static Intent startedService;
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		if (app == null) {
			app = Robolectric.buildActivity(Application.class).setup();
			// Read once at the app's start: the intent of the service that the launch asked for,
			// which later builds CreateFileObserverService.
			startedService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// The start counts as done when the router is open and on the Index page.
			await(() -> "Index".equals(AppGlobals.getRouter().getCurrentUrl()) && AppGlobals.getRouter().isOpen());
		}
		// Each test gets its own server, and tearDown stops it.
		server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, 200,
				exchange.getRequestURI().getPath().equals("/file") ? FILE
						: ("reply to " + exchange.getRequestURI().getQuery()).getBytes("UTF-8")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static File jpeg(File dir, String name) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		// A 40x30 black JPEG written with desktop ImageIO is enough to count as a picture file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** The app brought back to the front, as the start of its activity does. */
	private static void bringAppBack() {
		// Cycles the activity through pause, stop, restart and resume, so that its resume-time
		// work runs again as after a real relaunch.
		app.pause().stop().restart().resume();
	}

	/** The Url of the page's link with the given text. */
	private static String linkUrl(Widget w, String text) {
		// Searches depth-first: a TextLabel with exactly this text returns its Url, otherwise the
		// children are searched in order and the first hit is returned; the result is null if none
		// matches.
		if (w instanceof TextLabel && text.equals(((TextLabel) w).getText())) {
			return ((TextLabel) w).getUrl();
		}
		for (int i = 0; i < w.getChildren().items.size(); i++) {
			String url = linkUrl((Widget) w.getChildren().get(i), text);
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	private static String[] photos() {
		// Counts the saved photos by names starting with "Photo~" but leaves out any name
		// containing "tmp".
		String[] names = new File(GlobalParams.photoDir).list((d, n) -> n.startsWith("Photo~") && !n.contains("tmp"));
		// File.list gives null when the folder does not exist yet.
		return names == null ? new String[0] : names;
	}

	@Test
	public void sharedPictureOpensThePictureSharePageWithThePhotoSaved() throws Exception {
		int before = photos().length;
		Uri uri = Uri.fromFile(jpeg(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg"));
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
		// Only create runs here: PictureShare finishes at once and hands over to Application.
		PictureShare share = Robolectric.buildActivity(PictureShare.class, send).create().get();
		assertTrue(share.isFinishing());
		assertEquals(Application.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

		bringAppBack();
		// After the share, the app lands on the PictureShare page, with one new photo saved and
		// its path waiting in CameraController.
		await(() -> "PictureShare".equals(AppGlobals.getRouter().getCurrentUrl()));
		assertEquals(before + 1, photos().length);
		assertTrue(new File(CameraController.getInstance().consumeImagePath()).isFile());
	}

	@Test
	public void newPictureInTheCameraFolderOffersAnUploadThatOpensPictureShare() throws Exception {
		// The app's start asked for CreateFileObserverService.
		assertEquals(CreateFileObserverService.class.getName(), startedService.getComponent().getClassName());
		// External storage is marked as mounted, and the camera folder is made, before the service
		// is created.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		CreateFileObserverService service = Robolectric.buildService(CreateFileObserverService.class, startedService)
				.create().get();
		// The service's watchers come up off the main thread, and the test expects two of them.
		await(() -> service.watchers != null && service.watchers.size() == 2);

		// Not while the app itself is capturing a picture.
		PictureShareManager.setWriteBlogCapturing(service, true);
		// This file is written while capturing is flagged, and the 1.5 s pause gives the watch
		// time to react before the flag is cleared.
		jpeg(camera, "own.jpg");
		Thread.sleep(1500);
		PictureShareManager.setWriteBlogCapturing(service, false);
		File picture = jpeg(camera, "new.jpg");
		Context context = RuntimeEnvironment.getApplication();
		// Exactly one offer must arrive, and it is for new.jpg, not own.jpg.
		await(() -> shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
		Intent offer = shadowOf((android.app.Application) context).getNextStartedActivity();
		assertEquals(picture.getPath(), offer.getStringExtra(Intent.EXTRA_STREAM));
		assertNull(shadowOf((android.app.Application) context).getNextStartedActivity());

		PictureShare share = Robolectric.buildActivity(PictureShare.class, offer).create().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int before = photos().length;
		// Accepting the offer saves a copy and finishes PictureShare.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(share.isFinishing());
		bringAppBack();
		await(() -> "PictureShare".equals(AppGlobals.getRouter().getCurrentUrl()));
		assertEquals(before + 1, photos().length);
		String photo = CameraController.getInstance().consumeImagePath();
		// The copy is saved in photoDir with the "Photo~" prefix.
		assertTrue(photo.startsWith(GlobalParams.photoDir + "Photo~"));

		// The page's Send uploads the photo.
		AppGlobals.getVariables().setVariable("^System.Server", server.url("/client"));
		// A user redirect within 100 ms of the previous one is dropped as a double tap.
		Thread.sleep(150);
		// Follows the Url of the Send link on the current screen, as a tap would.
		AppGlobals.getRouter().openPage(linkUrl(RenderView.getInstance().getCurrentScreen(), "Send"), true);
		Predicate<String> upload = r -> r.startsWith("POST /client?aid=addData&DataType=Photo");
		await(() -> server.requests.stream().anyMatch(upload));
		String request = server.requests.stream().filter(upload).findFirst().get();
		// The photo's bytes, read as UTF-8 text, must appear in the upload request.
		assertTrue(request.contains(new String(Files.readAllBytes(new File(photo).toPath()), "UTF-8")));
		// The service was built by hand, so its onDestroy is called by hand as well.
		service.onDestroy();
	}

	@Test
	public void folderWatchStaysOffWithTheStopMarker() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		new File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		ServiceController<CreateFileObserverService> controller = Robolectric.buildService(CreateFileObserverService.class);
		// The marker file in the service's files folder must exist before create runs.
		new File(controller.get().getFilesDir(), "STOP_CAPTURE_MONITOR_NAME").createNewFile();
		controller.create();
		// With the marker present, create stops the service itself and sets up no watchers.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		assertNull(controller.get().watchers);
	}

	@Test
	public void updateBinderAnswersUserInfoAndBytesFromTheServer() throws Exception {
		AppGlobals.getVariables().setVariable("^System.Server", server.url("/client"));
		// The IBinder from onBind is driven directly with transact, as a bound client would drive
		// it.
		IBinder binder = Robolectric.buildService(UpdataService.class).create().get().onBind(new Intent());

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInt(UpdataService.CODE_GET_SOURCE);
		assertTrue(binder.transact(UpdataService.CODE_GET_SOURCE, data, reply, 0));
		String info = reply.readString();
		// The user-info call sends a query starting with li= that carries aid=androidAndSumbian,
		// and the server echoes it back after "reply to ".
		assertTrue(info, info.startsWith("reply to li="));
		assertTrue(info.contains("&aid=androidAndSumbian&"));

		data = Parcel.obtain();
		reply = Parcel.obtain();
		data.writeInt(UpdataService.CODE_GET_BYTES);
		// The byte call takes a URL in the parcel and answers with the downloaded bytes as a byte
		// array.
		data.writeString(server.url("/file?n=1"));
		assertTrue(binder.transact(UpdataService.CODE_GET_BYTES, data, reply, 0));
		assertArrayEquals(FILE, reply.createByteArray());
	}

	@Test
	public void cmwapConnectivityChangeSendsRequestsThroughTheProxy() throws Exception {
		// The local server doubles as the proxy, since host and port point at the server itself.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.url("").substring("http://127.0.0.1:".length()));
		try {
			Context context = RuntimeEnvironment.getApplication();
			new HttpRequester().fetchBytes(server.url("/page?a=1"));
			// Before the switch, the request line holds only the path and the query.
			assertTrue(server.requests.get(0).startsWith("GET /page?a=1"));

			NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			// A connected mobile network whose extra info is "cmwap" is what turns the proxy on.
			shadowOf(wap).setExtraInfo("cmwap");
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, wap);
			// The broadcast reaches the app's network receiver, and idling the main looper runs
			// it.
			context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();

			new HttpRequester().fetchBytes(server.url("/page?a=2"));
			// Through a proxy, the request line holds the whole URL.
			assertTrue(server.requests.get(1).startsWith("GET " + server.url("/page?a=2")));
		} finally {
			// Restores direct connections and clears the properties so that later tests are
			// unaffected.
			HttpRequester.setUseProxy(false);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
