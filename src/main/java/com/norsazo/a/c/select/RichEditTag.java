/*
 * Builds a RichEdit from a RichEdit node. It applies layout, read-only, style, scrollbar, tips,
 * text, source, height, scroll and length attributes, then has the rendering page set up its
 * cursor and applies focus. Source takes one of two paths. With CursorPositionVar set, it is
 * loaded at a caret position read from a variable. Otherwise external http images are stripped
 * from it first and it is loaded plainly.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.Trace;
import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.RichEdit;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class RichEditTag extends ComponentStyler {
    public RichEditTag() {
        super.loadStyle("RichEdit");
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        RichEdit richEdit = new RichEdit();
        applyRelativeLayout(node, richEdit, parent);
        applyCommonAttributes(node, richEdit, parent);

        String autoSize = VariableManagers.getInstance().getAttribute(node, "AutoSize", 0);
        // Relative layout is applied a second time here unless AutoSize parses true.
        if (autoSize == null || !parseBoolean(autoSize)) {
            applyRelativeLayout(node, richEdit, parent);
        }
        richEdit.setParent(parent);
        String readOnly = VariableManagers.getInstance().getAttribute(node, "ReadOnly", 0);
        if (readOnly != null) {
            richEdit.setReadOnly(parseBoolean(readOnly));
        }

        String style = VariableManagers.getInstance().getAttribute(node, "Style", 0);
        // Only the exact value "Gray" calls showFocus; other styles are ignored.
        if (style != null && style.equals("Gray")) {
            richEdit.showFocus();
        }

        String strollerBar = VariableManagers.getInstance().getAttribute(node, "StrollerBar", 0);
        if (strollerBar != null) {
            richEdit.setScrollbarVisible(parseBoolean(strollerBar));
        }

        VariableManagers.getInstance().getAttribute(node, "CommandUrl", 0);

        String tips = VariableManagers.getInstance().getAttribute(node, "Tips", 0);
        if (tips != null) {
            richEdit.setTag(tips);
        }
        boolean enableLoadCursorPositionFromOutside = false;
        // CursorPositionVar names a variable that holds the caret position. Any non-empty name
        // switches Source to setSourceAt, and an empty variable value gives position 0. A
        // non-numeric value makes Integer.parseInt throw.
        String value = VariableManagers.getInstance().getAttributeOrDefault(node, "CursorPositionVar", "", 0);
        int cursorCaretPosition = 0;
        if (!value.equals("")) {
            enableLoadCursorPositionFromOutside = true;
            value = VariableManagers.getInstance().getVariable(value);
            if (!value.equals("")) {
                cursorCaretPosition = Integer.parseInt(value);
            }
        }

        String defaultText = VariableManagers.getInstance().getAttribute(node, "DefaultText", 0);
        if (defaultText != null) {
            richEdit.setText(defaultText);
        }

        String source = VariableManagers.getInstance().getAttribute(node, "Source", 0);
        if (source != null) {
            if (!enableLoadCursorPositionFromOutside) {
                long t1 = System.currentTimeMillis();
                if (!source.equals("") && source.indexOf("<img src=\"http:") != -1) {
                    StringBuffer removedExternalImagesSource = new StringBuffer();
                    int position = 0;
                    while (true) {
                        int startlen = "<img src=\"http:".length();
                        int imgstartposition = source.indexOf("<img src=\"http:", position);
                        if (imgstartposition == -1) {
                            removedExternalImagesSource.append(source.substring(position));
                            break;
                        } else {
                            int realpositionroute = imgstartposition + startlen;
                            // Text is copied up to each tag, and the tag is skipped through its
                            // closing "/>, which is 3 characters, hence the +3. A tag with no close
                            // copies the rest of the string and ends the loop.
                            int imgendposition = source.indexOf("\"/>", realpositionroute);
                            if (imgendposition == -1) {
                                removedExternalImagesSource.append(source.substring(position));
                                break;
                            }
                            removedExternalImagesSource.append(source.substring(position, imgstartposition));
                            position = imgendposition + 3;
                        }
                    }
                    source = removedExternalImagesSource.toString();
                    Trace.writeLog("RemoveExternalImages Costs Time\ufffd\ufffd" + (System.currentTimeMillis() - t1) + "ms");
                }
                richEdit.setSource(source);
            } else {
                richEdit.setSourceAt(source, cursorCaretPosition);
            }
        }

        String minHeight = VariableManagers.getInstance().getAttribute(node, "MinHeight", 0);
        if (minHeight != null) {
            richEdit.setMinHeight(parseLength(minHeight));
        }

        // AutoSize is read a second time, here to drive auto-scrolling rather than layout.
        autoSize = VariableManagers.getInstance().getAttribute(node, "AutoSize", 0);
        if (autoSize != null) {
            richEdit.setAutoScroll(parseBoolean(autoSize));
        }

        String MaxCharCount = VariableManagers.getInstance().getAttribute(node, "MaxCharCount", 0);
        if (MaxCharCount != null) {
            // MaxCharCount goes through parseLength, the same parser used for MinHeight.
            richEdit.setMaxLength(parseLength(MaxCharCount));
        }

        // Cursor setup and focus run last, after the editor is attached and its source is loaded.
        this.getContext().getRenderingPage().setupCursor(richEdit, node);
        applyFocus(node, richEdit);
    }
}
