/*
 * A WebView whose touches either reach normal WebView handling or go only to an optional
 * GestureDetector, chosen by passThrough.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.ShareMode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class WebShareView extends WebView {
    public boolean passThrough = false;
    public boolean touchEnded = false;
    private GestureDetector gestureDetector;

    public WebShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }



    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchEnded is set on every ACTION_UP, in either mode, and is never cleared here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchEnded = true;
        }
        if (passThrough) {
            return super.onTouchEvent(event);
        } else {
            // With passThrough off the WebView itself never sees the event; without a detector it
            // is also left unconsumed.
            return gestureDetector != null && gestureDetector.onTouchEvent(event);
        }
    }
}
