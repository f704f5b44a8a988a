package com.autonavi.mapapi;

enum Anchor {
  /**
   * Reordering these constants changes their ordinal values.
   */
  Normal,
  Center,
  CenterBottom
}
