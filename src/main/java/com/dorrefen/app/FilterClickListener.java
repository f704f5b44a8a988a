/*
 * Click handler that passes the editor's own filterMode field back into its toggleEditMode method
 * on every click.
 */
package com.dorrefen.app;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
    private PhotoEdition editor;

    FilterClickListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.toggleEditMode(this.editor.filterMode);
    }
}
