/*
 * Serializable record of a level, a start time and a duration, defaulting to 0, 0 and 2.
 */
package com.autonavi.mapapi;

import java.io.Serializable;

final class TimeState implements Serializable {
  int level;
  long startTime;
  long duration;

  TimeState() {
    this.level = 0;
    this.startTime = 0L;
    this.duration = 2L;
  }

  public static int currentSeconds() {
    // Epoch seconds cast to int.
    return (int) (System.currentTimeMillis() / 1000L);
  }
}
