/*
 * Builds a 1-pixel-wide divider one font height tall. On bind, it places the divider at the host
 * editor's current lineX and lineTop, makes itself the host's cursor element and adds the divider
 * as a line of the host's content panel.
 */
package com.norsazo.tech.widget;

final class DefaultItemStyle extends Renderable
{
	public DefaultItemStyle(RichEdit owner)
	{
		super(owner);
		this.owner = owner;
		
		divider.setBackgroundColor(0xFF000000);
		divider.disableEllipsis();
		divider.setAutoSize(false);
		divider.setFocusable(false);
		divider.setWidth(1);
		int height = RenderView.getInstance().getFontHeight ();
		divider.setHeight(height);
		content = divider;
	}
	
	/** 分隔线 */
	EllipsizedText divider = new EllipsizedText();	
	/** RichEdit 对象 */
	private RichEdit owner;

	@Override
	public final void bind(RichEdit host)
	{
		this.host = host;
		host.cursorElement = this;

		setLeft(host.lineX);
		setTop(host.lineTop);
				
		if(host.isFocusable())
		{
			// Focusability follows the host. A non-focusable host leaves the divider
			// non-focusable, as the constructor set it.
			this.divider.setFocusable ( true );
		}
		
		divider.setParent(this.host.contentPanel);
		host.addLine(divider);
		host.advanceLineX(0);
	}
}
