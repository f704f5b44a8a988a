/*
 * Handles the Cancel button of FirstActivity's failed user-info dialog; it does nothing, so the
 * dialog just closes and no retry runs.
 */
package com.dorrefen.app;

import android.content.DialogInterface;

final class HomeCancelDialogListener implements DialogInterface.OnClickListener {
    private FirstActivity activity;

    HomeCancelDialogListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
