package com.dorrefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.dorrefen.app.camera.CameraView;
import com.norsazo.common.GlobalParams;
import com.norsazo.menu.EngineTestBase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** CameraChoice's other choices: the in-app camera, writing a blog, and no SD card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraChoicesTest extends EngineTestBase {
	private static CameraChoice showChoices() {
		return Robolectric.buildActivity(CameraChoice.class, new Intent()).setup().get();
	}

	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraWriteBlogCancelAndNoSdCard() throws Exception {
		startApp();
		GlobalParams.photoDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo").getPath() + "/";
		GlobalParams.sdCardAvailable = true;
		CameraChoice choice = showChoices();
		choose(0);
		Intent capture = shadowOf(choice).getNextStartedActivityForResult().intent;
		assertEquals(CameraView.class.getName(), capture.getComponent().getClassName());
		String output = capture.getStringExtra("output");
		assertEquals(choice.tempImagePath, output);
		PhotoFiles.jpeg(new File(output).getParentFile(), new File(output).getName(), 40, 30);
		shadowOf(choice).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(40, BitmapFactory.decodeFile(choice.imagePath).getWidth());
		assertEquals("PagePrettify", app.getSharedPreferences("ReStartAndRedirect", Context.MODE_PRIVATE).getString("Activity", ""));

		choice = showChoices();
		choose(2);
		settle();
		assertEquals("SendMail/WriteBlog", pages().getCurrentUrl());
		assertTrue(choice.isFinishing());

		// Backing out of the choices opens %Cancel_Url when %Cancel_check says so.
		definePage("Gone", "<Page><UI><Label Text=\"gone\"/></UI></Page>");
		AppGlobals.getVariables().setVariable("%Cancel_check", "true");
		AppGlobals.getVariables().setVariable("%Cancel_Url", "Test/Gone");
		choice = showChoices();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		assertEquals("Test/Gone", pages().getCurrentUrl());
		assertTrue(choice.isFinishing());

		GlobalParams.sdCardAvailable = false;
		choice = showChoices();
		while (shadowOf(choice).getNextStartedActivityForResult() != null) {
		}
		choose(0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(choice.getString(R.string.str_err_nosd), shadowOf(error).getMessage().toString());
		assertNull(shadowOf(choice).getNextStartedActivityForResult());
	}
}
