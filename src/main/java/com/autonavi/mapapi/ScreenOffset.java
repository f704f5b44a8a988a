/*
 * Mutable pair of integer x and y screen offsets.
 */
package com.autonavi.mapapi;

final class ScreenOffset {
  int offsetX;
  int offsetY;

  public ScreenOffset(int offsetX, int offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }
}
