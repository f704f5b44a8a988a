/*
 * Mutable cell record; a fresh one holds -1 in every numeric field.
 */
package com.autonavi.mapapi;

final class CellInfo {
  public int type;
  public String id;
  public long time;
  public int signal;
  public int level;

  public CellInfo() {
    this.type = -1;
    this.id = "";
    this.time = -1L;
    this.signal = -1;
    this.level = -1;
  }

  @Override
  public final String toString() {
    // Fields are joined with pipes in the order type, time, signal, level, id, which differs from
    // the declaration order.
    return String.format("%d|%d|%d|%d|%s", type, time, signal, level, id);
  }
}
