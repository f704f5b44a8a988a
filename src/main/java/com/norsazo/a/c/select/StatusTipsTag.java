/*
 * Builds a StatusTips container holding one EllipsizedText, and passes a non-empty Text attribute
 * to the context's showFocusText. It then attaches the container, applies the context's focus
 * state to it and registers it with the rendering page as a vertical group.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.EllipsizedText;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class StatusTipsTag extends PanelParser {
    public StatusTipsTag() {
        super.loadStyle("StatusTips");
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        Container tips = new Container();
        // Common attributes go to the container before the text child is added to it.
        super.applyCommonAttributes(node, tips, parent);
        EllipsizedText text = new EllipsizedText();
        text.setParent(tips);

        String content = VariableManagers.getInstance().getAttribute(node, "Text", 0);
        if (content != null && !content.equals("")) {
            this.getContext().showFocusText(content);
        }
        applyRelativeLayout(node, tips, parent);
        tips.setParent(parent);
        this.getContext().applyFocusState(tips);
        this.getContext().getRenderingPage().addVerticalGroup(tips);
    }
}
