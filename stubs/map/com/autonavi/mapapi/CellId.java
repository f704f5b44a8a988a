// Stand-in for the map library's cell id (not served by any registry), written from its callers:
// the GSM (mnc, lac, cell id) or CDMA (network, system, base station and its position) cell.
package com.autonavi.mapapi;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class CellId {
    int networkCode;
    int areaCode;
    int cellId;
    int latitude;
    int longitude;

    CellId(Context context, CellLocation location) {
        this((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), location);
    }

    CellId(TelephonyManager telephony, CellLocation location) {
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            this.areaCode = gsm.getLac();
            this.cellId = gsm.getCid();
            String operator = telephony.getNetworkOperator();
            if (operator != null && operator.length() > 3) {
                this.networkCode = Integer.parseInt(operator.substring(3));
            }
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) location;
            this.networkCode = cdma.getNetworkId();
            this.areaCode = cdma.getSystemId();
            this.cellId = cdma.getBaseStationId();
            this.latitude = cdma.getBaseStationLatitude();
            this.longitude = cdma.getBaseStationLongitude();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellId)) {
            return false;
        }
        CellId c = (CellId) o;
        return c.networkCode == networkCode && c.areaCode == areaCode && c.cellId == cellId
                && c.latitude == latitude && c.longitude == longitude;
    }

    @Override
    public int hashCode() {
        return (networkCode * 31 + areaCode) * 31 + cellId;
    }
}
