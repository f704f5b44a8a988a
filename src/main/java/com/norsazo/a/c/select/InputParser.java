/*
 * Builds a TextBox from an XML element: input attributes come first, then each optional text
 * attribute that is present, then common attributes, relative layout, attachment under the parent
 * and focus. An absent attribute leaves the box's own default in place. No child elements are
 * rendered.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.TextBox;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class InputParser extends ComponentStyler
{
	public InputParser()
	{
		this.loadStyle("Input");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		TextBox textBox=new TextBox();
		applyInputAttributes(pElement0,textBox, pWidget);
    	
    	//Text
    	String text=VariableManagers.getInstance().getAttribute(pElement0,"Text",0);
    	if(text!=null) textBox.setText(text);
    	
    	String style=VariableManagers.getInstance().getAttribute(pElement0,"Style",0);
    	// Only the exact Style "Gray" has an effect: it calls focus on the box while it is being
    	// built. Any other Style is ignored here.
    	if(style!=null&&style.equals("Gray"))
    	{
    		textBox.focus();
    	}
    	
    	//允许用户修改内容
    	String readOnly=VariableManagers.getInstance().getAttribute(pElement0,"ReadOnly",0);
    	if(readOnly!=null)
    	{
    		textBox.setReadOnly(this.parseBoolean(readOnly));
    	}
    	
    	//默认文本
    	String defaultText=VariableManagers.getInstance().getAttribute(pElement0,"DefaultText",0);
    	if(defaultText!=null)
    	{
    		textBox.setPlaceholder(defaultText);
    	}
    	
    	//文本类型
    	String type=VariableManagers.getInstance().getAttribute(pElement0,"Type",0);
    	if(type!=null)
    	{
    		textBox.setInputType(type);
    	}
    	
    	String tips=VariableManagers.getInstance().getAttribute(pElement0,"Tips",0);
    	if(tips!=null)
    	{
    		// The Tips value is stored as the box's name.
    		textBox.setName(tips);
    	}

    	//输入法
    	String inputMethod=VariableManagers.getInstance().getAttribute(pElement0,"InputMethod",0);
    	if(inputMethod!=null)
    	{
    		// InputMethod is passed unchanged to setHint.
    		textBox.setHint(inputMethod);
    	}

    	//最大字符数
    	String maxCharCount=VariableManagers.getInstance().getAttribute(pElement0,"MaxCharCount",0);
    	if(maxCharCount!=null)
    	{
    		// MaxCharCount goes through parseLength, the same converter the parsers use for sizes.
    		textBox.setMaxLength(this.parseLength(maxCharCount));
    	}
    	
    	// Common attributes run after the text-specific ones, so any property both of them set
    	// ends with the common value.
    	this.applyCommonAttributes(pElement0, textBox, pWidget);
    	this.applyRelativeLayout(pElement0, textBox, pWidget);
		
		textBox.setParent(pWidget);
		
		this.applyFocus(pElement0, textBox);
	}
}
