/*
 * Builds the Container for a checked list and stores Separator, GetUncheckedValues and CountToVar
 * in a List as the container's data. The preselected values go into the static selectedValues map
 * while its children render, so nested CheckBoxParser calls can check the matching boxes. The map
 * is reset to null afterwards.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class CheckedListParser extends PanelParser
{
	//临时产生
	public static Map selectedValues=null;
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		Container element=new Container();
		this.copySize(element, pWidget);
		
		this.allowFocusRegistration = true;
		
		this.applyPanelAttributes(pElement0, element, pWidget);
		
		// The data list keeps a fixed order: index 0 is the separator, 1 is GetUncheckedValues and
		// 2 is CountToVar.
		List list=new List();
		
		//分割符号
		String separator=VariableManagers.getInstance().getAttributeOrDefault(pElement0,"Separator","`",0);
		list.add(separator);
		
		//返回未选定的值
		String getUncheckedValues=VariableManagers.getInstance().getAttributeOrDefault(pElement0,"GetUncheckedValues","",0);
		list.add(getUncheckedValues);
		
		//计数到变量
		String countToVar=VariableManagers.getInstance().getAttributeOrDefault(pElement0,"CountToVar","",0);
		list.add(countToVar);
		
		//选定的值
		String selectedValuesStr=VariableManagers.getInstance().getAttribute(pElement0,"SelectedValues",0);
		if(selectedValuesStr==null)
		{
			CheckedListParser.selectedValues=null;
		}
		else
		{
			CheckedListParser.selectedValues=new Map();
			String[] array=StringProcessor.split(selectedValuesStr, separator);
			
			for(String value:array)
			{
				// Empty pieces are skipped, so they can never match a checkbox's data.
				if(!value.equals("")) CheckedListParser.selectedValues.put(value, value);
			}
		}
		
		element.setData(list);
		
		element.setParent(pWidget);
		
		this.getContext().renderChildren(element, pElement0,parent);
		
		// Cleared after rendering, so check boxes outside this list fall back to their own Checked
		// attribute.
		CheckedListParser.selectedValues=null;
	}
}
