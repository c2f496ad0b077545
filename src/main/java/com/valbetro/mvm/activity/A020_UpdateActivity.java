/*
 * Shows the update check screen that the hub starts for a result; finishing it resumes the hub's
 * startup chain. Store builds run StoreUpdateManager on a thread and wait for it. In-house update
 * builds fetch the newest version on a background thread and show an update dialog when it differs
 * from the local version, and finish otherwise. Accepting the dialog saves the launch URI, then
 * either opens the market or downloads and installs the APK and exits.
 */
package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import app.ui.theme.Logger;
import app.core.AppConfig;
import c.d.b.dialog.LogLevelHolder;
import app.media.ShmvUtil;
import app.logging.AppLogger;

import com.valbetro.mvm.manager.StoreUpdateManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class A020_UpdateActivity extends BaseLobbyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.a020_update);

		if(LogLevelHolder.storeBuild){
			// join makes onCreate wait until the manager's execute returns on its thread.
			Thread thread = new Thread(() -> new StoreUpdateManager(A020_UpdateActivity.this, new StoreUpdateCallback(A020_UpdateActivity.this, "STORE_UPDATE")).execute());
			thread.start();
			// an interrupted wait is ignored
			try {thread.join();} catch (InterruptedException e) {}
		}else if(LogLevelHolder.mupdateBuild) {
			Thread t = new Thread(() -> {
				try {
					URL versionCheckUrl = new URL(AppConfig.updateUrl + "/newestVersion.do?deviceType=2&packageName=" + AppConfig.packageName);
					HttpURLConnection versionCheckConnection = (HttpURLConnection) versionCheckUrl.openConnection();
					String versionCheckString = ShmvUtil.sendGetRequest(versionCheckConnection);
					// A blank response means there is nothing to update, so the screen finishes
					// and the hub continues.
					if (versionCheckString.trim().length() == 0) {
						this.closeActivity();
						return;
					} else {
						JSONObject jsonObject = new JSONObject(versionCheckString);
						String version = jsonObject.getString("version");
						String seq = jsonObject.getString("seq");
						if (StringUtils.isNotEmpty(version) && StringUtils.isNotEmpty(seq)) {
							// Only the part before the first "-" is compared; for example,
							// "3.2.1-dev" becomes "3.2.1". Any difference from the trimmed server
							// version, not only a newer one, prompts an update.
							String myVersion = AppConfig.getCompanyName();
							String[] ary = myVersion.split("-");
							if( ary.length >= 2){
								myVersion = ary[0];
							}
							if ( !myVersion.equals(version.trim()) ) {
								AppLogger.debugWithCategoryMessage("MUPDATE", AppLogger.LogCategory.REST, "myVersion = " + AppConfig.getCompanyName() + ", serverVersion = " + version);
								// The dialog is built on the UI thread because this code runs on
								// the worker thread.
								runOnUiThread(() -> {
									Map<String, String> info = new HashMap<String, String>();
									info.put("version", version);
									info.put("seq", seq);
									this.showUpdateDialog(info);
								});
							} else {
								this.closeActivity();
							}
						} else {
							this.closeActivity();
						}
					}
				} catch (IOException e) {
					// Network and JSON errors finish the screen, so a failed check does not block
					// the launch.
					Logger.logError(this, "checkVersionFromMUpdate", e);
					this.closeActivity();
				} catch (JSONException e) {
					Logger.logError(this, "checkVersionFromMUpdate", e);
					this.closeActivity();
				}
			});
			t.start();
		} else {
			this.finish();
		}
	}

	private void closeActivity() {
		this.finish();
	}

	/**
	 * Accepting copies lastSchemeUri into prevSchemeData and saves it, so checkSchemeData can
	 * restore the launch URI after the update. Cancelling finishes the screen, which resumes the
	 * hub.
	 */
	final void showUpdateDialog(Map<String, String> map){
		showDialog(getString(R.string.LANG_MSG_NEW_VERSION) + "\n" +
						"v" + map.get("version") + "\n" +
						getString(R.string.LANG_MSG_DOWNLOAD_NEW_VERSION), dialog -> {
					if( StringUtils.isNotEmpty(A010_HubActivity.lastSchemeUri)){
						this.appState.prevSchemeData = A010_HubActivity.lastSchemeUri;
						this.appState.saveAll();
					}

					if(LogLevelHolder.storeBuild){
						AppLogger.debugWithCategoryMessage("STORE_UPDATE", AppLogger.LogCategory.REST,  "goPlayStoreAndExitApp");
						openMarket();
					}else {
						AppLogger.debugWithCategoryMessage("MUPDATE", AppLogger.LogCategory.REST, "downloadFromMUpdate");

						this.downloadApk(map);
					}
				}, this::onCancelUpdate )
				.setMessageTexts(getString(R.string.LANG_YES), getString(R.string.LANG_NO));
		}

	static void finishActivity(A020_UpdateActivity activity){
		activity.finish();
	}
    public void onCancelUpdate(DialogInterface dialog){
        this.finish();

    }

    /**
     * A dialog that cannot be dismissed stays up while a worker thread downloads the file. The
     * path is email plus "mv_" plus the version plus ".apk"; version 3.2.1 gives "mv_3.2.1.apk".
     * The file is exposed through FileProvider, handed to the installer, and then the app exits.
     */
    private void downloadApk(Map<String, String> map){
        AlertDialog dialog = new AlertDialog.Builder(this).setView(View.inflate(getApplicationContext(), R.layout.a100_login_updating_dialog, null)).create();
        dialog.setCanceledOnTouchOutside(false);
        // every key is consumed so the progress dialog cannot be dismissed
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            return true;
        });
		dialog.show();

        Thread thread = new Thread( () -> {
		    AppLogger.logTrace("downloadFromMUpdate version : " + map);
            ShmvUtil.downloadNewestVersion(map.get("version"), map.get("seq"));
            File apkFile = new File(AppConfig.email + "mv_" + map.get("version") + ".apk");
            Uri contentUri = FileProvider.getUriForFile(this, AppConfig.fileProviderAuthority, apkFile);
            // The file is shared as a content URI, so the installer package is granted read
            // access, and the intent also carries the read flag.
            grantUriPermission("com.google.android.packageinstaller", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent i = new Intent("android.intent.action.INSTALL_PACKAGE");
            i.setData(contentUri);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(i);

            AppLogger.logTrace("downloadFromMUpdate DONE");
            exitApp();
		});
		thread.start();
    }
}
