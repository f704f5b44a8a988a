/*
 * Click handler that flips the editor's transform mode between SCALE and ROTATE through a lazily
 * built ordinal lookup table, then refreshes the transform on every click.
 */
package com.dorrefen.app;

import android.view.View;

final class ModeToggleListener implements View.OnClickListener {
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
            // A constant missing at runtime raises NoSuchFieldError, and catching it leaves that
            // slot at 0.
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

    ModeToggleListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Example: SCALE gives case 1, so the mode becomes ROTATE; a mode mapped to 0 changes
        // nothing but is still refreshed.
        switch (buildModeIndex()[this.editor.transformMode.ordinal()]) {
            case 1:
                this.editor.setTransformMode(TransformMode.ROTATE);
                break;
            case 2:
                this.editor.setTransformMode(TransformMode.SCALE);
                break;
        }
        this.editor.refreshTransform();
    }
}
