/*
 * Builds PhotoEdition on an 80x60 red-and-blue JPEG in the cache directory and drives it through
 * clicks and list picks. After each step it checks the shown bitmap, the panel visibility, the
 * play state, the decorations or the saved file. Photo work runs on real background threads, so
 * setUp and the save wait through waitFor. The tap and pick helpers idle the main looper so that
 * posted UI updates land before the asserts. GlobalParams.photoDir is pointed at a cache subfolder
 * so that saved edits can be found.
 */
package com.dorrefen.app;

import static com.dorrefen.app.PhotoFiles.isBlue;
import static com.dorrefen.app.PhotoFiles.isRed;
import static com.dorrefen.app.PhotoFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norsazo.common.GlobalParams;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing a photo through PhotoEdition as a user taps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditionTest {
	private String source;
	private PhotoEdition editor;

	@Before
	public void setUp() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// The trailing "/" matters because the saved file's path is checked to start with this
		// prefix.
		GlobalParams.photoDir = new File(dir, "photo").getPath() + "/";
		source = PhotoFiles.jpeg(dir, "in.jpg", 80, 60);
		editor = Robolectric.buildActivity(PhotoEdition.class, new Intent().putExtra("imageUrl", source)).setup().get();
		// The photo loads off the main thread, and the tests read photoView, so they must wait for
		// its drawable.
		waitFor(() -> editor.photoView.getDrawable() != null);
	}

	private void tap(int id) {
		editor.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int listId, int index) {
		((ListView) editor.findViewById(listId)).performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) editor.photoView.getDrawable()).getBitmap();
	}

	@Test
	public void filterFrameTemplateStyleDecorationThenSave() throws Exception {
		// (10,30) lies in the red left half of the 80x60 source.
		assertTrue(isRed(shown().getPixel(10, 30)));
		tap(R.id.filter_button);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.filter_panel).getVisibility());
		pick(R.id.filter_list, 1); // gray
		int gray = shown().getPixel(10, 30);
		// Gray means the red and blue channels are nearly equal, and the margin of 12 allows for
		// JPEG and filter rounding.
		assertTrue(Math.abs(Color.red(gray) - Color.blue(gray)) < 12);
		// Picking a filter also closes the filter panel.
		assertEquals(View.GONE, editor.findViewById(R.id.filter_panel).getVisibility());
		tap(R.id.frame_button);
		pick(R.id.frame_list, 0); // blue.png
		assertTrue(isBlue(shown().getPixel(1, 1)));

		tap(R.id.next_button);
		// Next shows the flipper's second child, the page with the template and style lists.
		assertEquals(1, editor.viewFlipper.getDisplayedChild());
		pick(R.id.template_list, 1); // border
		pick(R.id.style_list, 2); // spin: plays
		Button play = (Button) editor.findViewById(R.id.play_button);
		// Picking the spin style starts playback, so the button now offers stop.
		assertEquals(editor.getString(R.string.photo_stop), play.getText().toString());
		// Half a second of looper time lets the playback ticks advance the level bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(((SeekBar) editor.findViewById(R.id.level_seek)).getProgress() > 0);
		tap(R.id.play_button);
		assertEquals(editor.getString(R.string.photo_play), play.getText().toString());
		// A second tap on the button stops playback and restores its play label.
		assertFalse(editor.editView.playing);

		tap(R.id.decorate_button);
		tap(R.id.decoration_add);
		SeekBar transform = (SeekBar) editor.findViewById(R.id.transform_seek);
		transform.setProgress(60);
		// The transform bar first controls scale.
		assertEquals(60, editor.editView.selected.scale);
		// Switching the mode resets the bar to 0 and makes it drive rotation, while the scale
		// keeps its 60.
		tap(R.id.transform_mode);
		assertEquals(0, transform.getProgress());
		transform.setProgress(25);
		assertEquals(25, editor.editView.selected.rotation);
		assertEquals(60, editor.editView.selected.scale);

		tap(R.id.save_button);
		// Saving writes a new file on a worker thread and moves imageUrl to it, so the wait is for
		// a path different from the source with content in it.
		waitFor(() -> !source.equals(editor.imageUrl) && new File(editor.imageUrl).length() > 0);
		assertTrue(editor.imageUrl.startsWith(GlobalParams.photoDir));
		Bitmap saved = BitmapFactory.decodeFile(editor.imageUrl);
		// The saved file keeps the source width of 80.
		assertEquals(80, saved.getWidth());
		int corner = saved.getPixel(1, 1);
		assertTrue(Color.red(corner) > 230 && Color.green(corner) > 230 && Color.blue(corner) > 230); // border
		assertTrue(isRed(saved.getPixel(40, 30))); // the decoration over the gray photo

		tap(R.id.prettify_button);
		// Prettify hands the saved path to PagePrettify and closes the editor.
		Intent back = shadowOf(editor).getNextStartedActivity();
		assertEquals(PagePrettify.class.getName(), back.getComponent().getClassName());
		assertEquals(editor.imageUrl, back.getStringExtra("imageUrl"));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aSecondStartKeepsOnePlayStepATick() {
		tap(R.id.next_button);
		pick(R.id.style_list, 2);
		// Picking another style while spin plays starts play again; 300 ms must then add exactly 2
		// to the level, so only one timer runs, not two.
		pick(R.id.style_list, 1);
		SeekBar level = (SeekBar) editor.findViewById(R.id.level_seek);
		int before = level.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(before + 2, level.getProgress());
	}

	@Test
	public void clearingDecorationsAsksFirst() {
		tap(R.id.next_button);
		tap(R.id.decorate_button);
		tap(R.id.decoration_add);
		tap(R.id.decoration_add);
		assertEquals(2, editor.editView.decorations.size());
		// Clear asks first through an AlertDialog: the negative button keeps both decorations and
		// the positive one removes them all.
		tap(R.id.decoration_clear);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, editor.editView.decorations.size());
		tap(R.id.decoration_clear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, editor.editView.decorations.size());
	}
}
