package com.norsazo.tech.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes a JPEG stream with the platform's decoder; null when the stream holds no image.
 */
public final class JpegDecoder {
	public Bitmap decode(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}
}
