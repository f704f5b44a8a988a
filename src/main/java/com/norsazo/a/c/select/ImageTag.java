/*
 * Builds an ImageWidget from an Image node. onApply sets AutoSize first because the layout order
 * depends on it. Fixed-size images get Width and Height first, then all other attributes, with
 * relative layout applied before the image loads. Auto-sized images skip that early step in
 * applyImageAttributes and get relative layout only after the image and the other attributes are
 * set.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.tech.widget.ImageWidget;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class ImageTag extends ComponentStyler {
    public ImageTag() {
        super.loadStyle("Image");
    }

    /**
     * Both branches of onApply use this; relative layout runs here only for fixed-size images,
     * because onApply applies it afterwards for auto-sized ones.
     */
    private void applyImageAttributes(XmlElement node, ImageWidget image, Widget parent) {
        super.applyCommonAttributes(node, image, parent);
        if (!image.isAutoSize()) {
            applyRelativeLayout(node, image, parent);
        }

        String tiled = VariableManagers.getInstance().getAttribute(node, "Tiled", 0);
        if (tiled != null) {
            image.setTiled(parseBoolean(tiled));
        }

        String url = VariableManagers.getInstance().getAttribute(node, "Url", 0);
        // A null or empty Url loads nothing; otherwise the path goes through resolveImagePath and
        // then the resource manager.
        if (url != null && !url.equals("")) {
            url = resolveImagePath(url);
            image.loadImage(ResourceManager.getInstance().getResource(url));
        }

        String stretch = VariableManagers.getInstance().getAttribute(node, "Stretch", 0);
        if (stretch != null) {
            image.setScaled(parseBoolean(stretch));
        }

        String async = VariableManagers.getInstance().getAttribute(node, "Async", 0);
        if (async != null) {
            image.setLoadRemote(parseBoolean(async));
        }

        String fixed = VariableManagers.getInstance().getAttribute(node, "Fixed", 0);
        if (fixed != null) {
            // Matching is case-sensitive: only "Width" or "Height" enable fitting, and other
            // values are ignored.
            if (fixed.equals("Width")) {
                image.enableFitWidth();
            } else if (fixed.equals("Height")) {
                image.enableFitHeight();
            }
        }

        String focusUrl = VariableManagers.getInstance().getAttribute(node, "FocusUrl", 0);
        // FocusUrl follows the same null-or-empty rule and path resolution as Url, and the
        // resource it yields becomes the image's focus resource.
        if (focusUrl != null && !focusUrl.equals("")) {
            focusUrl = resolveImagePath(focusUrl);
            image.setFocusResource(ResourceManager.getInstance().getResource(focusUrl));
        }
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        ImageWidget image = new ImageWidget();

        String autoSize = VariableManagers.getInstance().getAttribute(node, "AutoSize", 0);
        if (autoSize != null) {
            image.setAutoSize(parseBoolean(autoSize));
        }

        if (image.isAutoSize()) {
            applyImageAttributes(node, image, parent);
            applyRelativeLayout(node, image, parent);
        } else {
            String width = VariableManagers.getInstance().getAttribute(node, "Width", 0);
            if (width != null) {
                image.setWidth(parseLength(width));
            }
            String height = VariableManagers.getInstance().getAttribute(node, "Height", 0);
            if (height != null) {
                image.setHeight(parseLength(height));
            }
            applyImageAttributes(node, image, parent);
        }

        image.setParent(parent);
    }
}
