package com.dorrefen.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.norsazo.common.Event;
import com.norsazo.tech.image.ImageUtils;
import com.norsazo.tech.widget.CameraController;

/**
 * Shows a local picture (extra imageUrl) in a dialog to turn it in quarter steps; Save writes the
 * turned picture back to its path and hands the path to CameraController.
 */
public class LocalPictureActivity extends Activity {
	Bitmap sourceBitmap;
	ImageView imageView;
	int rotation = 0;
	String imagePath;
	Event eventDispatcher = new Event(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra("imageUrl");
		sourceBitmap = ImageUtils.decodeScaledBitmap(imagePath);
		eventDispatcher.addListener(CameraController.getInstance());
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.local_picture);
		imageView = (ImageView) dialog.findViewById(R.id.local_picture_image);
		imageView.setImageBitmap(sourceBitmap);
		dialog.findViewById(R.id.rotate_left).setOnClickListener(new RotateLeftListener(this));
		dialog.findViewById(R.id.rotate_right).setOnClickListener(new RotateRightListener(this));
		dialog.findViewById(R.id.local_picture_save).setOnClickListener(new SaveAndReturnListener(this));
		dialog.setOnCancelListener(new CancelDialogListener(this));
		dialog.show();
	}

	/** Drops the listener and the bitmap. */
	final void cleanUp() {
		eventDispatcher.removeListener(CameraController.getInstance());
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}
}
