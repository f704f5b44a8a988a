/*
 * Click handler that forwards each click on its view to the editor view's edit method, whichever
 * view was clicked.
 */
package com.dorrefen.app;

import android.view.View;

final class EditorClickListener implements View.OnClickListener {
    private PhotoEdition editor;

    EditorClickListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.editView.edit();
    }
}
