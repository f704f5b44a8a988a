package com.norsazo.tech.widget;

/**
 * A page shown over the current page, such as the list of a drop-down.
 */
public class Popup extends Page
{
	/**
	 * Checks whether the popup is on the screen stack.
	 */
	public final boolean isOpen()
	{
		return RenderView.getInstance().getScreenStack().contains(this);
	}
}
