/*
 * Dialog click handler whose onClick does nothing, whatever button or item index it receives.
 */
package com.dorrefen.app;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {
    private CameraChoice choice;

    NoopDialogListener(CameraChoice choice) {
        this.choice = choice;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
