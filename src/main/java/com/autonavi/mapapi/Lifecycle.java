/*
 * Start and stop pair for components whose work can be switched on and off.
 */
package com.autonavi.mapapi;

interface Lifecycle {
  void start();

  void stop();
}
