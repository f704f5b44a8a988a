/*
 * Builds a TabHost the size of its parent, applies common attributes and relative layout, and
 * attaches it. It applies relative layout again, renders child elements into it, and then calls
 * layout.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.TabHost;
import com.norsazo.tech.widget.Widget;

public final class TabHostParser extends ComponentStyler
{
	public TabHostParser()
	{
		this.loadStyle("TabHost");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		TabHost element=new TabHost();
		this.copySize(element, pWidget);
		
		this.applyCommonAttributes(pElement0, element,pWidget);
		
		this.applyRelativeLayout(pElement0, element, pWidget);
		
		element.setParent(pWidget);
		
		this.applyRelativeLayout(pElement0, element, pWidget);
		
		this.getContext().renderChildren(element, pElement0,parent);
		// layout runs after renderChildren, so it sees every rendered child.
		element.layout();
	}
}
