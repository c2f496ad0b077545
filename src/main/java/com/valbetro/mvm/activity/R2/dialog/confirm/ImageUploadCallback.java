/*
 * Passes each message from the capture Handler to uploadSnapshot and returns false, so the
 * Handler's own handling still runs.
 */
package com.valbetro.mvm.activity.R2.dialog.confirm;

import android.os.Handler;
import android.os.Message;

public final class ImageUploadCallback implements Handler.Callback {
	public final ConfirmDialog dialog;

	public ImageUploadCallback(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		dialog.uploadSnapshot(msg);
		return false;
	}
}
