/*
 * Lets the user pick how many videos the left layout holds. If roomManager.isAllowed(16384) holds,
 * a click opens a list dialog, and the chosen value is sent through sendLeftVideoType before the
 * dialog closes; otherwise a toast reports that the host has disabled it.
 */
package com.valbetro.mvm.activity;

import android.view.View;

import app.logging.AppLogger;
import app.dialog.SelectListDialog;
import app.media.ShmvUtil;
import com.valbetro.mvm.activity.R2.statusbar.VideoLayoutManager;

import java.util.LinkedList;

import kr.bodanote.R;

class LeftLayoutClickListener implements View.OnClickListener {
    final ConfRoomUi parent;

    LeftLayoutClickListener(ConfRoomUi parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.roomManager.isAllowed(16384)) {
            SelectListDialog dlg = new SelectListDialog(parent.activity);
            dlg.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int value) {
                    // Both branches send the chosen value unchanged, 0 meaning auto; they differ
                    // only in the log text.
                    if (value == 0) {
                        AppLogger.debugViewMessage(parent.maxUserCountBtn, "leftLayoutCount auto");
                        parent.activity.mvLib.sendLeftVideoType(value);
                    } else {
                        AppLogger.debugViewMessage(parent.maxUserCountBtn, "leftLayoutCount : " + value);
                        parent.activity.mvLib.sendLeftVideoType(value);
                    }
                    dlg.dismiss();
                }
            });

            // offer "auto" plus 1..count of the current layout, at most 11
            VideoLayoutManager layoutManager = parent.activity.videoLayoutManager;
            int maxLeft = layoutManager.getLayoutInfo(layoutManager.currentLayout).count;
            // Example: a layout count of 4 lists auto, 1, 2, 3, 4; a count of 16 is cut to 11,
            // giving auto plus 1 to 11; a count of 0 lists only auto.
            maxLeft = maxLeft > 11 ? 11 : maxLeft;
            LinkedList<SelectListDialog.SelectListItem> items = new LinkedList<SelectListDialog.SelectListItem>();
            items.add(new SelectListDialog.SelectListItem(0, parent.activity.getString(R.string.LANG_SETTINGAUTOCAPSIZE)));
            for (int i = 1; i <= maxLeft; i++) {
                items.add(new SelectListDialog.SelectListItem(i, String.valueOf(i)));
            }
            dlg.showItems(items);
        } else {
            ShmvUtil.showToast(parent.getLocalString(R.string.LANG_MSG_DISABLE_HOST));
        }
    }
}
