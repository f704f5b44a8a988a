/*
 * A point on the map with a title, a snippet and an optional icon, whose drawable for a press,
 * select or focus state can be looked up.
 */
package com.autonavi.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected Drawable icon;
    protected final String title;
    private String snippet;
    private GeoPoint2 location;

    /**
     * Bits 1, 2 and 4 of stateMask mean pressed, selected and focused; for example, mask 5 builds
     * {state_pressed, state_focused}. The icon's state is set only long enough to read getCurrent
     * and is then put back, so callers see no change. A null icon gives null, and mask 0 reads the
     * current drawable without touching the state.
     */
    public final Drawable getStateIcon(int stateMask) {
        Drawable drawable = null;
        if (this.icon != null) {
            if (stateMask == 0) {
                drawable = this.icon.getCurrent();
            } else {
                int stateCount = 0;
                int[] states = new int[3];
                if ((stateMask & 1) != 0) {
                    states[0] = android.R.attr.state_pressed;
                    stateCount = 1;
                }
                if ((stateMask & 2) != 0) {
                    states[stateCount] = android.R.attr.state_selected;
                    stateCount++;
                }
                if ((stateMask & 4) != 0) {
                    states[stateCount] = android.R.attr.state_focused;
                    stateCount++;
                }
                int[] stateArray = new int[stateCount];
                for (int i = 0; i < stateCount; i++) {
                    stateArray[i] = states[i];
                }
                int[] currentState = this.icon.getState();
                this.icon.setState(stateArray);
                drawable = this.icon.getCurrent();
                this.icon.setState(currentState);
            }
        }
        return drawable;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSnippet() {
        return this.snippet;
    }

    public final GeoPoint2 getLocation() {
        return this.location;
    }

    public OverlayItem(GeoPoint2 geoPoint2, String title, String snippet) {
        // A null point throws NullPointerException here.
        this.location = geoPoint2.copy();
        this.title = title;
        this.snippet = snippet;
        this.icon = null;
    }

}
