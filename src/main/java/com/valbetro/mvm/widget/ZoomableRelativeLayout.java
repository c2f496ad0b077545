/*
 * Pinch zoom done by resizing layout params. Touches go to a ScaleGestureDetector, whose listener
 * multiplies a running scale factor, clamps it to the range 0.5 to 3.0, and sets the width and
 * height to the base size times that factor. setBaseSize should come before any pinch, because the
 * base width and height start at 0 and would give a size of 0. The zoom listener must be set
 * first, since applyScale calls it directly. onTouch returns false, so events still reach other
 * handlers.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ZoomableRelativeLayout extends RelativeLayout implements View.OnTouchListener {

    private ScaleGestureDetector scaleDetector;
    private float scaleFactor = 1.0f;
    private float minScale = 0.5f;
    private float maxScale = 3.0f;

    private float baseWidth;
    private float baseHeight = 0f;

    private boolean zoomEnabled = true;
    private ZoomListener zoomListener;

    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super( context, attrs );
        this.setOnTouchListener( this );
        scaleDetector = new ScaleGestureDetector( context, new ScaleListener() );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout( changed, l, t, r, b );
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public interface ZoomListener {
        void onZoomChanged();
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if ( !zoomEnabled ) return false;

            scaleFactor *= detector.getScaleFactor();

            // Example: a factor of 2.8 times a gesture step of 1.2 is 3.36, which is clamped to
            // 3.0, so further spreading has no effect.
            scaleFactor = Math.max( minScale, Math.min( scaleFactor, maxScale ) );
            applyScale( scaleFactor );
            return true;
        }
    }

    private void applyScale(float scale) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Example: a base of 1000x800 at scale 1.5 gives 1500x1200, with any fraction cut off by
        // the int cast.
        layoutParams.width = ( int ) ( baseWidth * scale );
        layoutParams.height = ( int ) ( baseHeight * scale );
        setLayoutParams( layoutParams );
        Log.e( "onScale: ", scale + " " + baseWidth + " " + baseHeight + " " + layoutParams.width + " " + layoutParams.height );
        zoomListener.onZoomChanged();
    }

    /**
     * Exposes the detector so other touch handlers can feed it events as well.
     */
    public ScaleGestureDetector getScaleDetector() {
        return scaleDetector;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setBaseSize(int baseWidth, int baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        // Resetting the factor makes the next pinch start from the new base size instead of the
        // old zoom.
        scaleFactor = 1.0f;
        applyScale( 1.0f );
    }

    @Override
    public boolean onTouch(View ev, MotionEvent event) {
        // When zoom is off the detector gets no events, so an unfinished pinch will not continue
        // later.
        if ( zoomEnabled ) scaleDetector.onTouchEvent( event );
        return false;
    }
}
