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
		String t;
		t = VariableManagers.getInstance().getAttribute(localNode,"AutoSize", 0);
		if (t != null) {
			select.setEnabled(parseBoolean(t));
		}
		
    	this.applyInputAttributes(localNode, select,container);
		t = VariableManagers.getInstance().getAttribute(localNode,"Text", 0);
		if (t != null) select.setCaption(t);
		int len=localNode.GetChildCount();
			for (int i=0;i<len;i++){
				if(!(localNode.GetChild(i) instanceof XmlElement)) continue;
				XmlElement option=localNode.GetChild(i);
				if (option.GetName().equals("Option")){

					String text=VariableManagers.getInstance().getAttribute(option,"Text",0);

					String v=VariableManagers.getInstance().getAttribute(option,"Value",0);
					String url=VariableManagers.getInstance().getAttribute(option,"Url", 2);
					if (text != null) {												
						text = VariableManagers.getInstance().expandTemplate(text,0);
						if (v != null) v = VariableManagers.getInstance().expandTemplate(v,0);
						select.addItem(text, v,url);
					}
				}
			}
			t = VariableManagers.getInstance().getAttribute(localNode,"SelectedValue",0);
						if (t != null) {
							select.setSelectedValue(t);
						}



			MenuPage menu = getContext().getRenderingPage();

			select.getPopup().setOwner(menu);
		applyCommonAttributes(localNode, select,container);
		applyRelativeLayout(localNode, select,container);

		select.setParent(container);
		
		applyFocus(localNode, select);
	}
}
