package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view whose touch handling stays off until setTouchEnabled(true). While off, it
 * neither intercepts nor consumes events, so touches go to its children or its parent. While on,
 * each event feeds both normal scrolling and an optional scale detector. setTouchBlocked keeps
 * that processing running but reports every event as unhandled.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private boolean touchEnabled = false;
    private boolean touchBlocked = false;
    private ScaleGestureDetector scaleDetector;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }

    public void setScaleDetector(ScaleGestureDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if ( touchEnabled ) {
            return super.onInterceptTouchEvent( ev );
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if ( touchEnabled ) {
            boolean handled = super.onTouchEvent( ev );
            // Without a detector, scaleHandled copies handled, so the result then depends on
            // scrolling alone.
            boolean scaleHandled = scaleDetector != null ? scaleDetector.onTouchEvent( ev ) : handled;

            if ( touchBlocked ) {
                // By this point super has already scrolled and the detector has seen the event, so
                // blocking changes only the value returned to the parent.
                return false;
            } else {
                return handled || scaleHandled;
            }
        } else {
            return false;
        }
    }
}
