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
            PhotoEdition.access$500(this.editor, PanelMode.NONE);
        } else {
            PhotoEdition.access$500(this.editor, PanelMode.DECORATE);
        }
    }
}
