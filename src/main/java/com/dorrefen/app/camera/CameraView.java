/*
 * A full-screen landscape activity that captures one photo to the path given in the "output"
 * intent extra. Taps and the center, camera and focus keys drive a small focus-then-shoot state
 * machine. Its state lives in the focusing, focused and focusPending flags, which FocusCallback
 * and JpegCallback read and change. JpegCallback writes the JPEG, sets the result and finishes the
 * activity. The preview view owns the camera, so each step fetches it fresh and does nothing when
 * it is null.
 */
package com.dorrefen.app.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.norsazo.common.Trace;
import com.dorrefen.app.R;

public class CameraView extends Activity {

	private CameraPreview preview;
	@SuppressWarnings("unused")
	private boolean captureLocked = false;
	/**
	 * Back presses are swallowed while this equals 1 or 2.
	 */
	private int captureState = 0;
	/**
	 * Set when a snap is requested before focus has completed; FocusCallback then takes the
	 * picture when autofocus reports back.
	 */
	boolean focusPending = false;
	/**
	 * Holds the result of the last autofocus; when true, doSnap shoots at once.
	 */
	boolean focused = false;
	/**
	 * True while an autoFocus request is outstanding; it blocks a second request and blocks
	 * touch-triggered snaps.
	 */
	boolean focusing = false;
	private FocusCallback focusCallback;
	/**
	 * Used as a format string: JpegCallback passes it to String.format with the current time in
	 * milliseconds to build the file name.
	 */
	String outputPath = "";

	public CameraView() {
		captureState = 0;
		focusing = false;
		focused = false;
		focusPending = false;
		focusCallback = new FocusCallback(this);
	}

	/**
	 * Starts autofocus only when none is running and the camera is open. focusing is set before
	 * the call, so a tap or key press arriving meanwhile cannot start a second request.
	 */
	private void startFocus() {
		Trace.writeLog("CameraView.doFocus()");
		if (!focusing) {
			Camera camera = preview.getCamera();
			if (camera != null) {
				focusing = true;
				focused = false;

				try {
					Trace.writeLog("CameraView.doFocus() try autoFocus");
					camera.autoFocus(focusCallback);
					return;
				} catch (Exception e) {
					Trace.writeLog(e.toString());
					Trace.dumpRecentLog("CameraView.doFocus() autoFocus exception");
					return;
				}
			}
		}
	}

	/**
	 * Works in two phases. The first call, with nothing pending or focused, only sets focusPending
	 * and, if focusFirst is true, starts autofocus. The picture is then taken either by
	 * FocusCallback or by a later call. Example: pressing the camera key (focusFirst false) twice;
	 * the first press sets focusPending, and the second finds it set and shoots.
	 */
	final void doSnap(boolean focusFirst) {
		if (!focusPending && !focused) {
			focusPending = true;
			if (focusFirst) {
				startFocus();
			}
		} else if (preview.getCamera() != null) {
			Camera.Parameters parameters = preview.getCamera().getParameters();
			// Fixes JPEG quality at 90 and rotation at 0, and removes all GPS keys from the
			// parameters.
			parameters.set("jpeg-quality", 90);
			parameters.set("rotation", 0);
			parameters.remove("gps-latitude");
			parameters.remove("gps-longitude");
			parameters.remove("gps-altitude");
			parameters.remove("gps-timestamp");
			Camera.Size s = parameters.getPictureSize();
			// Reads the configured picture size, 640x480 from CameraPreview.surfaceChanged, which
			// gives the preview a ratio of about 1.333.
			preview.setAspectRatio(s.width, s.height);

			try {
				Trace.writeLog("CameraView.doSnap() camera.setParameters");
				preview.getCamera().setParameters(parameters);
				preview.getCamera().takePicture(null, null,
						new JpegCallback(this));
				// Clears focusing and focused, but not focusPending, right after the picture
				// request is issued.
				resetFocusState();
			} catch (Exception e) {
				Trace.writeLog(e.toString());
				Trace.dumpRecentLog("CameraView.doSnap() exception");
				return;
			}
		}
	}

	final void resetFocusState() {
		focusing = false;
		focused = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This need to be called before setContentView
		Trace.writeLog("CameraView.onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		boolean flag = true;
		// The caller must supply an "output" extra. Without it the activity finishes at once and
		// never inflates its layout, so preview stays null.
		outputPath = getIntent().getStringExtra("output");
		if (outputPath != null)
			Trace.writeLog("CameraView.onCreate get newImageName by intent is:"
					+ outputPath);
		else {
			Trace
					.writeLog("CameraView.onCreate get newImageName by intent is null not thing will do after it");
			finish();
			flag = false;
		}
		if (flag) {
			setContentView(R.layout.camera);
			preview = (CameraPreview) findViewById(R.id.camera_preview);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.writeLog("CameraView.onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first down event of a key acts (repeat count 0), though held keys are still
		// reported as handled. Center focuses before shooting, the camera key shoots without
		// starting focus, and the focus key only starts autofocus.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER: // center
			Trace.writeLog("CameraView.onKeyDown KEYCODE_DPAD_CENTER");
			if (event.getRepeatCount() == 0) {
				Trace.writeLog("CameraView.onKeyDown doSnap(true)");
				doSnap(true);
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_CAMERA: // camera
			Trace.writeLog("CameraView.onKeyDown KEYCODE_CAMERA");
			if (event.getRepeatCount() == 0) {
				Trace.writeLog("CameraView.onKeyDown doSnap(false)");
				doSnap(false);
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_FOCUS: // half-press
			Trace.writeLog("CameraView.onKeyDown KEYCODE_FOCUS");
			if (event.getRepeatCount() == 0) {
				Trace.writeLog("CameraView.onKeyDown doFocus()");
				startFocus();
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_BACK: // back
			Trace.writeLog("CameraView.onKeyDown KEYCODE_BACK");
			if (captureState == 1 || captureState == 2) {
				Trace.writeLog("ignore backs while we're taking a picture");
				handled = true;
				break;
			} else {
				Trace.writeLog("RESULT_CANCELED");
				// Cancelling returns RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
				handled = true;
				break;
			}
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Trace.writeLog("CameraView.onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Trace.writeLog("CameraView.onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Trace.writeLog("CameraView.onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Trace.writeLog("CameraView.onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Trace.writeLog("CameraView.onStop");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A touch-down snaps with focus first unless autofocus is already running; every touch
		// event is consumed.
		if (action == MotionEvent.ACTION_DOWN && !focusing) {
			doSnap(true);
		}
		return true;
	}

}
