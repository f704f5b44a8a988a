package com.norsazo.tech.widget;

/**
 * A container that stacks its children from top to bottom inside its padding.
 */
public final class ListBox extends Container
{
	private int leftPadding = 0;
	private int rightPadding = 0;
	private int topPadding = 0;
	private int bottomPadding = 0;

	/** Whether the children take the inner width of the box. */
	private boolean autoResize = false;

	/**
	 * Removes the children and scrolls back to the top.
	 */
	public final void reset()
	{
		clearChildren();
		scrollY = 0;
		contentHeight = 0;
	}

	public final void setLeftPadding(int value)
	{
		this.leftPadding = value;
	}

	public final void setRightPadding(int value)
	{
		this.rightPadding = value;
	}

	public final void setTopPadding(int value)
	{
		this.topPadding = value;
	}

	public final void setBottomPadding(int value)
	{
		this.bottomPadding = value;
	}

	public final void setAutoResize(boolean value)
	{
		this.autoResize = value;
	}

	@Override
	public final void relayout()
	{
		int y = topPadding - scrollY;
		for (int i = 0; i < children.items.size(); i++)
		{
			Widget child = (Widget) children.get(i);
			if (!child.isVisible())
			{
				continue;
			}
			if (autoResize)
			{
				child.setWidth(width - leftPadding - rightPadding - (scrollable ? scrollbarWidth : 0));
			}
			child.setLeft(leftPadding);
			child.setTop(y);
			y += child.getHeight();
		}
		contentHeight = y + scrollY + bottomPadding;
		if (initialized)
		{
			setHeight(contentHeight);
		}
		invalidate();
	}
}
