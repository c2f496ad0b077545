/*
 * A button-click listener whose onClick ignores the click; the private constructor makes INSTANCE
 * the only object.
 */
package com.valbetro.mvm.activity.conference.control;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/** Dialog callback that intentionally does nothing. */
public final class NoOpDialogListener implements CustomAlertDialog.OnButtonClickListener {

    /** Shared instance. */
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    private NoOpDialogListener() { }

    @Override
    public final void onClick(DialogInterface di) { }
}
