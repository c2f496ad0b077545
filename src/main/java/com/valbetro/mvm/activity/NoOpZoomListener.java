/*
 * A zoom listener that ignores zoom changes; INSTANCE is its only object.
 */
package com.valbetro.mvm.activity;

import com.valbetro.mvm.widget.ZoomableRelativeLayout;

/**
 * Stateless no-op ZoomListener singleton.
 */
public final class NoOpZoomListener implements ZoomableRelativeLayout.ZoomListener {

    public static final NoOpZoomListener INSTANCE = new NoOpZoomListener();

    private NoOpZoomListener() {}

    @Override
    public void onZoomChanged() {}
}
