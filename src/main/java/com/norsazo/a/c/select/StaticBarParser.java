/*
 * Builds a StaticBar with common attributes, an optional integer Style and relative layout, and
 * attaches it under the parent; it renders no children.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.StaticBar;
import com.norsazo.tech.widget.Widget;

public final class StaticBarParser extends ComponentStyler
{
	public StaticBarParser()
	{
		this.loadStyle("StaticBar");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		StaticBar element=new StaticBar();
		this.applyCommonAttributes(pElement0, element, pWidget);
		String style=pElement0.GetAttributeValue("Style");
		// The one-argument GetAttributeValue is used here. A Style that is not an integer makes
		// Integer.parseInt throw.
		if(style!=null) element.setStyle(Integer.parseInt(style));
		this.applyRelativeLayout(pElement0, element, pWidget);
		element.setParent(pWidget);
	}
}
