/*
 * Builds a Container panel the size of its parent, applies panel attributes and relative layout,
 * attaches it, sets focus and renders child elements into it. It finishes layout once those
 * children exist. CheckedListParser and StatusParser reuse applyPanelAttributes on containers they
 * build themselves.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.Widget;

public class PanelParser extends ComponentStyler
{
	public PanelParser()
	{
		this.loadStyle("Panel");
	}
	
	/**
	 * Values are read raw from the element, and an empty value leaves the container's current
	 * setting unchanged.
	 */
	public final void applyPanelAttributes(XmlElement pElement0,Container element,Widget parent)
	{
		//autoSize
		String attr=pElement0.GetAttributeValue("AutoSize", "");
		if(!attr.equals("")) element.setAutoSize(this.parseBoolean(attr));
		
		this.applyCommonAttributes(pElement0, element, parent);
		
		attr=pElement0.GetAttributeValue("Strollable", "");
		if(!attr.equals("")) element.setScrollable(this.parseBoolean(attr));
		
		//取Round值
		attr=pElement0.GetAttributeValue("RoundBorder", "");
		if(!attr.equals(""))
		{
			// This is the same mapping InteractivePanelParser uses: All is 2, Top is 3, Bottom is
			// 4 and any other non-empty value is 1.
			element.setRoundBorder(attr.equals("All")?2:(attr.equals("Top")?3:
				(attr.equals("Bottom")?4:1)));
		}
		
		//取Style值
		attr=pElement0.GetAttributeValue("Style", "");
		// Style must be a decimal integer for Integer.parseInt to accept it.
		if(!attr.equals("")) element.setStyle(Integer.parseInt(attr));
	}
	
	@Override
	public void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		Container element=new Container();
		
		this.copySize(element, pWidget);
		
		this.applyPanelAttributes(pElement0, element,pWidget);
		
		this.applyRelativeLayout(pElement0, element, pWidget);
		
		element.setParent(pWidget);
		
		this.applyFocus(pElement0, element);
		
		this.getContext().renderChildren(element, pElement0,parent);
		
		// finishLayout runs last, after every child has been rendered and attached.
		element.finishLayout();
	}
}
