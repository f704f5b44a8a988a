/*
 * A SurfaceView that holds the device camera only while its drawing surface exists. surfaceCreated
 * opens the camera and binds the preview to this view's holder. surfaceChanged sets the preview
 * and picture sizes and starts the preview. surfaceDestroyed stops and releases the camera. The
 * camera field is null before the surface exists, after a failed open and after destruction, so
 * callers of getCamera must check for null. Errors are logged through Trace, not thrown.
 */
package com.dorrefen.app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norsazo.common.Trace;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder holder;
	private float aspectRatio;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		// The push-buffers surface type is the setting older platform versions need for camera
		// preview, and both constructors repeat this setup.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Returns null whenever no camera is open.
	 */
	public final Camera getCamera() {
		return camera;
	}

	/**
	 * Stores width divided by height as a float, so 640 and 480 give about 1.333, and requests a
	 * new layout only when the ratio changes. Because this is float division, a zero height gives
	 * infinity or NaN rather than an exception.
	 */
	public final void setAspectRatio(int width, int height) {
		float ratio = ((float) width) / height;
		Trace.writeLog("CameraPreview.setAspectRatio");
		if (aspectRatio != ratio) {
			aspectRatio = ratio;
			try {
				requestLayout();
				invalidate();
			} catch (Exception e) {
				Trace.writeLog(e.toString());
				Trace.dumpRecentLog("CamerPreview.setAspectRatio exception");
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Trace.writeLog("CameraPreview .surfaceChanged");
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// The preview size follows the surface dimensions passed in, while the picture size is
			// fixed at 640x480; doSnap later reads that size back to set the aspect ratio.
			parameters.setPreviewSize(width, height);
			parameters.setPictureSize(640, 480);
			try {
				camera.setParameters(parameters);
				camera.startPreview();
			} catch (Exception e) {
				Trace.writeLog(e.toString());
				Trace.dumpRecentLog("CameraPreview surfaceChanged exception");
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Trace.writeLog("CameraPreview .surfaceCreated");
		try {
			// Opens the default camera. On failure, any camera already opened is released and the
			// field is reset to null, so later calls see no camera.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (IOException | RuntimeException e) {
			Trace.writeLog(e.toString());
			Trace.dumpRecentLog("Camera.open() exception");
			if (camera != null)
				camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Trace.writeLog("CameraPreview.surfaceDestroyed");
		if (camera != null) {
			try {
				Trace.writeLog("try CameraPreview.surfaceDestroyed mCamera release");
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				Trace
						.writeLog("CameraPreview.surfaceDestroyed mCamera release exception");
				Trace.writeLog(e.toString());
				Trace.dumpRecentLog("CameraPreview.surfaceDestroyed exception");
			} finally {
				// Cleared in finally, so a failed stop or release still leaves no reference to the
				// camera.
				camera = null;
			}
		}
	}

}
