/*
 * Builds a TextLabel link from a Link node, applying size, common, underline and text attributes.
 * With a Url it receives the expanded Url. Without one, and with no soft-key attribute set, it
 * gets a fixed default colour scheme. The label is attached to the parent before focus is applied.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.TextLabel;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class LinkTag extends ComponentStyler {
    public LinkTag() {
        super.loadStyle("Link");
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        TextLabel line = new TextLabel();
        String autoSize = VariableManagers.getInstance().getAttribute(node, "AutoSize", 0);
        if (autoSize != null) {
            line.setAutoSize(parseBoolean(autoSize));
        }
        applyCommonAttributes(node, line, parent);
        String underline = VariableManagers.getInstance().getAttribute(node, "Underline", 0);
        if (underline != null) {
            line.setUnderlined(parseBoolean(underline));
        }
        String text = VariableManagers.getInstance().getAttribute(node, "Text", 0);
        if (text != null) {
            line.setText(text);
        }

        // Url is read raw from the node rather than through getAttribute, and is expanded only
        // later by expandTemplate with mode 2.
        String focusURL = node.GetAttributeValue("Url", "");
        if (focusURL.equals("")) {
            String[] keys = this.getContext().getSoftKeyNames();
            boolean allNull = true;
            // The loop stops at the first soft-key name whose attribute is non-empty; an empty key
            // list leaves allNull true, so the defaults apply.
            for (int i = 0; i < keys.length; i++) {
                String value = node.GetAttributeValue(keys[i], "");
                if (!value.equals("")) {
                    allNull = false;
                    break;
                }
            }
            if (allNull) {
                // 设置 Default Focus Link
                line.setBackgroundColor(12303291);
                line.setTextColor(-16777216);
                line.setBorderColor(11184810);
                line.setSelectedBorder(14540253);
                line.setSelectedText(-16777216);
            }
        } else {
            // The Url is expanded, URL-encoded, while the page renders; a click opens it.
            line.setUrl(VariableManagers.getInstance().expandTemplate(focusURL, 2));
        }

        applyRelativeLayout(node, line, parent);
        // applyFocus runs after setParent, so focus handling sees the label already inside its
        // parent.
        line.setParent(parent);
        applyFocus(node, line);
    }
}
