/*
 * Click handler that toggles the editor's panel between DECORATE and NONE; from any other mode,
 * such as HELP2, a click switches to DECORATE.
 */
package com.dorrefen.app;

import android.view.View;

final class DecorateToggleListener implements View.OnClickListener {
    private PhotoEdition editor;

    DecorateToggleListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.editor.panelMode == PanelMode.DECORATE) {
            this.editor.setPanelMode(PanelMode.NONE);
        } else {
            this.editor.setPanelMode(PanelMode.DECORATE);
        }
    }
}
