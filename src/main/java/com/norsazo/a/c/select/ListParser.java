/*
 * Builds a LoadingOverlay, registers it as the rendering page's input field and renders the
 * element's children into it. It is then hidden, so parsing leaves it invisible.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.LoadingOverlay;
import com.norsazo.tech.widget.Widget;

public final class ListParser extends ComponentStyler{
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent){
		LoadingOverlay loadingOverlay=new LoadingOverlay();
		
		this.applyCommonAttributes(pElement0, loadingOverlay, pWidget);
		
		this.applyRelativeLayout(pElement0, loadingOverlay, pWidget);
		
		loadingOverlay.setParent(pWidget);
		
		this.getContext().getRenderingPage().setInputField(loadingOverlay);
		
		this.getContext().renderChildren(loadingOverlay, pElement0,parent);
		
		// It is hidden only after the children are rendered, so they are built while the overlay
		// is still visible.
		loadingOverlay.setVisible(false);
	}
}
