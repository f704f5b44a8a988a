/*
 * Builds a select widget as an ImageButton from an XML node, reading each attribute through
 * VariableManagers. It sets the caption, adds one item per Option child element that has a Text
 * attribute, and applies any selected value. It then makes the page being rendered the owner of
 * the popup, applies common and layout attributes, attaches the widget to the container and
 * applies focus.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.menu.MenuPage;
import com.norsazo.tech.widget.ImageButton;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class SelectControl extends ComponentStyler{
	public SelectControl(){
		loadStyle("Select");
	}

	@Override
	public final void onApply(Widget container, XmlElement localNode, XmlElement xmlMap) {
		ImageButton select = new ImageButton();
		String attribute;
		attribute = VariableManagers.getInstance().getAttribute(localNode,"AutoSize", 0);
		if (attribute != null) {
			select.setEnabled(parseBoolean(attribute));
		}
		
    	this.applyInputAttributes(localNode, select,container);
		attribute = VariableManagers.getInstance().getAttribute(localNode,"Text", 0);
		if (attribute != null) select.setCaption(attribute);
		int len=localNode.GetChildCount();
			for (int i=0;i<len;i++){
				if(!(localNode.GetChild(i) instanceof XmlElement)) continue;
				XmlElement option=localNode.GetChild(i);
				if (option.GetName().equals("Option")){

					String text=VariableManagers.getInstance().getAttribute(option,"Text",0);

					String value=VariableManagers.getInstance().getAttribute(option,"Value",0);
					String url=VariableManagers.getInstance().getAttribute(option,"Url", 2);
					// Options without Text are skipped. Text is always template-expanded and Value
					// only when present, while Url is read with mode 2 and passed on unexpanded.
					if (text != null) {												
						text = VariableManagers.getInstance().expandTemplate(text,0);
						if (value != null) value = VariableManagers.getInstance().expandTemplate(value,0);
						select.addItem(text, value,url);
					}
				}
			}
			// SelectedValue is applied only after every option has been added to the button.
			attribute = VariableManagers.getInstance().getAttribute(localNode,"SelectedValue",0);
						if (attribute != null) {
							select.setSelectedValue(attribute);
						}



			MenuPage menu = getContext().getRenderingPage();

			select.getPopup().setOwner(menu);
		applyCommonAttributes(localNode, select,container);
		applyRelativeLayout(localNode, select,container);

		select.setParent(container);
		
		applyFocus(localNode, select);
	}
}
