package com.valbetro.mvm.activity.conference.control;

import kr.co.telbelio.device.VideoDevice;

/**
 * Size-change listener for {@link VideoDevice} that ignores every callback.
 */
public final class NoOpVideoSizeListener implements VideoDevice.ISizeChangedListener {

    /** Shared instance; the listener holds no state. */
    public static final NoOpVideoSizeListener INSTANCE = new NoOpVideoSizeListener();

    /**
     * Private so INSTANCE stays the only instance, which is safe to share because the class has no
     * fields.
     */
    private NoOpVideoSizeListener() { }

    @Override
    public final void onVideoSizeChanged(int size, int w, int h) {
        // Intentional no-op.
    }
}
