package com.valbetro.mvm.activity;

import android.view.animation.Animation;

import com.valbetro.mvm.widget.AnimationListenerAdapter;

/**
 * Shows the settings layer when its show animation starts, so it is visible during the animation.
 */
class LobbyShowListener implements AnimationListenerAdapter.AnimationStartListener {
    final A200_LobbyActivity activity;

    LobbyShowListener(A200_LobbyActivity lobbyActivity) {
        activity = lobbyActivity;
    }

    @Override
    public void onAnimationBegun(Animation animation) {
        // 0 is View.VISIBLE.
        activity.settingLayer.setVisibility(0);
        activity.settingBinding.settingRoot.setVisibility(0);
    }
}
