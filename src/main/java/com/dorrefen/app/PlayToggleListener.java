/*
 * Click handler for a play/stop button: the editor's playState holds the action the next click
 * performs, so each click runs that action on editView and stores the opposite state.
 */
package com.dorrefen.app;

import android.view.View;

final class PlayToggleListener implements View.OnClickListener {
    private PhotoEdition editor;
    /**
     * Cached by buildStateIndex after first use; states with no entry map to 0 and fall through to
     * default.
     */
    private static int[] stateOrdinals = null;

    // Maps PlayState ordinals to switch cases: START -> 1, STOP -> 2
    private static int[] buildStateIndex() {
        int[] stateIndex = stateOrdinals;
        if (stateIndex == null) {
            stateIndex = new int[PlayState.values().length];
            try {
                stateIndex[PlayState.START.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                stateIndex[PlayState.STOP.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            stateOrdinals = stateIndex;
        }
        return stateIndex;
    }

    PlayToggleListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Example: START gives case 1, so playback starts and the state becomes STOP for the next
        // click.
        switch (buildStateIndex()[this.editor.playState.ordinal()]) {
            case 1:
                this.editor.editView.startPlay();
                this.editor.setPlayState(PlayState.STOP);
                return;
            case 2:
                this.editor.editView.stopPlay();
                this.editor.setPlayState(PlayState.START);
                return;
            default:
                return;
        }
    }
}
