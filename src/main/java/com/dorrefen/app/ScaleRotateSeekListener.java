/*
 * Seek bar listener that applies progress as scale or rotation depending on the editor's current
 * transform mode, and brackets each drag with beginTracking and endTracking on the edit view.
 */
package com.dorrefen.app;

import android.widget.SeekBar;

final class ScaleRotateSeekListener implements SeekBar.OnSeekBarChangeListener {
    private PhotoEdition editor;
    /**
     * Built and cached by buildModeIndex on first use; modes without an entry map to 0.
     */
    private static int[] modeOrdinals = null;

    // Maps TransformMode ordinals to switch cases: SCALE -> 1, ROTATE -> 2
    private static int[] buildModeIndex() {
        int[] modeIndex = modeOrdinals;
        if (modeIndex == null) {
            modeIndex = new int[TransformMode.values().length];
            // A constant missing at runtime raises NoSuchFieldError; catching it leaves that slot
            // at 0 so the listener keeps working.
            try {
                modeIndex[TransformMode.ROTATE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                modeIndex[TransformMode.SCALE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            modeOrdinals = modeIndex;
        }
        return modeIndex;
    }

    ScaleRotateSeekListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: in ROTATE mode, case 2 passes progress to setRotation; a mode mapped to 0
        // ignores the change.
        switch (buildModeIndex()[this.editor.transformMode.ordinal()]) {
            case 1:
                this.editor.editView.setScale(progress);
                return;
            case 2:
                this.editor.editView.setRotation(progress);
                return;
            default:
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.editor.editView.beginTracking();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.editor.editView.endTracking();
    }
}
