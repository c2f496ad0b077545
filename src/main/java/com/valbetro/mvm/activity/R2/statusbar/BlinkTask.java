/*
 * Blinks the owner's join box as a repeating timer task. The first five runs alternate it between
 * VISIBLE and GONE on the UI thread. The sixth run hides it, cancels the owner's refresh timer and
 * clears it.
 */
package com.valbetro.mvm.activity.R2.statusbar;

import android.view.View;

import java.util.TimerTask;

class BlinkTask extends TimerTask {
    final VideoCell owner;
    int tick = 0;
    boolean visible = true;

    BlinkTask(VideoCell owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (tick < 5) {
                // The state is captured before visible flips, because the lambda runs later on the
                // UI thread and must see this run's value.
                int visibleState = (visible) ? View.VISIBLE : View.GONE;
                owner.activity.runOnUiThread(()-> {
                    owner.joinBox.setVisibility(visibleState);
                });

                visible = !visible;
                tick++;
            } else {

                owner.activity.runOnUiThread(()-> {
                    owner.joinBox.setVisibility(View.GONE);
                });

                owner.refreshTimer.cancel();
                owner.refreshTimer = null;
            }
        }
    }
}
