/*
 * Builds a ListBox from a ListBox node. It resets the box, copies the parent's size and applies
 * sizing, focus, scrolling, padding and resize attributes. It then attaches the box, renders the
 * node's children into it and refreshes it. The scroller rule matches FlowLayoutTag: with no page
 * scroller yet this box becomes it, otherwise only when StrollingControl parses true.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.ListBox;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class ListBoxTag extends ComponentStyler {
    public ListBoxTag() {
        super.loadStyle("ListBox");
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        ListBox box = new ListBox();
        box.reset();
        super.copySize(box, parent);

        String autoSize = VariableManagers.getInstance().getAttribute(node, "AutoSize", 0);
        if (autoSize != null) {
            box.setAutoSize(parseBoolean(autoSize));
        }

        String getFocusValue = VariableManagers.getInstance().getAttribute(node, "GetFocusValue", 0);
        if (getFocusValue != null) {
            // Sets the styler's inherited allowFocusRegistration field, so the value stays on this
            // styler after the call returns.
            allowFocusRegistration = parseBoolean(getFocusValue);
        }

        String strollerBar = VariableManagers.getInstance().getAttribute(node, "StrollerBar", 0);
        if (strollerBar != null) {
            box.setScrollable(parseBoolean(strollerBar));
        }

        String stroller;
        if (getContext().getRenderingPage().hasScroller()) {
            stroller = VariableManagers.getInstance().getAttribute(node, "StrollingControl", 0);
        } else {
            stroller = "true";
        }
        if (stroller != null && parseBoolean(stroller)) {
            getContext().getRenderingPage().setScroller(box);
        }

        String leftPadding = VariableManagers.getInstance().getAttribute(node, "LeftPadding", 0);
        if (leftPadding != null) {
            // An empty padding attribute means 0; any other value goes to Integer.parseInt, so a
            // non-numeric value such as "4px" throws NumberFormatException.
            box.setLeftPadding((leftPadding.compareTo("") == 0) ? 0 : Integer.parseInt(leftPadding));
        }

        String rightPadding = VariableManagers.getInstance().getAttribute(node, "RightPadding", 0);
        if (rightPadding != null) {
            box.setRightPadding((rightPadding.compareTo("") == 0) ? 0 : Integer.parseInt(rightPadding));
        }

        String topPadding = VariableManagers.getInstance().getAttribute(node, "TopPadding", 0);
        if (topPadding != null) {
            box.setTopPadding((topPadding.compareTo("") == 0) ? 0 : Integer.parseInt(topPadding));
        }

        String bottomPadding = VariableManagers.getInstance().getAttribute(node, "BottomPadding", 0);
        if (bottomPadding != null) {
            box.setBottomPadding((bottomPadding.compareTo("") == 0) ? 0 : Integer.parseInt(bottomPadding));
        }

        // Padding is read after the four sides and overwrites all of them: LeftPadding="4"
        // together with Padding="2" leaves a left padding of 2.
        String padding = VariableManagers.getInstance().getAttribute(node, "Padding", 0);
        if (padding != null) {
            int p = (padding.compareTo("") == 0) ? 0 : Integer.parseInt(padding);
            box.setLeftPadding(p);
            box.setRightPadding(p);
            box.setTopPadding(p);
            box.setBottomPadding(p);
        }

        String autoResize = VariableManagers.getInstance().getAttribute(node, "AutoResize", 0);
        if (autoResize != null) {
            box.setAutoResize(parseBoolean(autoResize));
        }

        super.applyCommonAttributes(node, box, parent);
        applyRelativeLayout(node, box, parent);
        // The box is attached before its children render, and refresh runs last so that it covers
        // the rendered children.
        box.setParent(parent);
        this.getContext().renderChildren(box, node, element);
        box.refresh();
    }
}
