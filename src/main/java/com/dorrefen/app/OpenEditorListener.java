/*
 * Click handler that opens PhotoEdition with its url under the "imageUrl" extra, then finishes the
 * PagePrettify activity so Back does not return to it.
 */
package com.dorrefen.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenEditorListener implements View.OnClickListener {
    private final String url;
    private PagePrettify prettify;

    OpenEditorListener(PagePrettify prettify, String url) {
        this.prettify = prettify;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.prettify, PhotoEdition.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", this.url);
        intent.putExtras(bundle);
        this.prettify.startActivity(intent);
        this.prettify.finish();
    }
}
