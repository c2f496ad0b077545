/*
 * Infers whether the soft keyboard is open from size changes. On each onSizeChanged it estimates
 * the keyboard height as the screen height minus the status bar top minus this view's new height.
 * It calls the listener only when the inferred state flips, so repeated changes in one state stay
 * silent. The context must be an Activity, or the cast throws.
 */
package com.valbetro.mvm.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import app.logging.AppLogger;

public class KeyboardAwareView extends View {

    private KeyboardListener keyboardListener;
    private boolean keyboardShown;

    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    public KeyboardAwareView(Context context) {
        super(context);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /** Forgets the keyboard state, so the next size change decides it again. */
    public void reset() {
        keyboardShown = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Activity activity = (Activity) getContext();
        Rect r = new Rect();
        // The top of the visible display frame is taken as the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int statusBarHeight = r.top;

        // 화면 높이에서 상태 바 높이와 뷰 높이를 빼서 키보드 높이를 추정
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Example: screen height 2000, top 60 and h 1200 give 740, which reads as shown. With h
        // 1900 the result is 40, which reads as hidden.
        int keypadHeight = screenSize.y - statusBarHeight - h;

        // 키보드가 나타났는지 감지
        if (keypadHeight > 100 && !keyboardShown) {
            keyboardShown = true;
            AppLogger.debugUser( "KEY_BOARD", "SHOW" );
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown();
            }
        } else if (keypadHeight < 100 && keyboardShown) {
            keyboardShown = false;
            AppLogger.debugUser( "KEY_BOARD", "HIDE" );
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
