/*
 * Icon identifiers whose ordinals index IconResources.bitmaps, as MarkerOverlay does with emarker.
 */
package com.autonavi.mapapi;

public enum MapIconType {
    enomap,
    ewatermark,
    emarker,
    ecompassback,
    ecommpasspoint,
    eloc1,
    eloc2,
    ezoomin,
    ezoomout,
    ezoomindisable,
    ezoomoutdisable
}
