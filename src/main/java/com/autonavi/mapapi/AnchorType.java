/*
 * Enumerates three anchor modes; their ordinal order follows the declaration order.
 */
package com.autonavi.mapapi;

enum AnchorType {
  Normal,
  Center,
  CenterBottom
}
