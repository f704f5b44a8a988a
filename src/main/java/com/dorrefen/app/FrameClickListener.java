/*
 * Click handler that passes the editor's own frameMode field back into its toggleEditMode method
 * on every click.
 */
package com.dorrefen.app;

import android.view.View;

final class FrameClickListener implements View.OnClickListener {
    private PhotoEdition editor;

    FrameClickListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.toggleEditMode(this.editor.frameMode);
    }
}
