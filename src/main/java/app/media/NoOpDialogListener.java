/*
 * Shared stateless button listener whose click does nothing, used for the "no" button of the
 * browser prompt in BannerAdController.
 */
package app.media;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

public final class NoOpDialogListener implements CustomAlertDialog.OnButtonClickListener {

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    private NoOpDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface) {
    }
}
