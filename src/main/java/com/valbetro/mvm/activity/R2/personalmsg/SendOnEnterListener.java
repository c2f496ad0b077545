/*
 * Makes the keyboard's send action or an Enter key press on the input act like pressing the
 * dialog's send button.
 */
package com.valbetro.mvm.activity.R2.personalmsg;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 메시지 전송
 */
class SendOnEnterListener implements TextView.OnEditorActionListener {
    final PersonalMsgDialog owner;
    
    SendOnEnterListener(PersonalMsgDialog owner) {
        this.owner = owner;
    }
    
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // With a key event, only ACTION_DOWN triggers a send, so one Enter press sends once.
            // An IME action arrives with no event and always sends. Both cases return true, so the
            // key up event is consumed as well.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.sendButton.performClick();
                owner.input.requestFocus();
            }
            return true;
        }
        return false;
    }
}
