package com.valbetro.mvm.activity.R2.message;

import android.content.DialogInterface;

/**
 * MessageBox의 최대 3개의 버튼의 클릭 리스너
 */
public class MessageBoxButton {

    public String text;
    public ButtonListener listener;

    public MessageBoxButton(String text, ButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    /**
     * Clicks are passed to the listener instead of closing the dialog, so the listener decides
     * whether to dismiss.
     */
    public interface ButtonListener {
        /**
         * @param dialog    현재 표시되고 있는 MessageBoxDialog, SimpleMessageBoxDialog
         */
        void onClick(DialogInterface dialog);
    }
}
