/*
 * Pairs a fresh TimeState with an initially empty list of points.
 */
package com.autonavi.mapapi;

import java.util.ArrayList;

final class TrackState {
  TimeState timeState;
  ArrayList points;

  TrackState() {
    this.timeState = new TimeState();
    this.points = new ArrayList();
  }
}
