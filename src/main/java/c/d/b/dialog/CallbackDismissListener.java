/*
 * Dismiss listener that forwards each dismissal to an ObjectCallback, passing an empty string as
 * the value.
 */
package c.d.b.dialog;

import android.content.DialogInterface;

import c.d.b.callback.ObjectCallback;

public final class CallbackDismissListener implements DialogInterface.OnDismissListener {

    public final ObjectCallback callback;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // There is no null check, so the callback must be non-null or dismissal throws.
        callback.accept("");
    }

    public CallbackDismissListener(ObjectCallback callback) {
        this.callback = callback;
    }
}
