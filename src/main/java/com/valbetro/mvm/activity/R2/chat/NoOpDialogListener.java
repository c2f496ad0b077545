package com.valbetro.mvm.activity.R2.chat;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/**
 * Button listener whose onClick does nothing, for dialogs that need one.
 */
public final class NoOpDialogListener implements CustomAlertDialog.OnButtonClickListener {
    public static final NoOpDialogListener instance = new NoOpDialogListener();
    /**
     * Private, so the shared instance is the only one.
     */
    private NoOpDialogListener() {}

    @Override
    public final void onClick(DialogInterface dialogInterface) {
    }
}
