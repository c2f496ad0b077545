/*
 * Handles the server reply to a hardware-codec request from the menu: on a 200 resultCode it reads
 * a status and either refreshes the cached codec list, reuses it, or reports that none is
 * available. Cached data lives in the menu's AppSettings and is persisted to SharedPreferences,
 * and the activity's call dialog is created lazily and shown from the list.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import android.content.SharedPreferences;

import app.ui.theme.Logger;

import app.conf.quality.AppSettings;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valbetro.mvm.activity.R2.mrscall.MrsCallDialog;

import cz.msebera.android.httpclient.Header;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;

// Codec decision handler
class HwCodecHandler extends JsonHttpResponseHandler {

    private final MenuButtonClickListener menu;

    HwCodecHandler(final MenuButtonClickListener menu) { this.menu = menu;}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        menu.activity.logDebug("onClick_118_call_hw_codec onSuccess statusCode : " + statusCode + ", response : " + response);
        try {

            // A resultCode other than 200, or a status other than CHANGE, EQUAL or NONE, leaves
            // dialog and cache untouched.
            Integer resultCode = response.getInt("resultCode");
            if (resultCode == 200) { //성공해서 데이타가 왔을때
                JSONObject data = response.getJSONObject("data");
                switch (data.getString("status")) {
                    case "CHANGE":
                        if (menu.activity.ui.callDialog == null)
                            menu.activity.ui.callDialog = new MrsCallDialog(menu.activity);
                        String modDatetime = data.getString("modDatetime");
                        // The codec array is kept as its JSON text, the form updateList receives.
                        String codecList = data.getJSONArray("codecList").toString();
                        menu.settings.hwCodecModDatetime = modDatetime;
                        menu.settings.hwCodecListData = codecList;
                        AppSettings settings = menu.settings;
                        // Both strings are written in one editor under a lock on settings, so they
                        // are stored together.
                        synchronized (settings) {
                            SharedPreferences.Editor editor = settings.settingsPrefs.edit();
                            editor.putString("mHWCodecModDatetime", settings.hwCodecModDatetime);
                            editor.putString("mHWCodecListData", settings.hwCodecListData);
                            editor.apply();
                        }
                        menu.activity.ui.callDialog.updateList(menu.settings.hwCodecListData);
                        menu.activity.ui.callDialog.show();
                        break;
                    case "EQUAL":
                        if (menu.activity.ui.callDialog == null)
                            menu.activity.ui.callDialog = new MrsCallDialog(menu.activity);
                        // The cached list is loaded only into a dialog that has no items yet, so
                        // an already filled dialog is shown unchanged.
                        if (menu.activity.ui.callDialog.items.size() == 0)
                            menu.activity.ui.callDialog.updateList(menu.settings.hwCodecListData);
                        menu.activity.ui.callDialog.show();
                        break;
                    case "NONE":
                        // Clearing the items makes a later EQUAL reply reload the cached list.
                        if(menu.activity.ui.callDialog!=null)
                            menu.activity.ui.callDialog.items.clear();
                        menu.activity.showToastThrottled(menu.activity.getString(R.string.LANG_MENU_CALL_NOTHING));
                        break;
                }
            }

        } catch (JSONException e) {
            // A missing field aborts the handling with only a log entry; nothing is shown.
            Logger.logException(HwCodecHandler.class.getName(), "onClick_118_call_hw_codec", e);
        }
    }
}
