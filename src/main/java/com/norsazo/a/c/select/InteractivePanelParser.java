/*
 * Builds a clickable StyledPanel the size of its parent and maps AutoSize, Redirected, RoundBorder
 * and Style onto it. It then attaches the panel, applies focus, text and icon, and renders child
 * elements into it. After the children exist, it lays them out.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.StyledPanel;
import com.norsazo.tech.widget.Widget;

/**
 * 可点击的panel
 *
 */
public final class InteractivePanelParser extends ComponentStyler
{
	public InteractivePanelParser()
	{
		this.loadStyle("InteractivePanel");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		StyledPanel element=new StyledPanel();
		this.copySize(element, pWidget);
		
		// Attributes here are read straight from the element with an empty default, not through
		// VariableManagers as in most other parsers.
		String attr=pElement0.GetAttributeValue("AutoSize", "");
		if(!attr.equals("")) element.setAutoLayout(this.parseBoolean(attr));
		
		attr=pElement0.GetAttributeValue("Redirected", "");
		if(!attr.equals("")) element.setUseAppNavigation(this.parseBoolean(attr));
		
		this.applyInputAttributes(pElement0, element, pWidget);
		
		//取Round值
		attr=pElement0.GetAttributeValue("RoundBorder", "");
		if(!attr.equals(""))
		{
			// All maps to 2, Top to 3 and Bottom to 4; any other non-empty value maps to 1.
			element.setShapeMode(attr.equals("All")?2:(attr.equals("Top")?3:
				(attr.equals("Bottom")?4:1)));
		}
		
		//取Style值
		attr=pElement0.GetAttributeValue("Style", "");
		if(!attr.equals("")) element.setStyleMode(Integer.parseInt(attr));
		
		this.applyRelativeLayout(pElement0, element, pWidget);
		
		element.setParent(pWidget);
		
		this.applyFocus(pElement0, element);
		
		this.applyTextAndIcon(pElement0, element);
		
		// Relative layout runs a second time, after the panel is attached and its text and icon
		// are set.
		this.applyRelativeLayout(pElement0, element, pWidget);
		
		this.getContext().renderChildren(element, pElement0,parent);
		
		element.layoutChildren();
	}
}
