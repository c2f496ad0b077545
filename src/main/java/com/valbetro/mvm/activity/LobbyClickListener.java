/*
 * Closes the soft keyboard on the lobby activity, then asks the activity to hide its setting
 * layer, passing 2.
 */
package com.valbetro.mvm.activity;

import android.view.View;

import app.media.ShmvUtil;

class LobbyClickListener implements View.OnClickListener {
    final A200_LobbyActivity activity;

    LobbyClickListener(A200_LobbyActivity lobbyActivity) {
        activity = lobbyActivity;
    }

    @Override
    public void onClick(View view) {
        ShmvUtil.hideKeyboard(activity);
        activity.hideSettingLayer(2);
    }
}
