package com.dorrefen.app;

import android.view.View;

final class PlayToggleListener implements View.OnClickListener {
    private PhotoEdition editor;
    private static int[] stateOrdinals = null;

    // Maps PlayState ordinals to switch cases: START -> 1, STOP -> 2
    private static int[] buildStateIndex() {
        int[] iArr = stateOrdinals;
        if (iArr == null) {
            iArr = new int[PlayState.values().length];
            try {
                iArr[PlayState.START.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                iArr[PlayState.STOP.ordinal()] = 2;
            } catch (NoSuchFieldError e2) {
            }
            stateOrdinals = iArr;
        }
        return iArr;
    }

    PlayToggleListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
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
