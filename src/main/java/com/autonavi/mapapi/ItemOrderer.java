/*
 * Takes a snapshot of a MarkerOverlay's items at construction and serves two jobs. It gives an
 * index order, sorted north to south and then west to east, through getSortedIndex. It also
 * handles taps by selecting the hit item nearest the tap. Items added to the overlay later are not
 * seen until a new orderer is built.
 */
package com.autonavi.mapapi;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class ItemOrderer implements Comparator {
  private MarkerOverlay overlay;
  private ArrayList items;
  private ArrayList order;

  public ItemOrderer(MarkerOverlay overlay) {
    this.overlay = overlay;
    int count = overlay.getItemCount();
    this.items = new ArrayList(count);
    this.order = new ArrayList(count);
    for (int i = 0; i < count; i++) {
      this.order.add(Integer.valueOf(i));
      this.items.add(overlay.getItem(i));
    }
    // The comparator is this object and reads items, so items must be filled before the sort.
    Collections.sort(this.order, this);
  }

  /**
   * Returns the tap point minus the item's projected screen point.
   */
  private static ScreenOffset toScreenOffset(OverlayItem item, Projection projection, Point point) {
    Point p = projection.toScreenPoint(item.getLocation(), null);
    return new ScreenOffset(point.x - p.x, point.y - p.y);
  }

  public final int size() {
    return items.size();
  }

  public final int indexOf(OverlayItem item) {
    if (item != null) {
      for (int i = 0; i < items.size(); i++) {
        if (item.equals(items.get(i))) {
          return i;
        }
      }
    }
    return -1;
  }

  public final OverlayItem getItem(int index) {
    return (OverlayItem) items.get(index);
  }

  // Selects the hit item closest to the tapped point, or clears the selection.
  public final boolean handleTap(GeoPoint2 geoPoint, MapView mapView) {
    boolean consumed = false;
    Projection projection = mapView.getProjection();
    Point point = projection.toScreenPoint(geoPoint, null);
    int best = -1;
    double distance = Double.MAX_VALUE;

    // Squared pixel distances are compared, and strict less-than keeps the earlier index on ties.
    // Example: hits at offsets (3,4) and (1,1) give 25 and 2, so the second item is chosen.
    for (int i = 0; i < this.items.size(); i++) {
      OverlayItem item = (OverlayItem) items.get(i);
      double separation = -1.0;
      ScreenOffset offset = toScreenOffset(item, projection, point);
      // Items without their own icon are hit-tested against the overlay's shared marker.
      Drawable itemIcon = item.icon != null ? item.icon : overlay.markerDrawable;
      if (MarkerOverlay.hitTest(itemIcon, offset.offsetX, offset.offsetY)) {
        offset = toScreenOffset(item, projection, point);
        separation = offset.offsetX * offset.offsetX + offset.offsetY * offset.offsetY;
      }
      if (separation >= 0.0 && separation < distance) {
        distance = separation;
        best = i;
      }
    }

    if (-1 != best) {
      consumed = overlay.selectItem(best);
    } else {
      overlay.setSelectedItem((OverlayItem) null);
    }
    // The map is redrawn whether or not anything was hit, so a cleared selection is also shown.
    mapView.getEngine().renderer.redraw();
    return consumed;
  }

  public final int getSortedIndex(int index) {
    return ((Integer) order.get(index)).intValue();
  }

  @Override
  public final int compare(Object first, Object second) {
    int index1 = ((Integer) first).intValue();
    int index2 = ((Integer) second).intValue();
    GeoPoint2 point1 = ((OverlayItem) items.get(index1)).getLocation();
    GeoPoint2 point2 = ((OverlayItem) items.get(index2)).getLocation();
    // Higher latitude sorts first. Equal latitudes fall back to lower longitude first, and
    // identical points compare equal.
    if (point1.getLatitude() > point2.getLatitude()) {
      return -1;
    }
    if (point1.getLatitude() < point2.getLatitude()) {
      return 1;
    }
    if (point1.getLongitude() < point2.getLongitude()) {
      return -1;
    } else if (point1.getLongitude() > point2.getLongitude()) {
      return 1;
    } else {
      return 0;
    }
  }
}
