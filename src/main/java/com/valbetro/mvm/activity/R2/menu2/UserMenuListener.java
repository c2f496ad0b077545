/*
 * Handles a choice made in a user or seat context menu of the conference room screen and turns it
 * into logging, dialogs, screen changes or messages through the activity's managers and mvLib.
 * onItemClick takes the first entry of userList as the target user, closes the context menu, then
 * switches on the menu id; most cases do nothing when no user is present. Cases 40 and 50 reopen
 * the same menu with other items, and those items lead back here as cases 41–43, 51–54.
 * toggleAuth, toggleRole and answerGuest build the outgoing value from the user's current
 * permission or role state.
 */
package com.valbetro.mvm.activity.R2.menu2;

import app.media.NoOpDialogListener;
import app.logging.AppLogger;
import app.dialog.SelectListDialog;
import app.dialog.UserInfoDialog;
import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.dialog.confirm.ConfirmDialog;
import com.valbetro.mvm.activity.R2.func.seat.SeatDialog;
import com.valbetro.mvm.activity.R2.statusbar.VideoGrid;
import com.valbetro.mvm.activity.dialog.FilePathUtils;

import java.util.LinkedList;

import kr.bodanote.R;

/**
 * Single listener for the seat context menu and its role and permission sub-item sets; it relies
 * on the activity's ui, managers and settings being ready when a click arrives.
 */
public class UserMenuListener implements SelectListDialog.OnItemClickListener {
    /**
     * Activity whose UI, managers and mvLib every case goes through.
     */
    A300_ConfRoomActivity activity;
    /**
     * Users the menu acts on. It must be non-null before any click, because onItemClick reads it
     * on its first line. Only the first entry is used, except in the file-transfer case, which
     * walks the whole list.
     */
    LinkedList<ConfUser> userList;

