/*
 * When the video logo download succeeds, loads the file as a bitmap asynchronously and stores it
 * as the remote video view's default bitmap. It then refreshes the status bar so the change shows.
 */
package com.valbetro.mvm.activity;

import app.ui.theme.Logger;
import app.media.ImageUtils;

import com.valbetro.mvm.model.login.ImageDownload;

/** Applies the downloaded video logo to the remote video view, or clears it when loading fails. */
class VideoLogoDownloadListener implements ImageDownload.DownloadListener {

    final A300_ConfRoomActivity activity;

    VideoLogoDownloadListener(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String fileId, String fileName) {
        // A failed download is only logged; any earlier defaultBitmap stays in place.
        Logger.d("SHMV", "getVideoLogo downloadFailed : " + fileId + " --- " + fileName);
    }

    @Override
    public void onSuccess(String filePath) {
        Logger.d("SHMV", "getVideoLogo downloadSuccess : " + filePath);
        // The first callback receives the loaded bitmap; the second sets the default to null. Both
        // refresh the status bar afterwards.
        ImageUtils.loadBitmapAsync(activity, filePath,
                bitmap -> {
                    activity.ui.remoteVideoView.defaultBitmap = bitmap;
                    activity.ui.refreshStatusBar();
                },
                () -> {
                    activity.ui.remoteVideoView.defaultBitmap = null;
                    activity.ui.refreshStatusBar();
                });
    }
}
