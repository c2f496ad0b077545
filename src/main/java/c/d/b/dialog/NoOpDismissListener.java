/*
 * Shared listener whose onDismiss does nothing. ConnectionDialogs swaps it in to silence the
 * callback dismiss listener before closing the menu.
 */
package c.d.b.dialog;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnDismissListener {

    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    private NoOpDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
