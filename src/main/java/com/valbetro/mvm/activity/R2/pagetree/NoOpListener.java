package com.valbetro.mvm.activity.R2.pagetree;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/** App dialog 의 onClick 을 no-op 으로 처리할 때 사용한다. */
public final class NoOpListener implements CustomAlertDialog.OnButtonClickListener {
    /**
     * Stateless, so this single shared instance can serve every dialog.
     */
    public static final NoOpListener INSTANCE = new NoOpListener();
    private NoOpListener() {}
    @Override public final void onClick(DialogInterface dialog) {
        // intentionally empty
    }
}
