/*
 * A square check box as tall and wide as one font line. A click or the centre key flips its state
 * and redraws it, and onDraw paints a filled square, a grey outline and, when checked, a green
 * tick.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * A box that a click or the centre key checks and unchecks.
 */
public final class CheckBox extends MenuItem
{
	private boolean checked = false;

	public CheckBox()
	{
		int size = RenderView.getInstance().getFontHeight();
		this.width = size;
		this.height = size;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	public final void setChecked(boolean value)
	{
		this.checked = value;
		invalidate();
	}

	@Override
	public final boolean onClick()
	{
		setChecked(!checked);
		return true;
	}

	@Override
	boolean handleKey(int keyCode)
	{
		// The && short-circuits, so onClick runs only for the centre key; since onClick always
		// returns true, the key counts as used exactly then.
		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER && onClick();
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		if (!isVisible())
		{
			return;
		}
		// One pixel less than the smaller side keeps the outline inside the bounds; a font height
		// of 20 gives 19.
		int side = Math.min(width, height) - 1;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(focused ? 0xFF8CE0F7 : 0xFFFFFFFF);
		canvas.drawRect(0, 0, side, side, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xFF666666);
		canvas.drawRect(0, 0, side, side, paint);
		if (checked)
		{
			// side 19 gives max(2, 2) = 2; side 40 gives 5.
			paint.setStrokeWidth(Math.max(2, side / 8));
			paint.setColor(0xFF1A8F1A);
			canvas.drawLine(side * 0.2f, side * 0.5f, side * 0.42f, side * 0.75f, paint);
			canvas.drawLine(side * 0.42f, side * 0.75f, side * 0.82f, side * 0.25f, paint);
		}
		// Puts the stroke width back to 0 so later drawing with this paint is not thickened.
		paint.setStrokeWidth(0);
	}
}
