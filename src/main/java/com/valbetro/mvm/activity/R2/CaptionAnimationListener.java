/*
 * Clears the viewer's scrollAnimator when scrolling ends, but not while paused, so a pausing
 * cancel() keeps the animator for resuming.
 */
package com.valbetro.mvm.activity.R2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CaptionAnimationListener extends AnimatorListenerAdapter {

    final CaptionViewer owner;

    CaptionAnimationListener(CaptionViewer owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.paused) {
            owner.scrollAnimator = null;
        }
    }

}
