/*
 * Click handler that stores its url as Application's pending image path, sets
 * cameraCallbackPending, and finishes the PagePrettify activity; both values are static, so they
 * outlive that activity.
 */
package com.dorrefen.app;

import android.view.View;

final class ConfirmListener implements View.OnClickListener {
    private final String url;
    private PagePrettify prettify;

    ConfirmListener(PagePrettify prettify, String url) {
        this.prettify = prettify;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Application.cameraCallbackPending = true;
        Application.pendingImagePath = this.url;
        this.prettify.finish();
    }
}
