/*
 * Builds a TextBlock: when there is a parent it starts from the parent's layout bounds, then
 * applies relative layout. It then applies AutoSize as auto height, the common attributes,
 * MaxHeight, WordWrap, AutoRoll as scrolling, Line as the maximum line count and Text. Finally it
 * lays the block out again and attaches it.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.TextBlock;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class TextFieldParser extends ComponentStyler{
	public TextFieldParser(){
		this.loadStyle("TextField");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent){
		TextBlock element=new TextBlock();
		// A null pWidget skips the bounds copy, leaving the block with its default bounds.
		if(pWidget!=null){
			element.setLayoutBounds(pWidget.getLayoutBounds());
		}
		this.applyRelativeLayout(pElement0, element, pWidget);
		
		//自动缩小大小生成
		String autoSize=VariableManagers.getInstance().getAttribute(pElement0,"AutoSize",0);
		if(autoSize!=null){
			// For this widget AutoSize controls auto height only.
			element.setAutoHeight(this.parseBoolean(autoSize));
		}

		this.applyCommonAttributes(pElement0, element,pWidget);
		
		//getMaxHeight
		String maxHeight=VariableManagers.getInstance().getAttribute(pElement0,"MaxHeight",0);
		// MaxHeight and Line both go through parseLength, so they accept the same formats as other
		// sizes.
		if(maxHeight!=null) element.setMaxHeight(this.parseLength(maxHeight));
		
		//getWordWrap
		String wordWrap=VariableManagers.getInstance().getAttribute(pElement0,"WordWrap",0);
		if(wordWrap!=null) element.setWrapText(this.parseBoolean(wordWrap));
		
    	//autoRoll
    	String autoRoll=VariableManagers.getInstance().getAttribute(pElement0,"AutoRoll",0);
    	if(autoRoll!=null){
    		element.setScrolling(this.parseBoolean(autoRoll));
    	}
    	
    	//Line
    	String line=VariableManagers.getInstance().getAttribute(pElement0,"Line",0);
    	if(line!=null){
    		element.setMaxLines(this.parseLength(line));
    	}
    	
    	//getText
    	String text=VariableManagers.getInstance().getAttribute(pElement0,"Text",0);
    	if(text!=null) element.setText(text);
    	
    	// Relative layout runs a second time, after the text and size limits are set.
    	this.applyRelativeLayout(pElement0, element,pWidget);
		
		element.setParent(pWidget);
	}
}
