/*
 * Dialog button listener whose click does nothing; the single shared INSTANCE is passed, for
 * example, in AudioPermissionManager.confirmAudioRequest.
 */
package com.valbetro.mvm.manager;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

public final class NoOpClickListener implements CustomAlertDialog.OnButtonClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() { }

    @Override
    public final void onClick(DialogInterface di) { }
}
