package com.dorrefen.app;

import static com.dorrefen.app.PhotoFiles.isBlue;
import static com.dorrefen.app.PhotoFiles.isRed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norsazo.menu.EngineTestBase;
import com.norsazo.tech.widget.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Viewing, turning and saving a local picture (J15). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPictureActivityTest extends EngineTestBase {
	@Test
	public void turnsLeftAndSavesOverThePicture() throws Exception {
		startApp();
		String path = PhotoFiles.jpeg(RuntimeEnvironment.getApplication().getCacheDir(), "local.jpg", 40, 20);
		LocalPictureActivity activity = Robolectric.buildActivity(LocalPictureActivity.class,
				new Intent().putExtra("imageUrl", path)).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rotate_right).performClick();
		dialog.findViewById(R.id.rotate_left).performClick();
		dialog.findViewById(R.id.rotate_left).performClick();
		dialog.findViewById(R.id.local_picture_save).performClick();

		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
		// A quarter turn to the left: the right half (blue) is on top.
		assertTrue(isBlue(saved.getPixel(10, 5)));
		assertTrue(isRed(saved.getPixel(10, 35)));
		assertEquals(path, CameraController.getInstance().consumeImagePath());
		assertTrue(activity.isFinishing());
	}
}
