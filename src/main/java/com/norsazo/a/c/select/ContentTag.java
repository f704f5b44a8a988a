/*
 * Renders the children of the supplied element into the parent, and renders nothing when that
 * element is null.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Widget;

public final class ContentTag extends ComponentStyler {
    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        if (element != null) {
            this.getContext().renderChildren(parent, element, null);
        }
    }
}
