/*
 * Adapts an Action to Runnable so it can be posted to a thread or handler; a null action makes run
 * do nothing.
 */
package app.media;

import c.d.b.callback.Action;

public final class CallbackRunnable implements Runnable {

    public final Action callback;

    @Override
    public final void run() {
        if (callback != null) {
            callback.execute();
        }
    }

    public CallbackRunnable(Action callback) {
        this.callback = callback;
    }
}
