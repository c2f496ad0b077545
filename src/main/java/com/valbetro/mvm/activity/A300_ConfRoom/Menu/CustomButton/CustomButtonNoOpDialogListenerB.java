/*
 * Ignores a CustomAlertDialog button click. The private constructor makes INSTANCE the one shared
 * object, passed where a dialog button needs a listener but no action.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/**
 * Stateless no-op — singleton button callback for CustomAlertDialog.
 */
public final class CustomButtonNoOpDialogListenerB implements CustomAlertDialog.OnButtonClickListener {

    public static final CustomButtonNoOpDialogListenerB INSTANCE =
            new CustomButtonNoOpDialogListenerB();

    private CustomButtonNoOpDialogListenerB() {}

    @Override
    public void onClick(DialogInterface dialog) {}
}
