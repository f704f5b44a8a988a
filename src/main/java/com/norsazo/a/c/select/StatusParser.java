/*
 * Builds a status Container holding a new EllipsizedText and applies panel attributes and layout.
 * After attaching it, it hands it to the context's soft-key-bar layout and adds it to the page as
 * a horizontal group. Unlike PanelParser, it neither copies the parent's size nor renders child
 * elements.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.EllipsizedText;
import com.norsazo.tech.widget.Widget;

public final class StatusParser extends PanelParser{
	public StatusParser(){
		this.loadStyle("Status");
	}
	
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent){
		Container element=new Container();
		this.applyPanelAttributes(pElement0, element, pWidget);
		(new EllipsizedText()).setParent(element);
		this.applyRelativeLayout(pElement0, element, pWidget);
		element.setParent(pWidget);
		this.getContext().layoutSoftKeyBar(element);
		this.getContext().getRenderingPage().addHorizontalGroup(element);
	}
}
