/*
 * Builds and starts the linear scrollY animation for a CaptionViewer and stores it in the viewer's
 * scrollAnimator, where pause, resume and reset can reach it.
 */
package com.valbetro.mvm.activity.R2;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

class CaptionScrollStarter implements Runnable {

    final CaptionViewer owner;
    final int duration;
    final AnimatorListenerAdapter listener;
    final int repeatMode;

    CaptionScrollStarter(CaptionViewer owner, int duration, AnimatorListenerAdapter listener, int repeatMode) {
        this.owner = owner;
        this.duration = duration;
        this.listener = listener;
        this.repeatMode = repeatMode;
    }

    @Override
    public void run() {

        int actualHeight = owner.textView.getHeight();
        // Scrolls past all the text plus one window-high spacer, so text 300 px tall in a 216 px
        // window gives a target of 516.
        int scrollRange = actualHeight + owner.blankHeight;

        owner.scrollAnimator = ObjectAnimator.ofInt(owner.scrollView, "scrollY", scrollRange);
        owner.scrollAnimator.setInterpolator(new LinearInterpolator());
        owner.scrollAnimator.setDuration(duration);

        owner.scrollAnimator.addListener(listener);

        // 0 repeats forever, while n plays n times in total, because the repeat count excludes the
        // first play.
        if (repeatMode == 0) {
            owner.scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            owner.scrollAnimator.setRepeatCount(repeatMode - 1);
        }

        owner.scrollAnimator.start();
    }
}
