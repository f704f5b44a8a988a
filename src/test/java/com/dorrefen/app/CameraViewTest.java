package com.dorrefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorrefen.app.camera.CameraPreview;
import com.dorrefen.app.camera.CameraView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app camera screen, with the device camera as Robolectric's shadow. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
	@Test
	public void cameraViewFocusesShootsAndWritesTheJpeg() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String pattern = new File(dir, "Shot~%d.jpg").getPath();
		CameraView view = Robolectric.buildActivity(CameraView.class, new Intent().putExtra("output", pattern)).setup().get();
		CameraPreview preview = (CameraPreview) view.findViewById(R.id.camera_preview);
		preview.surfaceCreated(preview.getHolder());
		Camera camera = preview.getCamera();
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);

		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		assertTrue(view.isFinishing());
		String[] shots = dir.list((d, name) -> name.matches("Shot~\\d+\\.jpg"));
		assertEquals(1, shots.length);
	}

	@Test
	public void shootingWithoutAnOpenCameraDoesNothing() {
		// As a preview whose display could not be set leaves it: no camera.
		CameraView view = Robolectric.buildActivity(CameraView.class, new Intent().putExtra("output", "Shot~%d.jpg")).setup().get();
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA);
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_CAMERA, key));
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_CAMERA, key));
		assertFalse(view.isFinishing());
	}
}
