/*
 * Stand-in for the Stealien AppSuit extension core (proprietary, no artifact): the detector that
 * app/logging/RemoteBlockManager starts. The detection engine can't be had, so this plain stand-in
 * finds no remote-control app and never calls the listener; the check itself stays in force in
 * RemoteBlockManager.
 */
package com.stealien.product.appsuit.appsuitextendcore;

import android.app.Application;

import java.util.Set;

public class b_2 {

    /** Told of each detection: what kind, and which app. */
    public interface Listener {
        void onDetected(d_2 detectType, String info);
    }

    private final Set<d_2> types;
    private final int intervalMillis;
    private Listener listener;

    b_2(Set<d_2> types, int intervalMillis) {
        this.types = types;
        this.intervalMillis = intervalMillis;
    }

    public void g(Application application, Listener listener) {
        this.listener = listener;
    }
}
