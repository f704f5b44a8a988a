package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/**
 * A raw touch raised by RenderView: the MotionEvent action, the point where the touch went down and
 * the movement since the previous sample (on ACTION_UP dy is the vertical speed in px/s).
 */
public final class TouchEventArgs extends EventArgs
{
	public int action;
	public int x;
	public int y;
	public int dx;
	public int dy;

	public TouchEventArgs(int action, int x, int y)
	{
		this(action, x, y, 0, 0);
	}

	public TouchEventArgs(int action, int x, int y, int dx, int dy)
	{
		this.action = action;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
	}
}
