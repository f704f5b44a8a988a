/*
 * Draws a single-line text field on a Canvas and routes key presses as a KeyScreen subclass.
 * onDraw paints a rounded frame whose look depends on focus, then a cursor line when editable,
 * then the text, with asterisks for the Password input type or the placeholder when the text is
 * empty. Editing is handed off: DPAD_CENTER posts EditMode when read-only, or else sends message 1
 * to the render view's handler. New text comes back through onEvent, which calls setText.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;

public final class TextBox extends KeyScreen implements EventListener
{
	private String text;
	private int cursor;

	private RichEditConstants listener;

	private String inputType;
	private String hint;
	private String name;
	private int maxLength;
	private final int padding;

	private String placeholder;

	private int focusState;

	private boolean readOnly;

	public TextBox() 
	{
		this.text = "";
		this.cursor = 0;
		this.listener = null;
		this.inputType = "";
		this.hint = "";
		this.name = "";
		this.maxLength = -1;
		this.padding = 5;
		this.placeholder = null;
		this.focusState = 0;
		this.readOnly = false;
		this.width = RenderView.getInstance().getScreenWidth();
		this.setFocusable(true);
		this.setClickable(true);
		this.focusState = 0;
		this.backgroundColor = 11776947;
		this.selectedBackgroundColor = Color.WHITE;
		this.selectedBorderColor = Color.WHITE;
		this.borderColor = Color.BLACK;
		this.selectedTextColor = Color.BLACK;
	}
	/**
	 * One asterisk per character, so "abc" draws as "***" and only the length shows.
	 */
	private static String maskText(final String s) {
		final StringBuffer masked = new StringBuffer("");
		for (int i = 0; i < s.length(); ++i) {
			masked.append("*");
		}
		return masked.toString();
	}
	@Override
	public final void onDraw(final Canvas canvas) {
		if (!this.isVisible()) {
			return;
		}
		this.paint.setAntiAlias(true);
		// Top of a line of text centered in the box; the drawText calls subtract the font's
		// negative top metric to turn it into a baseline.
		final int textY = (this.height - RenderView.getInstance().getFontHeight()) / 2 + 1;
		if (this.focused) {
			if (this.focusState == 1) {
				this.paint.setColor(-7544585);
				canvas.drawRoundRect(new RectF(0.0f, 0.0f, this.width, this.height), 3.0f, 3.0f, this.paint);
			}
			else {
				this.paint.setColor(-7544585);
				canvas.drawRoundRect(new RectF(0.0f, 0.0f, this.width, this.height), 3.0f, 3.0f, this.paint);
			}
			// The cursor is hidden when read-only, and while the placeholder shows for empty text.
			if (!this.readOnly && (this.placeholder == null || !"".equals(this.text))) {
				// cursor in the inverted color, alpha kept
				final int color = (this.resolvedSelectedBackgroundColor & 0xFF000000) | (~this.resolvedSelectedBackgroundColor & 0xFFFFFF);
				this.paint.setColor(color);
				this.paint.setStrokeWidth(2.0f);
				// cursor indexes into text; setText keeps it at text.length(), so the line sits
				// after the last character, offset by padding plus 3.
				final String text = this.text.substring(0, this.cursor);
				final int cursorX = RenderView.getInstance().font.measureWidth(text);
				canvas.drawLine(3 + cursorX + this.padding, textY, cursorX + 3 + this.padding, textY + RenderView.getInstance().getFontHeight() - 2, this.paint);
			}
		}
		else {
			this.paint.setColor(this.resolvedBorderColor);
			canvas.drawRoundRect(new RectF(0.0f, 0.0f, this.width, this.height), 3.0f, 3.0f, this.paint);
			this.paint.setColor(Color.WHITE);
			canvas.drawRoundRect(new RectF(2.0f, 2.0f, this.width - 2, this.height - 2), 3.0f, 3.0f, this.paint);
		}
		this.paint.setColor(this.resolvedTextColor);
		// Masking comes before the placeholder, so an empty password field shows neither.
		if (this.inputType.equals("Password")) {
			canvas.drawText(maskText(this.text), this.padding + 2, textY - this.paint.getFontMetrics().top, this.paint);
		}
		else if (this.placeholder != null && "".equals(this.text)) {
			canvas.drawText(this.placeholder, this.padding + 2, textY - this.paint.getFontMetrics().top, this.paint);
		}
		else {
			canvas.drawText(this.text, this.padding + 2, textY - this.paint.getFontMetrics().top, this.paint);
		}
	}
	@Override
	public final void onEvent(final Object sender, final EventArgs args) {
		// Treats args as TextEventArgs; the edited text replaces the content and moves the cursor
		// to the end.
		this.setText(((TextEventArgs)args).text);
	}
	public final void setPlaceholder(final String placeholder) {
		this.placeholder = placeholder;
	}
	public final void setReadOnly(final boolean readOnly) {
		this.readOnly = readOnly;
	}
	/**
	 * Marks the field as explicitly focused and changes its selected background.
	 */
	public final void focus() {
		this.focusState = 1;
		this.selectedBackgroundColor = 16776165;
	}
	public final void setText(final String text) {
		// null is stored as empty text, so later length and substring calls stay valid.
		this.text = ((text == null) ? "" : text);
		this.cursor = this.text.length();
		this.invalidate();
	}
	public final String getText() {
		return this.text;
	}
	public final void setMaxLength(final int maxLength) {
		this.maxLength = maxLength;
	}
	public final void setName(final String name) {
		this.name = name;
	}
	public final void setHint(final String hint) {
		this.hint = hint;
	}
	@Override
	public final boolean handleKey(final int keyCode) {
		// A read-only field consumes no keys; DPAD_CENTER there posts EditMode instead of starting
		// input.
		if (this.readOnly) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				this.getEventBus().post(new EditMode());
			}
			return false;
		}
		// The listed navigation, call and negative codes return false so another handler can take
		// them; every other key is reported as handled.
		switch (keyCode) {
			case -12:
			case -7:
			case -6:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				return false;
			}
			default: {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					RenderView.getInstance().handler.sendEmptyMessage(1);
				}
				return true;
			}
		}
	}
	public final void setInputType(final String inputType) {
		this.inputType = inputType;
	}
	@Override
	public final boolean isReady() {
		// Starts editing as if DPAD_CENTER were pressed, then reports ready at once.
		this.handleKey(KeyEvent.KEYCODE_DPAD_CENTER);
		return true;
	}

}
