/*
 * Keeps custom-button records parsed from a JSON array, answers enabled, active and locked queries
 * on them, and mirrors one integer per button id into the activity's SharedPreferences. The
 * constructor fixes the accepted ids and one preference key per id; parseStates keeps only records
 * with an accepted id. loadValues fills prefValues, syncValues may overwrite it from each record's
 * show flag, and saveValues writes it back, so loading comes before saving.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import android.content.SharedPreferences;

import app.conf.user.ConfUser;

import app.model.CustomButton;

import com.google.gson.Gson;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.theme.Logger;

public class CustomButtonManager2 {

    public LinkedHashMap<Integer, CustomButton> buttonStates; // ids and states
    /**
     * Its keys decide which ids parseStates accepts and which ids get preference keys; its value
     * becomes the record's index.
     */
    private Map<Integer, Integer> buttonFlags; // ids and flags
    public Map<Integer, String> prefKeys; // ids and keys
    public Map<Integer, Integer> prefValues; // ids and values

    private A300_ConfRoomActivity activity;

    public CustomButtonManager2(A300_ConfRoomActivity activity) {
        this.buttonStates = new LinkedHashMap<>();
        this.buttonFlags = new HashMap<>();
        this.prefKeys = new HashMap<>();
        this.prefValues = new HashMap<>();
        this.activity = activity;

        buttonFlags.put(1, 16384);
        buttonFlags.put(11, 16400);
        buttonFlags.put(12, 16384);
        buttonFlags.put(13, 16384);
        buttonFlags.put(101, 16384);
        buttonFlags.put(102, 16399);
        buttonFlags.put(103, 0);
        buttonFlags.put(108, 16399);
        buttonFlags.put(113, 16384);
        buttonFlags.put(114, 16384);
        buttonFlags.put(115, 16391);
        buttonFlags.put(117, 0);
        buttonFlags.put(118, 16384);
        buttonFlags.put(121, 16399);
        buttonFlags.put(122, 16399);
        buttonFlags.put(123, 16399);
        buttonFlags.put(124, 16387);
        buttonFlags.put(125, 16384);
        buttonFlags.put(126, 0);
        buttonFlags.put(127, 16384);
        buttonFlags.put(128, 0);
        buttonFlags.put(129, 16384);
        buttonFlags.put(131, 16387);
        buttonFlags.put(133, 16391);
        buttonFlags.put(135, 16384);
        buttonFlags.put(137, 0);
        buttonFlags.put(141, 16384);


        // So prefKeys, and after loadValues prefValues, cover every accepted id; 115 gets
        // custom_button_115.
        for (Integer id : buttonFlags.keySet()) {
            this.prefKeys.put(id, "custom_button_" + id);
        }


    }

    public boolean isEnabled(int id) { // buttons without a required flag are always enabled
        CustomButton button = buttonStates.get(id);
        ConfUser user = activity.getMyUser();
        // A missing record or no current user means disabled. Index 0 skips the permission check:
        // id 103 is enabled outright, while id 11 asks hasPermission(16400).
        if (button != null && user != null) {
            if (button.index == 0) {
                return true;
            } else {
                return activity.roomManager.hasPermission(button.index);
            }
        }
        return false;
    }

    public boolean isActive(int id, int orientation) {
        CustomButton button = buttonStates.get(id);
        ConfUser user = activity.getMyUser();
        // Static records are active in any orientation; otherwise -1 follows show, 1 is always
        // active and any other value is not.
        if (button != null && user != null) {
            if (button.isStatic) {
                return true;
            }
            if (orientation == -1) {
                return button.show;
            } else if (orientation == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    public boolean isLocked(int id) { // always unlocked for static
        CustomButton button = buttonStates.get(id);
        ConfUser user = activity.getMyUser();
        // A missing record or user reports unlocked.
        if (button != null && user != null) {
            return !button.isStatic;
        }
        return false;
    }




    public synchronized void loadValues() {

        for(Map.Entry<Integer, String> entry : prefKeys.entrySet()) {
            int id = entry.getKey();
            String key = entry.getValue();

            // A key never saved loads as -1.
            int val = activity.appSettings.settingsPrefs.getInt(key, -1);
            prefValues.put(id, val);
        }
    }







    // copy each button's visibility into the stored values
    public void syncValues() {
        // With mode 0 nothing changes. Only parsed ids are overwritten, shown as 1 and hidden as
        // 0; other accepted ids keep their loaded value.
        if (buttonStates != null && activity.settings.config.mode != 0) {

        for (Map.Entry<Integer, CustomButton> entry : buttonStates.entrySet()) {
                    int id = entry.getKey();
                    CustomButton button = entry.getValue();
                    prefValues.put(id, button.show ? 1 : 0);

        }

        }
    }


    public void parseStates(String confButtons) {
        try {
            JSONArray jsonButtons = new JSONArray(confButtons);
            for (int i = 0; i < jsonButtons.length(); i++) { // parse every element in array
                JSONObject jsonButton = jsonButtons.getJSONObject(i);
                Gson gson = new Gson();
                CustomButton cbtn = gson.fromJson(jsonButton.toString(), CustomButton.class);
                // Unaccepted ids are dropped; a repeated id replaces the earlier record but keeps
                // its first position. The map is never cleared, so repeated calls accumulate.
                if(buttonFlags.get(cbtn.customButtonID) !=null) {
                    cbtn.index = buttonFlags.get(cbtn.customButtonID);
                    buttonStates.put(cbtn.customButtonID, cbtn);
                }
            }
        } catch (JSONException e) {
            // Malformed input stops parsing at that element; records added before it stay.
            Logger.logException(CustomButtonManager2.class.getName(), "parse", e);
        }
    }

    // save current button state values
    public synchronized void saveValues() {

        SharedPreferences.Editor editor = activity.appSettings.settingsPrefs.edit();
        for(Map.Entry<Integer, String> entry : prefKeys.entrySet()) {
            int id = entry.getKey();
            String key = entry.getValue();
            // Needs a value for every key, which loadValues supplies.
            editor.putInt(key, prefValues.get(id));
        }
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
