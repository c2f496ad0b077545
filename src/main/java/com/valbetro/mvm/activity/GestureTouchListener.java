/*
 * Passes every touch to the wrapped GestureDetector and always returns true, so the view's own
 * touch handling is skipped.
 */
package com.valbetro.mvm.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {

	public final GestureDetector gestureDetector;

	public GestureTouchListener(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The detector's own return value is ignored.
		gestureDetector.onTouchEvent(event);
		return true;
	}


}
