/*
 * Single shared CustomAlertDialog button listener whose onClick ignores the dialog it gets, for
 * buttons that need no action.
 */
package com.valbetro.mvm.activity.R2.menu;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

public final class EmptyDialogCallback implements CustomAlertDialog.OnButtonClickListener {
	public final static EmptyDialogCallback INSTANCE = new EmptyDialogCallback();

	private EmptyDialogCallback() {}

	@Override
	public final void onClick(DialogInterface dialog) {
	
	}
}
