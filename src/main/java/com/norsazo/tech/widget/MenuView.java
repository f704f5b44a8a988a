package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norsazo.common.List;

/**
 * The list of a drop-down: items stacked one below the other on a white ground.
 */
public final class MenuView extends Widget
{
	/**
	 * Gets the items: the children of the list.
	 */
	public final List getItems()
	{
		return children;
	}

	/**
	 * Places an item just made a child below the children before it.
	 */
	public final void addItem(TextLabel item)
	{
		int top = 0;
		for (int i = 0; i < children.items.size() && children.get(i) != item; i++)
		{
			top += ((Widget) children.get(i)).getHeight();
		}
		item.setLeft(0);
		item.setTop(top);
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, width, height, paint);
	}
}
