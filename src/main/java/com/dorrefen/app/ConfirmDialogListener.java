/*
 * Any button of the confirm dialog makes the editor's template view save its result, whatever
 * index is clicked.
 */
package com.dorrefen.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ConfirmDialogListener implements OnClickListener
{
	private ClearDecorationListener owner;

	ConfirmDialogListener(ClearDecorationListener host)
	{
		owner = host;
	}

	@Override
	public final void onClick(DialogInterface mydialog, int i)
	{
		owner.editor.templateView.saveResult();
	}
}
