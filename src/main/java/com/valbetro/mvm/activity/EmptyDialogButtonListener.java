/*
 * Shared do-nothing button listener whose single instance is passed where a dialog button needs no
 * follow-up, as for the lobby's 50009 message.
 */
package com.valbetro.mvm.activity;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

public final class EmptyDialogButtonListener implements CustomAlertDialog.OnButtonClickListener {

	public static final EmptyDialogButtonListener instance = new EmptyDialogButtonListener();

	private EmptyDialogButtonListener() {
		// Empty
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(DialogInterface dialog) {
		// Empty
	}

}
