/*
 * Shared listener with an empty onClick, reachable only through INSTANCE because the constructor
 * is private, for CustomAlertDialog buttons needing no action.
 */
package com.valbetro.mvm.activity.R2.agenda;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

// Button listener that does nothing.
public final class DialogCallbacks implements CustomAlertDialog.OnButtonClickListener {
    public static final DialogCallbacks INSTANCE = new DialogCallbacks();

    private DialogCallbacks() {}

    @Override
    public final void onClick(DialogInterface dialog) {
    }
}
