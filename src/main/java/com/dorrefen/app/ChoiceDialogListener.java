/*
 * Dialog click handler for the camera choice that acts only while needsCapture is set, calling
 * skipCapture first and then startIntent for item indexes 0 to 2.
 */
package com.dorrefen.app;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    private CameraChoice choice;

    ChoiceDialogListener(CameraChoice choice) {
        this.choice = choice;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (this.choice.needsCapture) {
            // skipCapture runs for every index, including indexes outside 0 to 2 that start no
            // intent.
            CameraChoice.skipCapture(this.choice);
            switch (which) {
                case 0:
                case 1:
                case 2:
                    CameraChoice.startIntent(this.choice, which);
                    return;
                default:
                    return;
            }
        }
    }
}
