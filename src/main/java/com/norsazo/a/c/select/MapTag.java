/*
 * Collects map data from a Map node instead of building a widget. Overlay children become named
 * geo points in a static list. The center and zoom become a GeoPointEventArgs, which is appended
 * to the current page state's map events.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.List;
import com.norsazo.common.Trace;
import com.norsazo.common.XmlElement;
import com.norsazo.menu.CurrentPageState;
import com.norsazo.menu.GeoPointEventArgs;
import com.norsazo.menu.NamedGeoPoint;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class MapTag extends ComponentStyler {
    /**
     * Because the list is static, every MapTag shares it; each onApply clears it first, and
     * getOverlays returns the live list.
     */
    private static List overlays = new List();

    public MapTag() {
        super.loadStyle("Map");
    }

    public static List getOverlays() {
        return MapTag.overlays;
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        NamedGeoPoint point;
        overlays.items.removeAllElements();
        String centerX = VariableManagers.getInstance().getAttribute(node, "CenterX", 0);
        String centerY = VariableManagers.getInstance().getAttribute(node, "CenterY", 0);
        String zoom = VariableManagers.getInstance().getAttribute(node, "Zoom", 0);
        double cx = 0, cy = 0;
        int zoomLevel = 0;
        // One try block covers every parse, so the first failure ends it. If the second Overlay's
        // X is "abc", the first point stays in the list, and the center and zoom keep 0 because
        // they are parsed after the loop. A missing attribute fails the same way, since
        // Double.parseDouble(null) throws.
        try {
            XmlElement overlay;
            String text, x, y;
            for (int i = 0, lenx = node.GetChildCount(); i < lenx; i++) {
                overlay = node.GetChild(i);
                if (overlay.GetName().equals("Overlay")) {
                    text = VariableManagers.getInstance().getAttribute(overlay, "Text", 0);
                    x = VariableManagers.getInstance().getAttribute(overlay, "X", 0);
                    y = VariableManagers.getInstance().getAttribute(overlay, "Y", 0);
                    double px = Double.parseDouble(x);
                    double py = Double.parseDouble(y);
                    point = new NamedGeoPoint(text, px, py);
                    overlays.add(point);
                }
            }
            cx = Double.parseDouble(centerX);
            cy = Double.parseDouble(centerY);
            zoomLevel = Integer.parseInt(zoom);
        } catch (Exception e) {
            Trace.writeLog("Map parser exception: " + e.getMessage());
        }
        GeoPointEventArgs args = new GeoPointEventArgs(cx, cy);
        // Application hands accuracy on to MapUI as its Zoom extra.
        args.accuracy = zoomLevel;
        CurrentPageState.getInstance().getMapEvents().add(args);
    }
}
