/*
 * A RelativeLayout that handles its own touches and turns them into left-swipe and single-tap
 * callbacks through the inner GestureHandler. initialize must run before any touch arrives,
 * because it creates the detector that onTouch calls without a check. onTouch always returns true,
 * so this view consumes every touch sequence it receives. The prefix passed to initialize is added
 * to the front of each log message.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

public class RootGestureView extends RelativeLayout implements View.OnTouchListener {
    private SwipeListener listener;
    private GestureDetector gestureDetector;
    private String logTag = "RootGestureView";
    private String logPrefix = "";

    public RootGestureView(Context context, AttributeSet attributeSet) {
        super( context, attributeSet );
    }

    public void initialize(A300_ConfRoomActivity activity, String prefix, SwipeListener listener) {
        logPrefix = prefix + " ";
        setOnTouchListener( this );
        this.listener = listener;
        // The handler captures the listener at this point. Calling initialize again builds a new
        // detector with the new listener.
        gestureDetector = new GestureDetector( activity, new GestureHandler( this.listener ) );
    }

    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private SwipeListener swipeListener;

        public GestureHandler(SwipeListener swipeListener) {
            this.swipeListener = swipeListener;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 이벤트가 없으면 패스
            if ( e1 == null || e2 == null ) {
                // Flings whose start or end event is null are ignored.
                return false;
            }
            float xUp = e2.getX();
            float yUp = e2.getY();

            float xDown = e1.getX();
            float yDown = e1.getY();

            float deltaX = xUp - xDown;
            float deltaY = yUp - yDown;

            // The direction is judged by comparing velocities, not the distance moved.
            boolean mHorizontalSwipe = Math.abs( velocityX ) > Math.abs( velocityY );
            boolean mDeltaXGreaterThanThreshold = Math.abs( deltaX ) > 50;
            boolean mVelocityGreaterThanThreshold = Math.abs( velocityX ) > 100;

            // Example: down at x=300 and up at x=200 with velocityX -900 and velocityY 200 give
            // deltaX -100, so every test passes and onSwipeLeft(200, y) is called. Rightward
            // swipes and slow flicks fall through and return false.
            if ( mHorizontalSwipe && mDeltaXGreaterThanThreshold && mVelocityGreaterThanThreshold && ( deltaX < 0 ) ) {
                if ( swipeListener != null ) {
                    Logger.d( logTag, logPrefix + "onSwipeLeft : " + e2.getX() + " , " + e2.getY() );
                    swipeListener.onSwipeLeft( e2.getX(), e2.getY() );
                }
                // The swipe counts as consumed even when no listener is set.
                return true;
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if ( swipeListener != null ) {
                Logger.d( logTag, logPrefix + "onSingleTapEvent." );
                swipeListener.onSingleTap();
            }
            // SimpleOnGestureListener returns false here, so the tap is reported but not marked as
            // handled.
            return super.onSingleTapUp( e );
        }
    }

    public interface SwipeListener {
        void onSwipeLeft(float x, float y);
        void onSingleTap();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent( ev );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent( event );
        // The event is consumed whatever the detector returns, which keeps the rest of the
        // sequence coming to this listener.
        return true;
    }
}
