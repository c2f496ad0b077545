/*
 * Runs the chat search when the keyboard's search action fires, posting it 100 ms later on the
 * activity's handler with the search field's current text.
 */
package com.valbetro.mvm.activity.R2.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.media.ShmvUtil;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final ConfChatPanel owner;

    EditorActionHandler(ConfChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            // Returning false for any other action leaves it to the default handling.
            return false;
        }

        // 백그라운드일 때 키패드 내리기
        if (owner.activity.isBackgrounded) {
            ShmvUtil.hideKeyboard(owner.activity);
        }

        String query = owner.searchEditText.getText().toString();
        if (!query.equals("")) {
            owner.activity.callbackHandler.postDelayed(() -> owner.searchChat(query), 100);
        }
        // The action is consumed even for an empty query, which starts no search.
        return true;

    }
}
