package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A panel whose children keep the positions the page gives them. It may take the height of its
 * children, scroll them, and draw its background with rounded corners.
 */
public class Container extends Panel implements Refreshable
{
	/** 1: rectangle, 2: all corners round, 3: top corners round, 4: bottom corners round. */
	private int roundBorder = 1;

	/** 2 draws a separator line at the bottom. */
	private int style = 0;

	public final void setRoundBorder(int value)
	{
		this.roundBorder = value;
		invalidate();
	}

	public final void setStyle(int value)
	{
		this.style = value;
		invalidate();
	}

	/**
	 * Children placed after the last layout change the content height.
	 */
	public final boolean hasPendingLayout()
	{
		return contentHeight != measureContent();
	}

	/**
	 * Called once the page has placed all children.
	 */
	public final void finishLayout()
	{
		relayout();
	}

	@Override
	public void refresh()
	{
		relayout();
	}

	/** Bottom of the lowest child, without the scroll offset. */
	int measureContent()
	{
		int bottom = 0;
		for (int i = 0; i < children.items.size(); i++)
		{
			Widget child = (Widget) children.get(i);
			if (child.isVisible())
			{
				bottom = Math.max(bottom, child.getBottom() + scrollY);
			}
		}
		return bottom;
	}

	@Override
	public void arrangeChild(Widget child)
	{
		relayout();
	}

	@Override
	public void relayout()
	{
		contentHeight = measureContent();
		if (initialized)
		{
			setHeight(contentHeight);
		}
		invalidate();
	}

	@Override
	public void relayoutFrom(Widget child)
	{
		relayout();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (!isVisible())
		{
			return;
		}
		paint.setAntiAlias(true);
		int fill = focused ? resolvedSelectedBackgroundColor : resolvedBackgroundColor;
		if ((fill & 0xFF000000) != 0)
		{
			paint.setColor(fill);
			paint.setStyle(Paint.Style.FILL);
			drawShape(canvas);
		}
		if (focused ? hasFocusBorder() : hasBorder())
		{
			paint.setColor(focused ? resolvedSelectedBorderColor : resolvedBorderColor);
			paint.setStyle(Paint.Style.STROKE);
			drawShape(canvas);
		}
		if (style == 2)
		{
			paint.setColor(0xFFB7B7B7);
			canvas.drawLine(0, height - 1, width, height - 1, paint);
		}
		if (scrollable && contentHeight > height)
		{
			// The thumb is as much shorter than the track as the content is taller than the panel.
			int thumbHeight = Math.max(1, height * height / contentHeight);
			int thumbTop = scrollY * (height - thumbHeight) / (contentHeight - height);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(scrollTrackColor);
			canvas.drawRect(width - scrollbarWidth, 0, width, height, paint);
			paint.setColor(scrollThumbColor);
			canvas.drawRect(width - scrollbarWidth, thumbTop, width, thumbTop + thumbHeight, paint);
		}
	}

	private void drawShape(Canvas canvas)
	{
		switch (roundBorder)
		{
			case 2:
				canvas.drawRoundRect(new RectF(0, 0, width - 1, height - 1), 6, 6, paint);
				break;
			case 3:
				// The rounded shape runs 6 px past the bottom, so only the top corners show.
				canvas.drawRoundRect(new RectF(0, 0, width - 1, height + 6), 6, 6, paint);
				break;
			case 4:
				canvas.drawRoundRect(new RectF(0, -6, width - 1, height - 1), 6, 6, paint);
				break;
			default:
				canvas.drawRect(0, 0, width - 1, height - 1, paint);
				break;
		}
	}
}
