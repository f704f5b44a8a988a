package com.dorrefen.app;

import android.view.View;

final class HelpToggleListener2 implements View.OnClickListener {
    private PhotoEdition editor;

    HelpToggleListener2(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.editView.clearSelection();
        if (this.editor.panelMode == PanelMode.HELP2) {
            PhotoEdition.access$500(this.editor, PanelMode.NONE);
        } else {
            PhotoEdition.access$500(this.editor, PanelMode.HELP2);
        }
    }
}
