/*
 * Dialog button listener that, on click, calls handleConfirm on the activity reached through the
 * given ConfRoomHandler's owner.
 */
package com.valbetro.mvm.manager;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

public final class OkClickListener implements CustomAlertDialog.OnButtonClickListener {
    public final ConfRoomHandler holder;

    @Override
    public final void onClick(DialogInterface di) {
        holder.owner.activity.handleConfirm();
    }

    public OkClickListener(ConfRoomHandler owner) {
        this.holder = owner;
    }
}
