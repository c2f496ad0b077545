package com.valbetro.mvm.activity.R2.web;

import android.view.View;

/**
 * A reusable no-op click listener.
 */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * It is stateless, so one shared instance serves every view.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();
    
    private NoOpClickListener() {}
    
    /**
     * This exists so the view is clickable and absorbs the tap.
     */
    @Override
    public final void onClick(View v) {
        // This event is consumed to prevent it from propagating.
    }
}
