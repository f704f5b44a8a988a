/*
 * Handles cancelling of its dialog by calling CameraChoice.markNotFromApp, then cancelCapture,
 * then finish on the same CameraChoice activity, in that order.
 */
package com.dorrefen.app;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    private CameraChoice choice;

    CancelListener(CameraChoice choice) {
        this.choice = choice;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        CameraChoice.markNotFromApp(this.choice);
        this.choice.cancelCapture();
        this.choice.finish();
    }
}
