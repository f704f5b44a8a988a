/*
 * Builds a StackPanel from a FlowLayout node. It copies the parent's size, then applies sizing,
 * focus, scrolling, spacing and alignment attributes before attaching the panel and rendering the
 * node's children into it. The inherited breakDepth counter is raised for the whole call, so child
 * rendering runs with it one higher.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.StackPanel;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class FlowLayoutTag extends ComponentStyler {
    public FlowLayoutTag() {
        super.loadStyle("FlowLayout");
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        breakDepth++;
        StackPanel stack = new StackPanel();
        stack.clearChildren();
        super.copySize(stack, parent);

        String autoSize = VariableManagers.getInstance().getAttribute(node, "AutoSize", 0);
        if (autoSize != null) {
            stack.setAutoSize(parseBoolean(autoSize));
        }

        String getFocusValue = VariableManagers.getInstance().getAttribute(node, "GetFocusValue", 0);
        if (getFocusValue != null) {
            allowFocusRegistration = parseBoolean(getFocusValue);
        }

        String strollerBar = VariableManagers.getInstance().getAttribute(node, "StrollerBar", 0);
        if (strollerBar != null) {
            stack.setScrollable(parseBoolean(strollerBar));
        }

        String stroller;
        // When the page has no scroller yet, this panel always becomes it; when one exists, the
        // panel replaces it only if StrollingControl parses true.
        if (getContext().getRenderingPage().hasScroller()) {
            stroller = VariableManagers.getInstance().getAttribute(node, "StrollingControl", 0);
        } else {
            stroller = "true";
        }
        if (stroller != null && parseBoolean(stroller)) {
            getContext().getRenderingPage().setScroller(stack);
        }

        String space = VariableManagers.getInstance().getAttribute(node, "Space", 0);
        if (space != null) {
            stack.setSpacing(parseLength(space));
        }

        String lineSpace = VariableManagers.getInstance().getAttribute(node, "LineSpace", 0);
        if (lineSpace != null) {
            stack.setVerticalGap(parseLength(lineSpace));
        }

        String alignStyle = VariableManagers.getInstance().getAttribute(node, "AlignStyle", 0);
        // Alignment matching ignores case: Left gives mode 0, Center 1 and Right 2. Any other
        // value leaves the panel's current mode.
        if (alignStyle != null) {
            if (alignStyle.equalsIgnoreCase("Left")) {
                stack.setLayoutMode(0);
            } else if (alignStyle.equalsIgnoreCase("Right")) {
                stack.setLayoutMode(2);
            } else if (alignStyle.equalsIgnoreCase("Center")) {
                stack.setLayoutMode(1);
            }
        }

        super.applyCommonAttributes(node, stack, parent);
        applyRelativeLayout(node, stack, parent);
        // The panel is attached before its children render, so they are added to a widget already
        // in the tree; relayout runs afterwards so it sees them all.
        stack.setParent(parent);
        this.getContext().renderChildren(stack, node, element);
        stack.relayout();
        breakDepth--;
    }
}
