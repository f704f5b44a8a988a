package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A bar that is not focused or clicked, such as a title or tool bar. Style 1 is gray, style 2
 * blue, style 3 light; any other style fills with the background color.
 */
public final class StaticBar extends Widget
{
	private int style = 0;

	public final void setStyle(int style)
	{
		this.style = style;
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		if (!isVisible())
		{
			return;
		}
		int top;
		int bottom;
		switch (style)
		{
			case 1:
				top = 0xFF7F7F7F;
				bottom = 0xFF4D4D4D;
				break;
			case 2:
				top = 0xFF02B3E5;
				bottom = 0xFF017CB4;
				break;
			case 3:
				top = 0xFFF2F2F2;
				bottom = 0xFFE6E6E6;
				break;
			default:
				top = resolvedBackgroundColor;
				bottom = resolvedBackgroundColor;
				break;
		}
		paint.setStyle(Paint.Style.FILL);
		if ((top & 0xFF000000) != 0)
		{
			paint.setShader(new LinearGradient(0, 0, 0, height, top, bottom, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, width, height, paint);
			paint.setShader(null);
		}
		if (hasBorder())
		{
			paint.setColor(resolvedBorderColor);
			canvas.drawLine(0, height - 1, width, height - 1, paint);
		}
	}
}
