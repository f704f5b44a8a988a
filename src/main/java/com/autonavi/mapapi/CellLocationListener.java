/*
 * Turns each cell location change into a CellId and appends it to the owner's cellIds; unless
 * keepHistory is set, the list is cleared first, so it holds only the latest cell.
 */
package com.autonavi.mapapi;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellLocationListener extends PhoneStateListener {
    private CellMonitor owner;

    CellLocationListener(CellMonitor cellMonitor) {
        this.owner = cellMonitor;
    }

    @Override
    public final void onCellLocationChanged(CellLocation cellLocation) {
        CellId cellId = new CellId(this.owner.context, cellLocation);
        if (!this.owner.keepHistory) {
            this.owner.cellIds.clear();
        }
        this.owner.cellIds.add(cellId);
    }
}
