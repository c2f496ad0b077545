/*
 * Adapts Android's three-method Animation.AnimationListener to single-method callbacks, so a
 * caller can pass one lambda for either the start or the end of an animation. Each constructor
 * sets only one of the two listeners, so one adapter instance forwards start or end but not both.
 * Repeat events are ignored.
 */
package com.valbetro.mvm.widget;

import android.view.animation.Animation;

public class AnimationListenerAdapter implements Animation.AnimationListener {

    AnimationStartListener startListener;

    AnimationEndListener endListener;

    public AnimationListenerAdapter(AnimationStartListener startListener) {
        this.startListener = startListener;
    }

    public AnimationListenerAdapter(AnimationEndListener endListener) {
        this.endListener = endListener;
    }


    public interface AnimationStartListener {
        void onAnimationBegun(Animation animation);
    }

    public interface AnimationEndListener {
        void onAnimationFinished(Animation animation);
    }

    // The names the menu classes use for the two listeners
    public interface OnStartListener extends AnimationStartListener {
    }

    public interface OnEndListener extends AnimationEndListener {
    }


    @Override
    public void onAnimationStart(Animation animation) {

        // The end-listener constructor leaves this field null, so without this check a start event
        // would throw.
        if ( startListener != null ) {
            startListener.onAnimationBegun( animation );
        }

    }


    @Override
    public void onAnimationEnd(Animation animation) {

        // Null when the start-listener constructor was used, in which case the end event is
        // dropped.
        if ( endListener != null ) {
            endListener.onAnimationFinished( animation );
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
