/*
 * Ignores a CustomAlertDialog button click; INSTANCE is its only object, since the constructor is
 * private.
 */
package com.valbetro.mvm.activity;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/**
 * Stateless no-op — singleton dialog callback.
 */
public final class NoOpDialogDismissListener implements CustomAlertDialog.OnButtonClickListener {

    public static final NoOpDialogDismissListener INSTANCE = new NoOpDialogDismissListener();

    private NoOpDialogDismissListener() {}

    @Override
    public void onClick(DialogInterface dialog) {}
}
