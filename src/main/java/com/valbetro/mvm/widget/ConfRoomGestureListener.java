/*
 * Gesture callbacks for the conference room screen. A single or double tap hides the activity's
 * menu panels, and a long, fast rightward fling is recognized and logged. The constructor casts
 * the given Activity, so passing any other activity type throws ClassCastException.
 */
package com.valbetro.mvm.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

public class ConfRoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    private A300_ConfRoomActivity activity;

    public ConfRoomGestureListener(Activity activity) {
        this.activity = ( A300_ConfRoomActivity ) activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event is what lets GestureDetector go on to report taps and
        // flings for the rest of that touch sequence.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        this.activity.hideMenuPanels();
        return super.onDoubleTap( e );
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        this.activity.hideMenuPanels();

        return super.onSingleTapUp( e );
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float deltaX = e2.getX() - e1.getX();
        float deltaY = e2.getY() - e1.getY();

        // activity 가 없으면 처리하지 않음
        if ( activity == null ) {
            return false;
        }

        // 오른쪽으로 충분히 스와이프한 경우만 처리
        if ( Math.abs( deltaX ) > Math.abs( deltaY ) && Math.abs( deltaX ) > 100 && Math.abs( velocityX ) > 100 && deltaX > 0 ) {
            // Example: moving from x=50 to x=250 with little vertical motion and velocityX 800
            // gives deltaX 200, which passes every test. The fling is then consumed but only
            // logged.
            Logger.d( "ShareViewGesture", "onFling: " );
            return true;
        }

        return false;
    }
}
