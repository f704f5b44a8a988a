package com.dorrefen.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norsazo.common.Trace;

import java.io.InputStream;

/**
 * Page 1 of PhotoEdition: the photo through a ColorMatrix filter, with a frame image from the
 * assets stretched over it.
 */
public class PhotoView extends ImageView {
	Bitmap source;
	private String filter = "none";
	private Bitmap frame;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One of R.array.photo_filters: none, gray, sepia, vivid, invert.
	 */
	final void setFilter(String value) {
		filter = value;
	}

	/**
	 * An asset path under PhotoEdit/Frame.
	 */
	final void setFrame(String value) {
		try {
			InputStream in = getContext().getAssets().open(value);
			frame = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Trace.logException("PhotoView.setFrame", e);
		}
	}

	/**
	 * Redraws through the activity's handler (message 1).
	 */
	final void refresh() {
		((PhotoEdition) getContext()).handler.sendEmptyMessage(1);
	}

	/**
	 * A filtered copy of the source, without the frame.
	 */
	final Bitmap getPhoto() {
		ColorMatrix m = new ColorMatrix();
		if ("gray".equals(filter)) {
			m.setSaturation(0);
		} else if ("sepia".equals(filter)) {
			m.setSaturation(0);
			ColorMatrix tone = new ColorMatrix();
			tone.setScale(1f, 0.85f, 0.6f, 1f);
			m.postConcat(tone);
		} else if ("vivid".equals(filter)) {
			m.setSaturation(2);
		} else if ("invert".equals(filter)) {
			m.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
		}
		Bitmap photo = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(m));
		new Canvas(photo).drawBitmap(source, 0, 0, paint);
		return photo;
	}

	final Bitmap getFrame() {
		return frame;
	}

	/**
	 * Shows the filtered photo under its frame.
	 */
	final void update() {
		Bitmap photo = getPhoto();
		if (frame != null) {
			new Canvas(photo).drawBitmap(frame, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), null);
		}
		setImageBitmap(photo);
	}
}
