/*
 * Click handler that sends any click to ChangeActivity.returnToFirst without writing the skin
 * preferences that SkinChangeListener stores.
 */
package com.dorrefen.app;

import android.view.View;

final class ChangeBackListener implements View.OnClickListener {
    private ChangeActivity activity;

    ChangeBackListener(ChangeActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.returnToFirst();
    }
}
