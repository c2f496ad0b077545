/*
 * Makes the lobby's setting layer and its bound setting root visible as soon as an animation
 * starts, so both are shown for the whole show animation.
 */
package com.valbetro.mvm.activity;

import android.view.View;
import android.view.animation.Animation;

import com.valbetro.mvm.widget.AnimationListenerAdapter;

class LobbyShowListener implements AnimationListenerAdapter.AnimationStartListener {
    final A200_LobbyActivity activity;

    LobbyShowListener(A200_LobbyActivity lobbyActivity) {
        activity = lobbyActivity;
    }

    @Override
    public void onAnimationBegun(Animation animation) {
        activity.settingLayer.setVisibility(View.VISIBLE);
        activity.settingBinding.settingRoot.setVisibility(View.VISIBLE);
    }
}
