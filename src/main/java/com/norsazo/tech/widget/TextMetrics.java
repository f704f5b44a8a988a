package com.norsazo.tech.widget;

import android.graphics.Paint;

/**
 * Measures text drawn at one text size.
 */
public final class TextMetrics
{
	private final Paint paint = new Paint();

	public TextMetrics(float textSize)
	{
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
	}

	public final void setTextSize(float textSize)
	{
		paint.setTextSize(textSize);
	}

	public final void setSize(float textSize)
	{
		setTextSize(textSize);
	}

	/** Height from the top to the bottom of the font, rounded up. */
	public final int getHeight()
	{
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.bottom - fm.top);
	}

	/** Distance between two baselines, rounded up. */
	public final int getLineHeight()
	{
		return (int) Math.ceil(paint.getFontSpacing());
	}

	/** Width of the text in pixels, rounded up; null counts as empty. */
	public final int measure(String text)
	{
		return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
	}

	public final int measureWidth(String text)
	{
		return measure(text);
	}
}
