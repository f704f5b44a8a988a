/*
 * Builds an EllipsizedText label, reading FontSize and AutoSize before the shared attributes and
 * attaching the label under the parent last. No child elements are rendered.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.EllipsizedText;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

/**
 * Builds an EllipsizedText; Text is applied after the common attributes.
 */
public final class LabelParser extends ComponentStyler{
	public LabelParser(){
		this.loadStyle("Label");
	}
	
	@Override
   	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent){
		EllipsizedText ellipsizedText=new EllipsizedText();
		
		//FontSize
		String fontSize=VariableManagers.getInstance().getAttribute(pElement0,"FontSize",0);
		// An empty FontSize is skipped, and a non-integer one such as "large" is caught and
		// ignored, so the default level stays.
		if(fontSize!=null&&!fontSize.equals(""))
		{
			try
			{
				ellipsizedText.setFontSizeLevel(Integer.parseInt(fontSize));
			}
			catch(Exception err){}
		}
		
		//自动缩小大小生成
		String autoSize=VariableManagers.getInstance().getAttribute(pElement0,"AutoSize",0);
		// Only an AutoSize that is present changes the setting; without it the widget keeps its
		// default.
		if(autoSize!=null) ellipsizedText.setAutoSize(this.parseBoolean(autoSize));

		this.applyCommonAttributes(pElement0, ellipsizedText, pWidget);
    	
    	//getText
    	String text=VariableManagers.getInstance().getAttribute(pElement0,"Text",0);
    	if(text!=null) ellipsizedText.setText(text);
    	
    	this.applyRelativeLayout(pElement0, ellipsizedText, pWidget);
		
		ellipsizedText.setParent(pWidget);
	}
}
