/*
 * Draws a set of OverlayItems as map markers, with one item that can be selected. Subclasses
 * implement getItemCount and getItem, and an ItemOrderer built on the overlay gives the draw order
 * and handles taps. Items without their own icon share a marker anchored at its bottom center or
 * center, with a copy of it used for shadow passes. initItems must be called before draw, onTap or
 * setSelectedItem, because items is null until then.
 */
package com.autonavi.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class MarkerOverlay extends Overlay {
    // Values kept in anchorMode
    private static final int ANCHOR_BOTTOM_CENTER = 1;
    private static final int ANCHOR_CENTER = 2;

    private boolean visible;
    private ItemOrderer items;
    private ItemSelector itemSelector;
    private int lastSelectedIndex;
    private int selectedIndex;

    /**
     * Static, so all overlays share it: the anchor chosen last decides how the next constructor
     * anchors its marker. -1 means none yet, which falls through to bottom center.
     */
    private static int anchorMode;

    static {
        anchorMode = -1;
    }

    /**
     * Copied from the marker before anchoring; drawItem gives it the marker's current bounds
     * before each shadow draw.
     */
    private Drawable highlightDrawable;
    Drawable markerDrawable;


    public abstract int getItemCount();

    protected abstract OverlayItem getItem(int index);


    public MarkerOverlay() {
        this.visible = true;
        this.items = null;
        this.itemSelector = null;
        this.lastSelectedIndex = -1;
        this.selectedIndex = -1;
        this.markerDrawable = null;
        if (this.markerDrawable == null) {
            // Relies on IconResources.load having already run, as the MapSettings constructor
            // does.
            this.markerDrawable = new BitmapDrawable(IconResources.bitmaps[MapIconType.emarker.ordinal()]);
        }
        int intrinsicWidth = this.markerDrawable.getIntrinsicWidth();
        int intrinsicHeight = this.markerDrawable.getIntrinsicHeight();
        this.markerDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        this.highlightDrawable = new DrawableCopier().copy(this.markerDrawable);
        if (ANCHOR_BOTTOM_CENTER == anchorMode) {
            anchorToBottom(this.markerDrawable);
        } else if (ANCHOR_CENTER == anchorMode) {
            anchorMode = ANCHOR_CENTER;
            anchorDrawable(this.markerDrawable, AnchorType.Center);
        } else {
            anchorToBottom(this.markerDrawable);
        }
    }

    protected static Drawable anchorToBottom(Drawable drawable) {
        anchorMode = ANCHOR_BOTTOM_CENTER;
        return anchorDrawable(drawable, AnchorType.CenterBottom);
    }

    // Shifts the bounds so that the anchor point of the drawable lies at the origin.
    private static Drawable anchorDrawable(Drawable drawable, AnchorType anchor) {
        Drawable drawable2;
        // Returns null for a null drawable or AnchorType.Normal; otherwise it returns the same
        // drawable with new bounds. Example: 20x30 bounds become (-10, -30, 10, 0) for
        // CenterBottom and (-10, -15, 10, 15) for Center.
        if (drawable == null || AnchorType.Normal == anchor) {
            drawable2 = null;
        } else {
            Rect bounds = drawable.getBounds();
            int width = bounds.width() / 2;
            int height = -bounds.height();
            int bottom;
            if (anchor == AnchorType.Center) {
                height /= 2;
                bottom = -height;
            } else {
                bottom = 0;
            }
            drawable.setBounds(-width, height, width, bottom);
            drawable2 = drawable;
        }
        return drawable2;
    }

    /**
     * Items with no icon, or whose icon is the marker, are drawn with the shared marker. Shadow
     * passes (shadow true) use highlightDrawable; a custom icon is copied first so the shared icon
     * keeps its look.
     */
    private void drawItem(Canvas canvas, MapView mapView, boolean shadow, OverlayItem overlayItem, int stateMask) {
        boolean useMarker;
        // stateMask 0 gives the icon's current drawable; draw passes 4 for the selected item to
        // pick its focused state.
        Drawable stateIcon = overlayItem.getStateIcon(stateMask);
        if (stateIcon == null) {
            useMarker = true;
        } else {
            useMarker = false;
        }
        if (stateIcon != null) {
            if (stateIcon.equals(this.markerDrawable)) {
                useMarker = true;
            } else {
                useMarker = false;
            }
        }
        if (useMarker) {
            if (shadow) {
                stateIcon = this.highlightDrawable;
                this.highlightDrawable.setBounds(this.markerDrawable.copyBounds());
                DrawableCopier.applyShadow(this.highlightDrawable, this.markerDrawable);
            } else {
                stateIcon = this.markerDrawable;
            }
        }
        Point screenPoint = mapView.getProjection().toScreenPoint(overlayItem.getLocation(), null);
        if (useMarker) {
            Overlay.drawDrawable(canvas, stateIcon, screenPoint.x, screenPoint.y);
        } else {
            Drawable drawable = stateIcon;
            if (shadow) {
                // Copied on each draw so the shadow change does not alter the item's own icon.
                drawable = new DrawableCopier().copy(stateIcon);
                DrawableCopier.applyShadow(drawable, stateIcon);
            }
            Overlay.drawDrawable(canvas, drawable, screenPoint.x, screenPoint.y);
        }
    }

    /**
     * Bounds are relative to the anchor, and so are the offsets: with bottom-center bounds (-10,
     * -30, 10, 0), offset (0, -5) hits and (0, 5) misses.
     */
    protected static boolean hitTest(Drawable drawable, int offsetX, int offsetY) {
        return drawable.getBounds().contains(offsetX, offsetY);
    }

    /**
     * Unlike the constructor's marker, this drawable is not anchored: its bounds start at (0, 0).
     */
    static Drawable createDefaultDrawable() {
        Drawable bitmapDrawable = new BitmapDrawable(IconResources.bitmaps[MapIconType.emarker.ordinal()]);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
        return bitmapDrawable;
    }


    private OverlayItem itemAt(int index) {
        return this.items.getItem(index);
    }


    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Items are drawn in ItemOrderer's order, skipping the selected one so it can be drawn
        // last, on top.
        for (int i = 0; i < this.items.size(); i++) {
            int sortedIndex = this.items.getSortedIndex(i);
            if (sortedIndex != this.selectedIndex) {
                drawItem(canvas, mapView, shadow, itemAt(sortedIndex), 0);
            }
        }
        OverlayItem item = this.selectedIndex != -1 ? this.items.getItem(this.selectedIndex) : null;
        // While visible, the selected item gets both its shadow and its normal pass on every call,
        // whatever the value of shadow.
        if (this.visible && item != null) {
            drawItem(canvas, mapView, true, item, 4);
            drawItem(canvas, mapView, false, item, 4);
        }
    }

    protected final void initItems() {
        this.items = new ItemOrderer(this);
        this.lastSelectedIndex = -1;
        this.selectedIndex = -1;
    }

    /**
     * Null clears the selection. Otherwise the index comes from the orderer, and lastSelectedIndex
     * remembers the most recent valid one.
     */
    public final void setSelectedItem(OverlayItem overlayItem) {
        if (overlayItem == null || this.selectedIndex != this.items.indexOf(overlayItem)) {
            if (overlayItem == null && this.selectedIndex != -1) {
                this.selectedIndex = -1;
            } else {
                this.selectedIndex = this.items.indexOf(overlayItem);
                if (this.selectedIndex != -1) {
                    this.lastSelectedIndex = this.selectedIndex;
                }
            }
        }
    }

    /**
     * Returns false whether or not the selection changed.
     */
    protected boolean selectItem(int index) {
        if (index != this.selectedIndex) {
            setSelectedItem(itemAt(index));
        }
        return false;
    }


    @Override
    public final boolean onTap(GeoPoint2 geoPoint, MapView mapView) {
        return this.items.handleTap(geoPoint, mapView);
    }

}
