/*
 * A picture callback that saves the JPEG bytes to a file named from CameraView's outputPath,
 * reports success to the caller and closes the activity.
 */
package com.dorrefen.app.camera;

import android.app.Activity;
import android.hardware.Camera;

import com.norsazo.common.Trace;

import java.io.FileOutputStream;

final class JpegCallback implements Camera.PictureCallback {

	private CameraView view;

	JpegCallback(CameraView cameraview) {
		this(cameraview, (byte) 0);
	}

	private JpegCallback(CameraView cameraview, byte byte0) {
		this.view = cameraview;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		Trace.writeLog("CameraView===============================>begin jpegCallback");
		try {
			// outputPath is formatted with the millisecond time as its only argument, so a path
			// ending in "img_%d.jpg" becomes img_ followed by that time.
			FileOutputStream fos = new FileOutputStream(String.format(
					view.outputPath, System.currentTimeMillis()));
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			// RESULT_OK is set only after the write and close succeed; on failure the result is
			// left as it was.
			view.setResult(Activity.RESULT_OK, view.getIntent());
		} catch (Exception exception) {
			Trace.writeLog("jpegCallback ============================> exception"
					+ exception.getMessage());
			Trace.dumpRecentLog("jpegCallback exception");
		} finally {
			// The activity finishes whether or not the save worked.
			view.finish();
		}
	}

}
