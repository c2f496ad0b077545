/*
 * Registers itself as the touch listener on one vertical and one horizontal scroll view, so a drag
 * on either one scrolls both by the finger's movement, giving panning on two axes. It does nothing
 * until setSyncEnabled(true), and until then returns false so the views handle touches normally.
 * It uses raw screen coordinates, which do not shift as the views scroll under the finger.
 */
package com.valbetro.mvm.widget;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ScrollSyncTouchListener implements View.OnTouchListener {
    private CustomScrollView verticalView;
    private CustomHorizontalScrollView horizontalView;

    private boolean syncEnabled = false;
    private ScaleGestureDetector scaleDetector;

    private int lastX = 0;
    private int lastY = 0;


    //--------------------------------------------------
    public ScrollSyncTouchListener(CustomScrollView _verticalScrollView, CustomHorizontalScrollView _horizontalScrollView) {

        verticalView = _verticalScrollView;
        horizontalView = _horizontalScrollView;

        // This replaces any touch listener already set on these two views.
        verticalView.setOnTouchListener( this );
        horizontalView.setOnTouchListener( this );
    }// end fun

    //--------------------------------------------------
    public void setSyncEnabled(boolean _sync_enabled) {
        syncEnabled = _sync_enabled;
    }

    //--------------------------------------------------
    public void setScaleDetector(ScaleGestureDetector _scaleDetector) {
        scaleDetector = _scaleDetector;
    }

    //--------------------------------------------------
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if ( syncEnabled == false ) return false;

        // The scale detector sees every event before scrolling, so a pinch and a pan can run on
        // the same events.
        if ( scaleDetector != null ) scaleDetector.onTouchEvent( event );

        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN: {
                lastX = ( int ) event.getRawX();
                lastY = ( int ) event.getRawY();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int currentX = ( int ) event.getRawX();
                int currentY = ( int ) event.getRawY();

                // Example: lastX 500 and currentX 470 give deltaX 30, so the horizontal view
                // scrolls 30 px further right as the finger moves left.
                int deltaX = lastX - currentX;
                int deltaY = lastY - currentY;

                if ( syncEnabled ) {
                    horizontalView.scrollBy( deltaX, 0 );
                    verticalView.scrollBy( 0, deltaY );
                }

                lastX = currentX;
                lastY = currentY;

                break;
            }

            case MotionEvent.ACTION_UP: {
                lastX = ( int ) event.getRawX();
                lastY = ( int ) event.getRawY();

                break;
            }

            // Other actions, such as extra pointers or cancel, reset the anchor, so the next move
            // starts from the current position instead of jumping.
            default: {
                lastX = ( int ) event.getRawX();
                lastY = ( int ) event.getRawY();

                break;
            }

        }// end switch

        // Consuming the event stops the views' own onTouchEvent from running while sync is on, so
        // their scrolling and blocking logic is bypassed.
        return true;
    }// end fun
}// end class
