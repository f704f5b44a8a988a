package com.norsazo.tech.image.ninepatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norsazo.tech.widget.Widget;

/**
 * A stretchable image read from a "__9.png" file: black pixels on the top and left one-pixel border
 * mark the columns and rows that stretch; the corners and edges outside them keep their size.
 */
public final class NinePatchChunk {
	private Bitmap bitmap;
	private int stretchLeft;
	private int stretchRight;
	private int stretchTop;
	private int stretchBottom;
	private String name;
	private Paint paint = new Paint();

	/**
	 * Throws when the data is no image of at least 3x3 pixels. Without marks on a side, the whole
	 * side stretches.
	 */
	public static NinePatchChunk fromData(byte[] data) {
		Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
		int width = source.getWidth() - 2;
		int height = source.getHeight() - 2;
		NinePatchChunk chunk = new NinePatchChunk();
		// Unfiltered, so that a stretched part takes no colour from the part beside it.
		chunk.paint.setFilterBitmap(false);
		chunk.bitmap = Bitmap.createBitmap(source, 1, 1, width, height);
		chunk.stretchLeft = width;
		for (int x = 0; x < width; x++) {
			if (isMark(source.getPixel(x + 1, 0))) {
				chunk.stretchLeft = Math.min(chunk.stretchLeft, x);
				chunk.stretchRight = x + 1;
			}
		}
		if (chunk.stretchRight == 0) {
			chunk.stretchLeft = 0;
			chunk.stretchRight = width;
		}
		chunk.stretchTop = height;
		for (int y = 0; y < height; y++) {
			if (isMark(source.getPixel(0, y + 1))) {
				chunk.stretchTop = Math.min(chunk.stretchTop, y);
				chunk.stretchBottom = y + 1;
			}
		}
		if (chunk.stretchBottom == 0) {
			chunk.stretchTop = 0;
			chunk.stretchBottom = height;
		}
		return chunk;
	}

	private static boolean isMark(int pixel) {
		return pixel == 0xFF000000;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Draws the image stretched over the rectangle x, y, width, height.
	 */
	public void draw(Canvas canvas, int x, int y, int width, int height, Widget widget) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] sx = { 0, stretchLeft, stretchRight, w };
		int[] sy = { 0, stretchTop, stretchBottom, h };
		int[] dx = { x, x + stretchLeft, x + width - (w - stretchRight), x + width };
		int[] dy = { y, y + stretchTop, y + height - (h - stretchBottom), y + height };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (sx[i + 1] > sx[i] && sy[j + 1] > sy[j] && dx[i + 1] > dx[i] && dy[j + 1] > dy[j]) {
					canvas.drawBitmap(bitmap, new Rect(sx[i], sy[j], sx[i + 1], sy[j + 1]),
							new Rect(dx[i], dy[j], dx[i + 1], dy[j + 1]), paint);
				}
			}
		}
	}
}
