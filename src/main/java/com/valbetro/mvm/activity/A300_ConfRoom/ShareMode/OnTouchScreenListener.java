/*
 * A FrameLayout that listens to its own touches, clicks and long clicks and turns them into
 * TouchCallback calls. With one finger, onTouch marks a pending touch that becomes a pan after
 * enough movement, or else ends as a tap in onClick or a long press in onLongClick; a second
 * finger switches to multi-touch and later events go to a GestureDetector that calls scrollBy. The
 * boolean fields carry this state between these handlers, and nothing reacts until
 * setTouchEnabled(true), by which time callback must be set.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.ShareMode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import app.media.ShmvUtil;

public class OnTouchScreenListener extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private boolean enabled = false;
    float lastX;
    float lastY;
    float accumDx = 0f;
    float accumDy = 0f;
    /**
     * Set on a one-finger press; onClick and onLongClick act only while it holds, and a pan or
     * multi-touch clears it.
     */
    boolean pending = false;
    boolean panning = false;
    boolean longPressed = false;
    boolean multiTouch = false;
    boolean scrolling = false;

    public interface TouchCallback {
        void tap();
        void longPress();
        void release();
        void pan(float dx, float dy);
        void scrollBy(int value);
        void endMultiTouch();
    }

    public TouchCallback callback;

    private GestureDetectorCompat gestureDetector;

    public OnTouchScreenListener(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetectorCompat(getContext(), new ShareGestureListener());

        setClickable(true);
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setTouchEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void onClick(View view) {
        if (!enabled) return;
        if (pending) {
            callback.tap();
            pending = false;

        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (!enabled) return false;
        if (pending) {
            callback.longPress();
            longPressed = true;
            // Returning true makes the View skip the click on release, so a long press never also
            // reports a tap.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) return false;
        int pointers = event.getPointerCount();
        if (pointers == 1) {


            float x = event.getX();
            float y = event.getY();
            float dx = x - lastX;
            float dy = y - lastY;
            // DOWN and UP return false so the View's click and long-click detection still runs;
            // MOVE is consumed here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pending = true;
                    accumDy = accumDx = 0;
                    lastX = event.getX();
                    lastY = event.getY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pending || panning) {
                        // Steps over 3 px are damped by 1.5: a 6 px step counts as 4, a 3 px step
                        // stays 3.
                        dx = Math.abs(dx) > 3.0f ? (dx / 1.5f) : dx;
                        dy = Math.abs(dy) > 3.0f ? (dy / 1.5f) : dy;

                        accumDx += dx;
                        accumDy += dy;
                        // Movement accumulates until either axis passes 5 dp; after that each move
                        // is sent at once, since the sums are reset after every pan call.
                        if (panning || Math.abs(accumDx) > ShmvUtil.dpToPx(5) || Math.abs(accumDy) > ShmvUtil.dpToPx(5)) {

                            callback.pan(accumDx, accumDy);
                            panning = true;
                            pending = false;
                            accumDy = accumDx = 0;
                        }
                        lastX = x;
                        lastY = y;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (panning) {
                        panning = false;
                    }
                    if (longPressed) {
                        longPressed = false;
                        callback.release();
                    }
                    if (multiTouch) {
                        multiTouch = false;
                        callback.endMultiTouch();
                    }
                    if (scrolling) {
                        scrolling = false;
                    }
                    break;
            }
        } else if (pointers > 1) {
            // The second finger's arrival cancels any tap or long press and is not passed to the
            // detector.
            if (pointers == 2 && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                multiTouch = true;
                pending = false;
                return true;
            }
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    class ShareGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!enabled) return false;
            // The first scroll callback only starts scrolling and its distance is dropped.
            if (!scrolling) {
                scrolling = true;
                return true;
            }
            if (scrolling) {
                // distanceY is rounded and doubled: 2.6 becomes 3 and scrolls by 6, also clearing
                // multiTouch so UP skips endMultiTouch; 1.2 becomes 1, scrolls by 2 and keeps the
                // flags.
                int dy = Math.round(distanceY);

                if (Math.abs(dy) > 0) {
                    callback.scrollBy(dy * 2);

                    if (Math.abs(dy) > 1.5f) {
                        multiTouch = false;
                        pending = false;

                    }
                }
            }
            return true;
        }
    }
}
