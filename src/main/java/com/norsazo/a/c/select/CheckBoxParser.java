/*
 * Builds a CheckBox from an XML element and decides whether it starts checked. When
 * CheckedListParser.selectedValues is set, the box is checked if the string it is bound to is a
 * key of that map. Otherwise the Checked attribute decides.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.CheckBox;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class CheckBoxParser extends ComponentStyler
{
	public CheckBoxParser()
	{
		this.loadStyle("CheckBox");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		CheckBox checkBox=new CheckBox();
		
		this.applyInputAttributes(pElement0, checkBox, pWidget);
		
		// CheckedListParser fills selectedValues just before rendering its children and clears it
		// afterwards, so inside such a list the Checked attribute is ignored.
		if(CheckedListParser.selectedValues!=null)
		{
			//当前绑定的数据
			String data=(String)checkBox.getData();
			if(data!=null&&CheckedListParser.selectedValues.containsKey(data))
			{
				checkBox.setChecked(true);
			}
		}
		else
		{
			//checked
			String checked=VariableManagers.getInstance().getAttribute(pElement0,"Checked",0);
			if(checked!=null) checkBox.setChecked(this.parseBoolean(checked));
		}
		
		this.applyRelativeLayout(pElement0, checkBox, pWidget);
		
		checkBox.setParent(pWidget);
		
		this.applyFocus(pElement0, checkBox);
	}
}
