/*
 * Click handler that asks for confirmation before clearing decorations; only the positive button
 * reaches ConfirmDialogListener, while the negative button has no listener and just dismisses the
 * dialog.
 */
package com.dorrefen.app;

import android.app.AlertDialog;
import android.view.View;

final class ClearDecorationListener implements View.OnClickListener {
    final PhotoEdition editor;

    ClearDecorationListener(PhotoEdition editor) {
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        new AlertDialog.Builder(this.editor).setTitle("清空装饰").setMessage("此操作将不可撤销，你确定清空所有装饰吗？").setPositiveButton("清空", new ConfirmDialogListener(this)).setNegativeButton("取消", null).show();
    }
}
