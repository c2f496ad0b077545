/*
 * Listens to touches and long clicks on one view without consuming them. Each touch is logged, and
 * while an overlay shows it hides the emoticon panel and keyboard. The long-click handler always
 * returns false. A scroll listener clears pendingShow and pendingHide on vertical moves larger
 * than 1.5 px, but only while gestureEnabled is true. onTouch assumes the context passed in was an
 * A300_ConfRoomActivity.
 */
package com.valbetro.mvm.activity.R2.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

public class ConfTouchHandler implements View.OnLongClickListener, View.OnTouchListener {
    
    A300_ConfRoomActivity activity = null;
    
    private Context context;
    
    public ConfTouchHandler(Context context, ViewGroup beingClickView, ViewGroup controlView) {
        this.context = context;
        
        if (context instanceof A300_ConfRoomActivity) {
            activity = (A300_ConfRoomActivity) context;
        }
        
        beingClickView.setOnTouchListener(this);
        beingClickView.setOnLongClickListener(this);
        
        new GestureDetectorCompat(context, new ScrollGestureListener());
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.d("onTouch", event.toString());
        
        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);
        if (activity.isOverlayShowing()) {
            activity.popupManager.hideEmoticonAndKeyboard(activity);
        }
        
        // Returning false leaves the event to the view's normal handling, including long-click
        // detection.
        return false;
    }
    
    private boolean gestureEnabled = false;
    
    boolean scrolled = false;
    
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // gestureEnabled is false here, so scrolls are ignored unless it is set elsewhere in
            // this class.
            if (!gestureEnabled) return false;
            // The first scroll only marks scrolling as started.
            if (!scrolled) {
                scrolled = true;
                return true;
            }
            
            if (scrolled) {
                // distanceY is rounded before the check, so 1.6 becomes 2 and clears both flags,
                // while 1.4 becomes 1 and does not.
                int distance = Math.round(distanceY);
                if ((Math.abs(distance) > 0) && Math.abs(distance) > 1.5f) {
                    pendingShow = false;
                    pendingHide = false;
                }
            }
            return true;
        }
    }
    
    boolean pendingShow;
    boolean pendingHide;
    
    @Override
    public boolean onLongClick(View v) {
        // Not consuming the long click lets the view's other handling continue.
        return false;
    }
    
}
