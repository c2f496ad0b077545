package app.conf.quality;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/**
 * Dismiss listener for {@link CustomAlertDialog} that does nothing.
 *
 * <p>Shared as a singleton through {@link #INSTANCE}.
 */
public final class NoOpDialogListener
        implements CustomAlertDialog.OnButtonClickListener {

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    private NoOpDialogListener() {}

    /**
     * Does nothing, so the dialog closes with no follow-up action. It holds no state, so every
     * caller can share INSTANCE.
     */
    @Override
    public final void onClick(DialogInterface dialog) {
        // intentional no-op
    }
}
