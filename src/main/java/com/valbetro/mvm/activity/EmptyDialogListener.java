/*
 * Separate do-nothing button listener singleton, which the lobby passes for its bad-network
 * message dialog.
 */
package com.valbetro.mvm.activity;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

public final class EmptyDialogListener implements CustomAlertDialog.OnButtonClickListener{

	public static final EmptyDialogListener instance = new EmptyDialogListener();

	private EmptyDialogListener() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(DialogInterface dialog) {
	}

}
