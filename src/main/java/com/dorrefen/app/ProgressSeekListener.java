/*
 * Seek bar listener that passes every progress value to the edit view's setLevel; touch start and
 * stop do nothing.
 */
package com.dorrefen.app;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    private PhotoEdition editor;

    ProgressSeekListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so progress set from code also reaches setLevel.
        this.editor.editView.setLevel(progress);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
