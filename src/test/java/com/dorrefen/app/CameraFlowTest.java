package com.dorrefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.norsazo.common.GlobalParams;
import com.norsazo.menu.EngineTestBase;
import com.norsazo.tech.widget.CameraController;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The capture page's Camera tag -> CameraChoice -> gallery -> resized copy -> PagePrettify -> Use -> the callback page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFlowTest extends EngineTestBase {
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryPhotoIsResizedPreviewedAndHandedToTheCallbackPage() throws Exception {
		ActivityController<Application> appController = Robolectric.buildActivity(Application.class).create();
		app = appController.get();
		startApp();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		GlobalParams.photoDir = new File(dir, "photo").getPath() + "/";
		GlobalParams.sdCardAvailable = true;
		// As the dashboard's capture tile and PagePrettify's Share open it.
		open("Mail/CommonShowToCapture_Cmd?FromUrl=index");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CameraChoice.class.getName(), started.getComponent().getClassName());
		CameraChoice choice = Robolectric.buildActivity(CameraChoice.class, started).setup().get();
		choose(1);
		Intent pick = shadowOf(choice).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File picked = new File(PhotoFiles.jpeg(dir, "gallery.jpg", 1600, 1200));
		shadowOf(choice).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// The resized copy, and the app relaunched to show it in PagePrettify.
		String photo = choice.imagePath;
		assertTrue(photo.startsWith(GlobalParams.photoDir + "Photo~"));
		int width = BitmapFactory.decodeFile(photo).getWidth();
		assertTrue(width > 0 && width <= GlobalParams.getPicWidth());
		assertTrue(choice.isFinishing());
		assertEquals(Application.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		appController.start();
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(photo, preview.getStringExtra("imageUrl"));
		PagePrettify prettify = Robolectric.buildActivity(PagePrettify.class, preview).setup().get();
		ImageView image = (ImageView) prettify.findViewById(R.id.prettify_image);
		assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// Use: back in the app, the Camera tag's Url opens with the photo.
		prettify.findViewById(R.id.prettify_use).performClick();
		assertTrue(prettify.isFinishing());
		appController.stop().restart();
		settle();
		assertEquals("SendMail/index", pages().getCurrentUrl());
		Bitmap screen = draw(); // the page's Camera shows the photo
		assertTrue(PhotoFiles.isRed(screen.getPixel(20, 100)));
		assertTrue(PhotoFiles.isBlue(screen.getPixel(200, 100)));
		assertEquals(photo, CameraController.getInstance().consumeImagePath());
	}
}
