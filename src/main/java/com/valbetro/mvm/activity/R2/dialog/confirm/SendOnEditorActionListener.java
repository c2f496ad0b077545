/*
 * Routes the keyboard's Send action to the panel's send button by simulating a click, so both
 * paths share the button's filtering and sending.
 */
package com.valbetro.mvm.activity.R2.dialog.confirm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendOnEditorActionListener implements TextView.OnEditorActionListener {

    final ParticipantPanel controller;

    SendOnEditorActionListener(ParticipantPanel controller) {
        this.controller = controller;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Return true if you have consumed the action, else false.
        boolean handled = false;
        // Only IME_ACTION_SEND is consumed; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            controller.binding.sendButton.performClick();
            handled = true;
        }
        return handled;
    }
}
