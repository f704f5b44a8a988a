/*
 * Click handler that moves the editor's view flipper back one page, then hides the panel and
 * clears the edit view's selection.
 */
package com.dorrefen.app;

import android.view.View;

final class PreviousViewListener implements View.OnClickListener {
    private PhotoEdition editor;

    PreviousViewListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Set before showPrevious because the flipper animates with whichever in and out
        // animations are set when it switches.
        this.editor.viewFlipper.setInAnimation(this.editor.previousInAnimation);
        this.editor.viewFlipper.setOutAnimation(this.editor.previousOutAnimation);
        this.editor.viewFlipper.showPrevious();
        this.editor.setPanelMode(PanelMode.NONE);
        this.editor.editView.clearSelection();
    }
}
