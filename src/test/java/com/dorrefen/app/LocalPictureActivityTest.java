/*
 * Saves a 40x20 red-and-blue JPEG as the app's photo, then opens a page with a Camera widget and
 * taps it. It follows the LocalPictureActivity that starts through its dialog: one right turn, two
 * left turns, then save. It then checks the file on disk, the activity's close, the redrawn page
 * and the page parameter that carries the path.
 */
package com.dorrefen.app;

import static com.dorrefen.app.PhotoFiles.isBlue;
import static com.dorrefen.app.PhotoFiles.isRed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Viewing, turning and saving a local picture, opened by a tap on a page's photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPictureActivityTest extends EngineTestBase {
	@Test
	public void aTapOnAPagesPhotoOpensItAndTheTurnedPhotoIsSavedAndShown() throws Exception {
		startApp();
		// The picture is 40 wide and 20 high, so a quarter turn swaps the two sizes.
		String path = PhotoFiles.jpeg(RuntimeEnvironment.getApplication().getCacheDir(), "local.jpg", 40, 20);
		// Registers the file as the last saved photo, so the Camera widget on the page shows it
		// and a tap opens this path.
		CoreController.getInstance().onPhotoSaved(path);
		definePage("Photo", "<Page><UI><Camera Id=\"Photo\" Left=\"0\" Top=\"0\" Width=\"80\" Height=\"80\"/></UI></Page>");
		open("Test/Photo");
		tap(CameraController.getInstance());
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(LocalPictureActivity.class.getName(), view.getComponent().getClassName());
		// The picture's path travels in the "imageUrl" extra.
		assertEquals(path, view.getStringExtra("imageUrl"));

		LocalPictureActivity activity = Robolectric.buildActivity(LocalPictureActivity.class, view).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Right, left, left adds up to one quarter turn to the left.
		dialog.findViewById(R.id.rotate_right).performClick();
		dialog.findViewById(R.id.rotate_left).performClick();
		dialog.findViewById(R.id.rotate_left).performClick();
		dialog.findViewById(R.id.local_picture_save).performClick();

		Bitmap saved = BitmapFactory.decodeFile(path);
		// Width and height have swapped: 40x20 became 20x40.
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
		// A quarter turn to the left: the right half (blue) is on top.
		assertTrue(isBlue(saved.getPixel(10, 5)));
		// (10,35) lies in the lower half, where the red left half ends up after a left turn.
		assertTrue(isRed(saved.getPixel(10, 35)));
		assertTrue(activity.isFinishing());
		// The page shows the turned photo, scaled to fit, and sends its path.
		Bitmap screen = draw();
		// (20,10) and (20,70) sit in the upper and lower parts of the 80x80 Camera widget.
		assertTrue(isBlue(screen.getPixel(20, 10)));
		assertTrue(isRed(screen.getPixel(20, 70)));
		// The Camera widget's Id "Photo" is the parameter name under which the path is sent.
		assertEquals(path, pages().getCurrentParams().get("Photo"));
	}
}
