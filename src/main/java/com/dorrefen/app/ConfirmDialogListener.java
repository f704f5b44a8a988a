package com.dorrefen.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ConfirmDialogListener implements OnClickListener
{
	private ConfirmHost owner;

	ConfirmDialogListener(ConfirmHost host)
	{
		owner = host;
	}

	/**
	 * Any dialog button saves the template view's result; the button index is ignored.
	 */
	@Override
	public final void onClick(DialogInterface mydialog, int i)
	{
		owner.edition.templateView.saveResult();
	}
}