    /**
     * Constructor: A300_ConfRoomActivity(UI 핸들러)를 참조로 받아서 초기화한다.
     *
     * @param activity 회의실 UI 의 핸들러
     */
    public UserMenuListener(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * 유저 콘텍스트 메뉴에서 메뉴가 선택된 경우 처리
     *
     * @param menuId          선택된 메뉴의 ID
     */
    @Override
    public void onItemClick(int menuId) {
        // An empty list gives a null user, so every user-guarded case below becomes a no-op.
        ConfUser user = userList.size() > 0 ? userList.getFirst() : null;
        // The menu is closed before dispatch, so cases 40 and 50 must reopen it after swapping in
        // their sub-items.
        activity.ui.seatContextMenu.close();

        switch (menuId) {
            case 1:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_MESSAGE", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    activity.shareManager.showDialog(user, null);
                }
                break;
            case 2:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_SET_USER_NAME", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    activity.ui.editUserName(user);
                }
                break;
            case 3:
                // File transfer keeps only listed users still found in participants and puts them
                // in the activity's fileUploadList. The file picker result comes back to the
                // activity under request code 220, where this list is read.
                LinkedList<ConfUser> uList = userList;
                AppLogger.logAction("RCLICK_MENU_TRANS_FILE", AppLogger.Category.USER);
                activity.fileUploadList.clear();
                for (ConfUser u : uList) {
                    if (activity.roomManager.participants.get(u.getUserIndex()) != null) {
                        activity.fileUploadList.add(u);
                    }
                }

                activity.startActivityForResult(FilePathUtils.createAllFilesIntent(), 220);
                break;
            case 4:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_REJECT_AUDIO", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    // Sends the negation of the user's current isSpotlight value, so each
                    // selection flips it.
                    activity.guestManager.sendMulticast(32768, !user.isSpotlight(), 5, 0, user.getUserIndex());
                }
                break;
            case 5:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_REJECT_VIDEO", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    // Same flip pattern as above, built from isLocked.
                    activity.guestManager.sendMulticast(49152, !user.isLocked(), 5, 0, user.getUserIndex());
                }
                break;
            case 6:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_ONE_VIDEO", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    VideoGrid videoGrid = activity.ui.videoGrid;
                    // Acts as a toggle: if single-video mode is on, it ends it whatever user was
                    // clicked, otherwise it shows this user alone.
                    if (videoGrid.singleMode) {
                        videoGrid.stopOneVideo(true);
                    } else {
                        videoGrid.startOneVideo(user, true);
                    }
                }
                break;
            case 21:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_JOIN_CONFIRM", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    // Presider confirmation takes precedence. Face-to-face confirmation is used
                    // only when that is off, and when neither option is set nothing happens.
                    if (activity.settings.joinOption.isPresiderConfirm()) {
                        activity.ui.confirmJoin(user);
                    } else if (activity.settings.joinOption.isFaceToFaceConfirm()) {
                        activity.mvLib.sendJoinConfirmFace2Face(new int[]{user.getUserIndex()});
                        activity.ui.joinConfirmDialog.showForMode(ConfirmDialog.JoinMode.PRESIDER_F2F, user);
                    }
                }
                break;
            case 22:
                if (user != null) {
                    answerGuest(user, true);
                }
                break;
            case 23:
                if (user != null) {
                    answerGuest(user, false);
                }
                break;
            case 24:
                // This local shadows the field. Group 0 always gets the main-group label, and
                // groups 1 to getGroupCount()-1 take their names from the adapter. The user's
                // current group is marked as selected, so with 3 groups and a user in group 2, the
                // list is [main, g1, g2✓].
                LinkedList<ConfUser> userList = this.userList;
                LinkedList<SelectListDialog.SelectListItem> items = new LinkedList<>();
                if (userList.size() != 0 && userList.getFirst() != null) {
                    ConfUser u = userList.getFirst();
                    items.add(new SelectListDialog.SelectListItem(0, activity.getString(R.string.LANG_MOVE_MAIN_GROUP), u.getGroupNo() == 0));
                    for (int i = 1; i < activity.userListAdapter.getGroupCount(); i++) {
                        SelectListDialog.SelectListItem item = new SelectListDialog.SelectListItem(i, activity.userListAdapter.getGroupInfo(i).name, u.getGroupNo() == i);
                        items.add(item);
                    }

                    SelectListDialog d = new SelectListDialog(activity);
                    d.setTitle(activity.getString(R.string.LANG_MOVE_GROUP));
                    d.setOnItemClickListener(new GroupChangeListener(this, u, userList, d));
                    d.showItems(items);
                }
                break;
            case 25:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_CHANGE_SUB_GROUP_LEADER", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    // Checked here so the option is sent only when the current user holds
                    // permission 16386.
                    if (activity.roomManager.currentUserHasPermission(16386)) {
                        activity.mvLib.sendConfOption(5041, user.getUserIndex(), user.getGroupNo());
                    }
                }
                break;
            case 26:
                if (user != null) {
                    activity.roomManager.bringUser(user);
                }
                break;
            case 27:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_REMOVE_VIDEO", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    activity.mvLib.sendChannelChange(user.getUserIndex(), 65535);
                }
                break;
            case 28:
                AppLogger.logAction("RCLICK_MENU_SET_SEAT", AppLogger.Category.USER);
                activity.ui.seatDialog = new SeatDialog(activity);
                activity.ui.seatDialog.show();
                break;
            case 29:
                AppLogger.logAction("RCLICK_MENU_UNSET_SEAT", AppLogger.Category.USER);
                // The seat comes from the context menu's selectedSeat and its status from the
                // group of the local user's level. With no status for that seat nothing is sent,
                // and with no user the id and name go out as empty strings.
                int seatIndex = activity.ui.seatContextMenu.selectedSeat;
                ConfStatus s = activity.roomManager.getGroup(activity.getMyUserLevel()).get(seatIndex);

                if (s == null) {
                    break;
                }
                String unsetUserId = "";
                String unsetUserName = "";
                if (user != null) {
                    unsetUserId = user.getUserId();
                    unsetUserName = user.getUserName();
                }
                activity.mvLib.sendConfSeat(seatIndex, s.getMode().getValue(), unsetUserId, unsetUserName, 0);
                break;
            case 30:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_KICK", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    // Permission 16388 is checked both before the confirm dialog opens and again
                    // when it is accepted, because it may change while the dialog is showing.
                    if (activity.roomManager.getCurrentUser() != null && activity.roomManager.currentUserHasPermission(16388)) {
                        activity.showDialog(activity.getString(R.string.LANG_MSG_WILL_BANISH, activity.roomManager.buildUserLabel(user)),
                                (dialogInterface -> {
                                    if (activity.roomManager.currentUserHasPermission(16388)) {
                                        activity.mvLib.sendConfBanish(user.getUserIndex());
                                    }
                                }),
                                NoOpDialogListener.INSTANCE
                        );
                    }
                }
                break;
            case 31:
                if (user != null) {
                    AppLogger.logActionDetail("RCLICK_MENU_CAMERA_CAPTURE", AppLogger.Category.USER, "userIndex = " + user.getUserIndex());
                    activity.docManager.sendExtendCommand(user);
                }
                break;
            case 32:
                if (user != null) {
                    new UserInfoDialog(activity, user).show();
                }
                break;
            case 40:
                // Swaps the menu's items for the role sub-items and shows it again; those items
                // arrive back here as 41–43 and 54.
                SeatContextMenu seatContextMenu = activity.ui.seatContextMenu;
                seatContextMenu.menu.setItems(seatContextMenu.roleItems());
                activity.ui.seatContextMenu.show();
                break;
            case 41:
                if (user != null) {
                    toggleRole(user, UserRole.VIP);
                }
                break;

            case 42:
                if (user != null) {
                    toggleRole(user, UserRole.진행자);
                }
                break;
            case 43:
                if (user != null) {
                    toggleRole(user, UserRole.부진행자);
                }
                break;
            case 50:
                // Same as case 40 but with the permission sub-items, which come back as 51–53.
                SeatContextMenu seatContextMenu2 = activity.ui.seatContextMenu;
                seatContextMenu2.menu.setItems(seatContextMenu2.authItems());
                activity.ui.seatContextMenu.show();
                break;
            case 51:
                if (user != null) {
                    toggleAuth(user, 16394);
                }
                break;
            case 52:
                if (user != null) {
                    toggleAuth(user, 16395);
                }
                break;
            case 53:
                if (user != null) {
                    toggleAuth(user, 16392);
                }
                break;
            case 54:
                if (user != null) {
                    toggleRole(user, UserRole.발표자);
                }
                break;
        }
    }

    /*
     * auth settings
     */
    public void toggleAuth(ConfUser user, int authFlag) {
        // 권한 설정 바 꾸기.
        AppLogger.logActionDetail("RCLICK_MENU_CHANGED_AUTH", AppLogger.Category.USER, "userIndex = " + user.getUserIndex() +
                ", auth = " + authFlag + ", value = " + !activity.roomManager.hasUserPermission(user, authFlag));

        // Flips the flag: 0 if the user already has it, 1 if not. The log line above computes the
        // same value, so a user holding 16394 is logged with value=false and sent 0.
        long val = activity.roomManager.hasUserPermission(user, authFlag) ? 0 : 1;
        activity.mvLib.sendUserOption(user.getUserIndex(), authFlag, val);
    }

    /**
     * Adds the role if the user lacks it and removes it if the user has it, sending 1 or 0 as the
     * last argument.
     */
    public void toggleRole(ConfUser user, UserRole role) {
        AppLogger.logActionDetail("RCLICK_MENU_CHANGED_ROLE", AppLogger.Category.USER, "userIndex = " + user.getUserIndex() + ", role = " + role);

        boolean val = activity.roomManager.participants.hasRole(user.getUserIndex(), role);

        // For the local user, a role they already hold is not removed, so nothing is sent; the
        // only exception is 발표자, which can be dropped.
        if (user.isMyInfo()) {
            if (val) {
                if (role != UserRole.발표자) {
                    return;
                }
            }
        }

        activity.mvLib.sendConfRole(user.getUserIndex(), 65535, user.getChannel(), role.getValue(), val ? 0 : 1);
    }

    /*
     * 게스트 수락, 거절
     */
    public void answerGuest(ConfUser user, boolean value) {
        // Accepting and rejecting go out as different option codes (16497 or 16498), each with
        // value 1.
        activity.mvLib.sendUserOption(user.getUserIndex(), value ? 16497 : 16498, 1L);
    }
}
