/*
 * Request that sends a cell's identifiers and parses the reply into a Location. The reply fields
 * are read in turn as longitude, latitude and accuracy, followed by one more field that is
 * discarded.
 */
package com.autonavi.mapapi;

import android.location.Location;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Date;

final class CellLocationRequest extends ConnectionRequest {
  /**
   * @param model CellId model
   * @param proxy Network proxy
   */
  public CellLocationRequest(CellId model, Proxy proxy, String appKey, String version, String extra) {
    super(model, proxy, appKey, version, extra);
  }

  @Override
  protected final Object parseResponse(InputStream response) throws IOException {
    // The order of the readField calls follows the reply layout. Accuracy must be an integer
    // string, or parseInt throws NumberFormatException.
    Location location = new Location("AutonaviCellLocationProvider");
    String longitude = readField(response);
    String latitude = readField(response);
    String accuracy = readField(response);
    location.setLongitude(Double.parseDouble(longitude));
    location.setLatitude(Double.parseDouble(latitude));
    location.setAccuracy(Integer.parseInt(accuracy));
    // The timestamp is the device clock at parse time, not a value from the reply.
    location.setTime(new Date().getTime());
    readField(response);
    return location;
  }

  // CDMA cells carry a base station position; otherwise GSM parameters are sent.
  @Override
  protected final String[] buildParams() {
    // Only positive coordinates select the CDMA form. A cell with latitude and longitude both 0,
    // or negative, is sent with the GSM tags mnc, lac and cellid.
    boolean needCdma = ((CellId) model).latitude > 0 || ((CellId) model).longitude > 0;
    return needCdma ? new String[]{
            tag("nid", String.format("%d", new Object[]{((CellId) model).networkCode})), tag("sid", String.format("%d", new Object[]{((CellId) model).areaCode})), tag("bid", String.format("%d", new Object[]{((CellId) model).cellId})), tag("lon", String.format("%d", new Object[]{((CellId) model).longitude})), tag("lat", String.format("%d", new Object[]{((CellId) model).latitude})), "<cdma>1</cdma>", "<src>androidApi</src>"} : new String[]{tag("mnc", String.format("%d", new Object[]{((CellId) model).networkCode})), tag("lac", String.format("%d", new Object[]{((CellId) model).areaCode})), tag("cellid", String.format("%d", new Object[]{((CellId) model).cellId})), "<src>androidApi</src>"};
  }

  @Override
  protected final int getRequestCode() {
    return 14;
  }
}
