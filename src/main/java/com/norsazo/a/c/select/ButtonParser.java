/*
 * Builds a StyledButton from an XML element: shared attributes, an optional Text and a numeric
 * Style are applied first. The button is then attached under the given widget, laid out relative
 * to it and given focus settings. Last, the element's child nodes are rendered into the button.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.StyledButton;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class ButtonParser extends ComponentStyler
{
	public ButtonParser()
	{
		this.loadStyle("Button");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		StyledButton element=new StyledButton();
		this.applyCommonAttributes(pElement0, element, pWidget);
		
		//text
		String text=VariableManagers.getInstance().getAttribute(pElement0,"Text",0);
		if(text!=null) element.setText(text);
		
		String style=VariableManagers.getInstance().getAttribute(pElement0,"Style",0);
		if(style!=null&&!style.equals(""))
		{
			// Style is read as a decimal integer, and Integer.parseInt throws
			// NumberFormatException for anything else; an empty Style is skipped before parsing.
			element.setStyle(Integer.parseInt(style));
		}
		
		element.setParent(pWidget);
		
		this.applyRelativeLayout(pElement0, element, pWidget);
		
		this.applyFocus(pElement0, element);
		
		// Children render only after the button is attached and positioned, so the button is their
		// parent widget.
		this.getContext().renderChildren(element, pElement0,parent);
	}
}
