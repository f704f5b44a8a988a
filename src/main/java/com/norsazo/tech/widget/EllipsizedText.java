/*
 * Draws one line of text that, when not auto-sized, is cut and ended with an ellipsis to fit its
 * width. In auto-size mode the setters resize the widget to the measured text at the current font
 * size, and setWidth and setHeight are ignored. Otherwise those setters take effect and
 * updateEllipsis recomputes the shown text. onDraw paints the background, border and text, and
 * redoes the cut against the canvas clip width on each draw.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * 省略号文本框
 */
public final class EllipsizedText extends Widget {
	/**
	 * Shared by all instances; 0 means not measured yet, so the ellipsis is measured on first use.
	 */
	private static int ellipsisWidth = 0;

	private String text = "";
	private boolean autoWidth = true;
	private boolean ellipsisEnabled = true;
	private boolean underline = false;
	private int extraSpacing = 0;
	private String displayedText = "";
	private TextPaint paint;
	private int fontSizeLevel = 2;
	private float fontSize = defaultTextSize;

	public EllipsizedText() {
		backgroundColor = 0;
		selectedBackgroundColor = 0;

		height = RenderView.getInstance().getFontHeight();
		paint = new TextPaint();
		paint.setColor(0xFF000000);
		paint.setAntiAlias(true);
	}

	private static int getEllipsisWidth() {
		if (ellipsisWidth == 0) {
			ellipsisWidth = measureText("…");
		}
		return ellipsisWidth;
	}

	/**
	 * Does nothing in auto-size mode or when the ellipsis is off. Example: width 100 and an
	 * ellipsis 10 wide keep as much text as fits in 90, then append the ellipsis.
	 */
	private void updateEllipsis() {
		if (autoWidth) {
			return;
		}
		if (!ellipsisEnabled) {
			return;
		}

		if (measureText(text) <= width) {
			displayedText = text;
		} else {
			displayedText = cutToWidth(text, width - getEllipsisWidth()) + "…";
		}
	}

	public final void disableEllipsis() {
		this.ellipsisEnabled = false;
		this.updateEllipsis();
		invalidate();
	}

	@Override
	public final void setWidth(int width) {
		// In auto-size mode the width follows the text, so outside requests are ignored.
		if (!autoWidth) {
			super.setWidth(width);
			invalidate();
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// The cut uses the clip width, not the stored width, and is redone on every draw.
		int width = canvas.getClipBounds().right - canvas.getClipBounds().left;
		paint.setTextSize(fontSize);
		// The background is filled only when its alpha byte is nonzero.
		if ((resolvedBackgroundColor & 0xFF000000) != 0x00000000) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(resolvedBackgroundColor);
			canvas.drawRect(0, 0, this.width, this.height, paint);
		}
		if (this.hasBorder()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(resolvedBorderColor);
			canvas.drawRect(0, 0, this.width, this.height, paint);
			paint.setStyle(Paint.Style.FILL);
		}

		if (focused) {
			paint.setColor(resolvedSelectedTextColor);
		} else {
			paint.setColor(resolvedTextColor);
		}

		if (!ellipsisEnabled) {
			// Putting the baseline at minus the font's top metric places the top of the glyphs at
			// y 0.
			canvas.drawText(text, 0, 0 - paint.getFontMetrics().top, paint);
			return;
		}

		if (measureText(text) <= width) {
			displayedText = text;
		} else {
			displayedText = cutToWidth(text, width - getEllipsisWidth()) + "…";
		}
		canvas.drawText(displayedText, 0, 0 - paint.getFontMetrics().top, paint);
	}

	public final void setText(String text) {
		// Null is stored as an empty string.
		this.text = (text == null) ? "" : text;
		if (this.autoWidth) {
			super.setWidth(
					measureWidth(this.text, this.fontSize));
			super.setHeight(
					getTextHeight(this.fontSize));
		}
		this.updateEllipsis();
		invalidate();
	}

	public final void setAutoSize(boolean autoSize) {
		// Turning auto-size off keeps the current size.
		this.autoWidth = autoSize;
		if (this.autoWidth) {
			super.setWidth(measureWidth(this.getText(), this.fontSize));
			super.setHeight(getTextHeight(this.fontSize));
		}
		this.updateEllipsis();
		invalidate();
	}

	public final String getText() {
		if (this.text == null) {
			this.text = "";
		}
		return this.text;
	}

	@Override
	public final void setHeight(int value) {
		{
			if (!this.autoWidth) {
				super.setHeight(value);
				this.updateEllipsis();
				invalidate();
			}
		}
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public final void setFontSizeLevel(int level) {
		this.fontSizeLevel = level;
		// Levels other than 1 to 3 keep the previous font size, but the level is still stored.
		switch (level) {
			case 1:
				this.fontSize = smallTextSize;
				break;
			case 2:
				this.fontSize = textSize;
				break;
			case 3:
				this.fontSize = largeTextSize;
				break;
		}
		if (this.autoWidth) {
			super.setWidth(
					measureWidth(this.text, this.fontSize));
			super.setHeight(
					getTextHeight(this.fontSize));
		}
	}
}
