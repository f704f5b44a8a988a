/*
 * Click handler that forwards each click on its view to the editor view's save method, whichever
 * view was clicked.
 */
package com.dorrefen.app;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    private PhotoEdition editor;

    SaveClickListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.editView.save();
    }
}
