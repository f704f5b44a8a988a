package com.dorrefen.app;

import android.content.DialogInterface;

final class EmptyDialogListener2 implements DialogInterface.OnClickListener {
    private FirstActivity activity;

    EmptyDialogListener2(FirstActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
