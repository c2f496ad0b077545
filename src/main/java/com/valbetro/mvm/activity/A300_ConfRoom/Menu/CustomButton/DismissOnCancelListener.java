package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import android.content.DialogInterface;

import com.valbetro.mvm.activity.bridge.PasswordDialog;

/**
 * CancelListener that dismisses a dialog reference when the dialog is cancelled.
 */
public final class DismissOnCancelListener implements PasswordDialog.CancelListener {

    public final PasswordDialog dialog;

    /**
     * Keeps the dialog so that cancelling it also dismisses it.
     */
    public DismissOnCancelListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
