/*
 * Reacts to the outcome of the store version check. When the installed app is the latest, the
 * update activity is finished through its static helper. Otherwise the store version is logged and
 * an update dialog is shown on the UI thread.
 */
package com.valbetro.mvm.activity;

import app.core.AppConfig;
import app.logging.AppLogger;

import com.valbetro.mvm.manager.StoreUpdateManager;

import java.util.HashMap;

class StoreUpdateCallback implements StoreUpdateManager.UpdateCallback {
    final A020_UpdateActivity activity;

    final String tag;

    StoreUpdateCallback(A020_UpdateActivity updateActivity, String logTag) {
        activity = updateActivity;
        tag = logTag;
    }

    @Override
    public void onLatest() {
        A020_UpdateActivity.finishActivity(activity);
    }

    @Override
    public void onUpdate(String version) {
        AppLogger.debugWithCategoryMessage(tag, AppLogger.LogCategory.REST, "myVersion = " + AppConfig.getCompanyName() + ", storeVersion = " + version);
        activity.runOnUiThread(() -> {
            // The dialog reads the store version under the key version.
            HashMap appInfo = new HashMap<>();
            appInfo.put("version", version);
            activity.showUpdateDialog(appInfo);
        });
    }
}
