/*
 * Handles a group choice from a select-list dialog: for each target user still present in the
 * room's participant map, the activity's mvLib is asked to move that user into the chosen group,
 * then the dialog is dismissed.
 */
package com.valbetro.mvm.activity.R2.menu2;

import app.logging.AppLogger;
import app.dialog.SelectListDialog;
import app.conf.user.ConfUser;

import java.util.LinkedList;

/**
 * 그룹 변경 액션 핸들러
 */
class GroupChangeListener implements SelectListDialog.OnItemClickListener {
    final UserMenuListener outer;
    final ConfUser user;
    final LinkedList targets;
    final SelectListDialog dialog;

    GroupChangeListener(UserMenuListener outer, ConfUser user, LinkedList targets, SelectListDialog dialog) {
        this.outer = outer;
        this.user = user;
        this.targets = targets;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int groupNo) {
        AppLogger.debugWithCategoryMessage("RCLICK_MENU_CHANGE_GROUP", AppLogger.LogCategory.USER, "groupNo = " + groupNo);

        // Choosing the group that user already has returns here, so nothing is sent and the dialog
        // stays open.
        if (user.getGroupNo() == groupNo) {
            return;
        }
        for (ConfUser target : (LinkedList<ConfUser>) this.targets) {
            if (this.outer.activity.roomManager.participants.get(target.getUserIndex()) != null) {
                this.outer.activity.mvLib.sendGroupJoin(target.getUserIndex(), groupNo);
            }
        }
        dialog.dismiss();
    }

}
