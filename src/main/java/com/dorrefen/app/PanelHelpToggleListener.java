/*
 * Toggles PhotoEdition's second help: each click clears the decoration selection, then shows
 * HELP2, or switches to NONE when HELP2 was already showing.
 */
package com.dorrefen.app;

import android.view.View;

final class PanelHelpToggleListener implements View.OnClickListener {
    private PhotoEdition editor;

    PanelHelpToggleListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.editView.clearSelection();
        if (this.editor.panelMode == PanelMode.HELP2) {
            this.editor.setPanelMode(PanelMode.NONE);
        } else {
            this.editor.setPanelMode(PanelMode.HELP2);
        }
    }
}
