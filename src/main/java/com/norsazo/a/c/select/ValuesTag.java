/*
 * Renders the node's children once for each item of Values split by Separator, setting :Index and
 * :Value before each pass.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.StringProcessor;
import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class ValuesTag extends ComponentStyler {
    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        String values = VariableManagers.getInstance().getAttributeOrDefault(node, "Values", "", 0);
        String separator = VariableManagers.getInstance().getAttributeOrDefault(node, "Separator", "", 0);
        String[] vals = StringProcessor.split(values, separator);
        String val = null;
        // With three items such as "a", "b" and "c", the children render three times with :Index
        // 0, 1 and 2. With no items, nothing renders and the variables are left unchanged; after
        // the loop they hold the last item.
        for (int i = 0, len = vals.length; i < len; i++) {
            val = vals[i];
            VariableManagers.getInstance().setSystemVariable(":Index", String.valueOf(i));
            VariableManagers.getInstance().setSystemVariable(":Value", val);
            this.getContext().renderChildren(parent, node, element);
        }
    }
}
