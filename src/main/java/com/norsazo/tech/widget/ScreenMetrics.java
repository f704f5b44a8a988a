package com.norsazo.tech.widget;

/**
 * The length units of page layouts: em is the height of the default font, ew the width of one
 * Chinese character in it.
 */
public final class ScreenMetrics
{
	private static ScreenMetrics instance;

	public static synchronized ScreenMetrics getInstance()
	{
		if (instance == null)
		{
			instance = new ScreenMetrics();
		}
		return instance;
	}

	public final int getEmUnit()
	{
		return RenderView.getInstance().getFontHeight();
	}

	public final int getEwUnit()
	{
		return RenderView.getInstance().getFontWidth();
	}
}
