/*
 * Click handler that turns the camera choice's preview a further -90 degrees on each click and
 * rebuilds it from the thumbnail.
 */
package com.dorrefen.app;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

final class RotateClickListener implements View.OnClickListener {
    private CameraChoice choice;

    RotateClickListener(CameraChoice choice) {
        this.choice = choice;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.choice.rotation--;
        // Example: 0 goes to -1 (-90 degrees), then -2, then -3, and -4 resets to 0, so rotation
        // stays within -3 to 0.
        if (this.choice.rotation % 4 == 0) {
            this.choice.rotation = 0;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(this.choice.rotation * 90);
        int w = this.choice.thumbnail.getWidth();
        int h = this.choice.thumbnail.getHeight();
        // Built from the thumbnail rather than from the last preview, so the turns do not
        // compound.
        Bitmap newImg = Bitmap.createBitmap(this.choice.thumbnail, 0, 0, w, h, matrix, true);
        this.choice.previewView.setImageBitmap(newImg);
    }
}
