/*
 * Hides the lobby's setting layer and its bound setting root only once an animation ends, so both
 * stay on screen while the hide animation plays.
 */
package com.valbetro.mvm.activity;

import android.view.View;
import android.view.animation.Animation;

import com.valbetro.mvm.widget.AnimationListenerAdapter;

class LobbyHideListener implements AnimationListenerAdapter.AnimationEndListener {
    final A200_LobbyActivity activity;

    LobbyHideListener(A200_LobbyActivity lobbyActivity) {
        activity = lobbyActivity;
    }

    @Override
    public void onAnimationFinished(Animation animation) {
        activity.settingLayer.setVisibility(View.GONE);
        activity.settingBinding.settingRoot.setVisibility(View.GONE);
    }
}
