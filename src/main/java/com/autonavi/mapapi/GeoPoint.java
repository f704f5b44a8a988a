/*
 * Plain mutable pair of latitude and longitude stored as doubles.
 */
package com.autonavi.mapapi;

final class GeoPoint {
  double latitude;
  double longitude;

  public GeoPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
