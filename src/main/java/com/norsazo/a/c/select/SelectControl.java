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
		t = VariableManagers.getInstance().getVariable(localNode,"AutoSize", 0);
		if (t != null) {
			select.setAutoSize(parseBoolean(t));
		}
		
    	this.applyInputAttributes(localNode, select,container);
		t = VariableManagers.getInstance().getVariable(localNode,"Text", 0);
		if (t != null) select.setText(t);
		int len=localNode.GetChildCount();
			for (int i=0;i<len;i++){
				if(!(localNode.GetChild(i) instanceof XmlElement)) continue;
				XmlElement option=(XmlElement)localNode.GetChild(i);
				if (option.GetName().equals("Option")){

					String text=VariableManagers.getInstance().getVariable(option,"Text",0);

					String v=VariableManagers.getInstance().getVariable(option,"Value",0);
					String url=VariableManagers.getInstance().getVariable(option,"Url", 2);
					if (text != null) {												
						text = VariableManagers.getInstance().getVariable(text,0);
						if (v != null) v = VariableManagers.getInstance().getVariable(v,0);
						select.addOption(text, v,url);
					}
				}
			}
			t = VariableManagers.getInstance().getVariable(localNode,"SelectedValue",0);
						if (t != null) {
							select.setSelectedValue(t);
						}



			MenuPage menu = getContext().getMenu();

			select.getPopup().setMenu(menu);
		applyCommonAttributes(localNode, select,container);
		applyRelativeLayout(localNode, select,container);

		select.setParent(container);
		
		applyFocus(localNode, select);
	}
}
