package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/**
 * A tap that a Page raises on its event bus: the screen points where the touch started and ended.
 */
public final class TouchArgs extends EventArgs
{
	public int x1;
	public int y1;
	public int x2;
	public int y2;

	public TouchArgs(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
