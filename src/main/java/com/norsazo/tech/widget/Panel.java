package com.norsazo.tech.widget;

/**
 * A widget that arranges its children and, when scrollable, scrolls them vertically: a drag moves
 * them, and a release at speed lets them run on in a ScrollThread.
 */
public abstract class Panel extends Widget
{
	/** Bottom of the last child placed. */
	protected int cursorY = 0;

	/** Height of all children together. */
	protected int contentHeight = 0;

	/** Whether the children scroll, with a scroll bar drawn at the right. */
	protected boolean scrollable = false;

	/** Whether the panel takes the height of its children. */
	protected boolean initialized = false;

	/** Cleared to stop a running ScrollThread. */
	volatile boolean running = false;

	/** How far the children are scrolled up. */
	protected int scrollY = 0;

	protected int scrollbarWidth = 4;
	protected int scrollTrackColor = 0xFFE6E6E6;
	protected int scrollThumbColor = 0xFF2EA8E3;

	/**
	 * Places a child that was just added at the end of the children.
	 */
	public abstract void arrangeChild(Widget child);

	/**
	 * Places all children again.
	 */
	public abstract void relayout();

	/**
	 * Places again the children that follow the given one.
	 */
	public abstract void relayoutFrom(Widget child);

	public boolean canScrollUp(int pixels)
	{
		return isScrollable() && scrollY - pixels >= 0;
	}

	public boolean canScrollDown(int pixels)
	{
		return isScrollable() && scrollY + pixels <= contentHeight - getHeight();
	}

	public boolean isScrollable()
	{
		return scrollable;
	}

	public final void setScrollable(boolean value)
	{
		this.scrollable = value;
		invalidate();
	}

	/**
	 * Whether scrolling is off, so that focus moves do not scroll this panel.
	 */
	public final boolean isScrollLocked()
	{
		return !isScrollable();
	}

	/**
	 * Makes the panel take the height of its children.
	 */
	public final void setAutoSize(boolean value)
	{
		this.initialized = value;
	}

	public final boolean isAutoLayout()
	{
		return initialized;
	}

	public final int getLayoutWidth()
	{
		return layoutWidth;
	}

	/**
	 * Moves the children by dy (negative scrolls the content up), kept within the content.
	 * 
	 * @return the distance actually moved.
	 */
	public final int scrollBy(int dy)
	{
		if (!isScrollable())
		{
			return 0;
		}
		int max = Math.max(0, contentHeight - getHeight());
		int target = Math.max(0, Math.min(max, scrollY - dy));
		int moved = scrollY - target;
		if (moved != 0)
		{
			scrollY = target;
			for (int i = 0; i < children.items.size(); i++)
			{
				Widget child = (Widget) children.get(i);
				child.setTop(child.getTop() + moved);
			}
			invalidate();
		}
		return moved;
	}

	/**
	 * Scrolls so that the given descendant is shown whole.
	 */
	public final void scrollTo(Widget widget)
	{
		int top = widget.getScreenY() - getScreenY();
		if (top < 0)
		{
			scrollBy(-top);
		}
		else if (top + widget.getHeight() > getHeight())
		{
			scrollBy(getHeight() - top - widget.getHeight());
		}
	}

	/**
	 * A touch went down on the panel: a running scroll stops.
	 */
	@Override
	public boolean onTouchDown()
	{
		running = false;
		return isScrollable();
	}

	/**
	 * The touch moved by dy: the children follow it.
	 */
	@Override
	public boolean onTouchMove(int dy)
	{
		if (!isScrollable())
		{
			return false;
		}
		scrollBy(dy);
		return true;
	}

	/**
	 * The touch was released at the given vertical speed (px/s): the children run on.
	 */
	@Override
	public boolean onTouchRelease(int speed)
	{
		if (!isScrollable())
		{
			return false;
		}
		running = true;
		new ScrollThread(this, speed).start();
		return true;
	}
}
