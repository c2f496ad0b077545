/*
 * Advances a CaptionViewer's blink state once per Timer tick on the UI thread, so the viewer's
 * context must be an Activity. It flips the text's visibility each time showTicks ticks have been
 * counted, until blinkTicks cycles are done. It then hides the text and cancels and clears the
 * viewer's timer.
 */
package com.valbetro.mvm.activity.R2;

import android.app.Activity;
import android.view.View;

import java.util.TimerTask;

class CaptionBlinkTask extends TimerTask {
    final CaptionViewer owner;
    final int showTicks;
    final int blinkTicks;

    CaptionBlinkTask(CaptionViewer owner, int showTicks, int blinkTicks) {
        this.owner = owner;
        this.showTicks = showTicks;
        this.blinkTicks = blinkTicks;
    }

    @Override
    public void run() {

        ((Activity)(owner.context)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A paused viewer stops counting, which holds the current phase.
                if(!owner.paused)
                    owner.blinkCounter++;

                if (owner.blinkCounter < showTicks) {
                    return;
                }

                // For example, with showTicks 3 and blinkTicks 2 the text is visible for 3 ticks,
                // hidden for 3, and visible for 3 more (cycle 2). It is then hidden for good.
                if (owner.blinkCycle < blinkTicks) {
                    if (owner.textView != null) {
                        if (owner.textView.getVisibility() == View.VISIBLE) {
                            owner.textView.setVisibility(View.INVISIBLE);
                        } else {
                            owner.textView.setVisibility(View.VISIBLE);
                            // A cycle is counted only when the text turns visible again.
                            owner.blinkCycle++;
                        }

                        owner.blinkCounter = 0;
                    }
                } else {
                    if (owner.textView != null) {
                        owner.textView.setVisibility(View.INVISIBLE);
                    }

                    if (owner.blinkTimer != null) {
                        owner.blinkTimer.cancel();
                        owner.blinkTimer = null;
                    }
                }


            }
        });
    }
}
