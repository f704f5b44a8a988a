package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norsazo.common.List;

/**
 * The list of a drop-down: items stacked one below the other on a white ground.
 */
public final class MenuView extends Widget
{
	private final List items = new List();

	public final List getItems()
	{
		return items;
	}

	/**
	 * Places the item below the items added before it.
	 */
	public final void addItem(TextLabel item)
	{
		int top = 0;
		for (int i = 0; i < items.items.size(); i++)
		{
			top += ((Widget) items.get(i)).getHeight();
		}
		item.setLeft(0);
		item.setTop(top);
		items.add(item);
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
