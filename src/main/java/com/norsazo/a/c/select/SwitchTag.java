/*
 * Picks one child branch of a Switch node and renders that branch's children into the parent.
 * Children are tested in document order, and the first that passes wins. Default always passes;
 * comparison children test the variable named by Name against Value, and unknown names are
 * skipped. When nothing passes, nothing is rendered.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class SwitchTag extends ComponentStyler {
    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        // selection is only the scan index; xe ends up as the last element examined, and it is
        // rendered only when parsed is set.
        int childNodesLength = node.GetChildCount();
        int selection = 0;
        boolean parsed = false;
        Object child;
        XmlElement xe = null;
        // The scan stops at the first pass, so at most one branch renders even when several would
        // match: with Equals Lang="en" placed before Default, a Lang of "en" renders only the
        // Equals branch.
        while (selection < childNodesLength) {
            child = node.GetChild(selection);
            // Children that are not XmlElement are skipped without ending the scan.
            if (child instanceof XmlElement) {
                xe = (XmlElement) child;
                String name = xe.GetName();
                // Default passes unconditionally, so branches placed after it are never tested.
                if (name.equals("Default")) {
                    parsed = true;
                    break;
                } else if (name.equals("Equals")) {
                    // Every comparison branch needs a non-empty Name and a present Value; if
                    // either is missing, the branch fails and the scan moves on. Equals compares
                    // the named variable's value with Value exactly: Name="Lang" Value="en" passes
                    // only when Lang holds "en".
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && value.equals(VariableManagers.getInstance().getVariable(key))) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("NotEquals")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && !value.equals(VariableManagers.getInstance().getVariable(key))) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("EqualsIgnoreCase")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && value.toLowerCase().equals(VariableManagers.getInstance().getVariable(key).toLowerCase())) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("NotEqualsIgnoreCase")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && !value.toLowerCase().equals(VariableManagers.getInstance().getVariable(key).toLowerCase())) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("Contains")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && VariableManagers.getInstance().getVariable(key).indexOf(value) != -1) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("StartWith")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && VariableManagers.getInstance().getVariable(key).startsWith(value)) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("NotStartWith")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && !VariableManagers.getInstance().getVariable(key).startsWith(value)) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("EndWith")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && VariableManagers.getInstance().getVariable(key).endsWith(value)) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("NotEndWith")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    if (!key.equals("") && value != null && !VariableManagers.getInstance().getVariable(key).endsWith(value)) {
                        parsed = true;
                        break;
                    }
                } else if (name.equals("GreaterThan")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    int valueParse = 0;
                    if (!key.equals("") && value != null) {
                        valueParse = Integer.parseInt(value);//转换类型
                        String valueRule = VariableManagers.getInstance().getVariable(key);
                        if (valueRule.compareTo("") != 0 && valueRule != null && Integer.parseInt(valueRule) > valueParse) {
                            parsed = true;
                            break;
                        }
                    }
                } else if (name.equals("LessThan")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    int valueParse = 0;
                    if (!key.equals("") && value != null) {
                        valueParse = Integer.parseInt(value);//转换类型
                        String valueRule = VariableManagers.getInstance().getVariable(key);
                        if (valueRule.compareTo("") != 0 && valueRule != null && Integer.parseInt(valueRule) < valueParse) {
                            parsed = true;
                            break;
                        }
                    }
                } else if (name.equals("GreaterThanOrEquals")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    int valueParse = 0;
                    if (!key.equals("") && value != null) {
                        valueParse = Integer.parseInt(value);//转换类型
                        String valueRule = VariableManagers.getInstance().getVariable(key);
                        if (valueRule.compareTo("") != 0 && valueRule != null && Integer.parseInt(valueRule) >= valueParse) {
                            parsed = true;
                            break;
                        }
                    }
                } else if (name.equals("LessThanOrEquals")) {
                    String key = VariableManagers.getInstance().getAttributeOrDefault(xe, "Name", "", 0);//RuleName
                    String value = VariableManagers.getInstance().getAttribute(xe, "Value", 0);//Value
                    int valueParse = 0;
                    if (!key.equals("") && value != null) {
                        valueParse = Integer.parseInt(value);//转换类型
                        String valueRule = VariableManagers.getInstance().getVariable(key);
                        if (valueRule.compareTo("") != 0 && valueRule != null && Integer.parseInt(valueRule) <= valueParse) {
                            parsed = true;
                            break;
                        }
                    }
                }
            }
            selection++;
        }
        // The children of the matching branch are rendered, with the parent and element passed
        // through unchanged.
        if (parsed) {
            this.getContext().renderChildren(parent, xe, element);
        }
    }
}
