/*
 * Click handler that forwards each click on its view to the editor view's refresh method,
 * whichever view was clicked.
 */
package com.dorrefen.app;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private PhotoEdition editor;

    ActionClickListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.editView.refresh();
    }
}
