package com.valbetro.mvm.activity.conference.control;

import android.graphics.Rect;
import android.view.View;

import app.auth.RoleUserAuthInfo;
import app.caption.CaptionCommand;
import app.caption.CaptionMotion;
import app.caption.CaptionWindowStyle;
import app.conf.user.ConfUser;
import app.conference.UserDeviceInfo;
import app.conference.UserInfo;
import app.core.AppConfig;
import app.databinding.SdkUtils;
import app.logging.AppLogger;
import app.media.FileTransmitController;
import app.media.ShmvUtil;
import app.model.ChangedUserNameInfo;
import app.model.FileInfo;
import app.model.MediaShareDetail;
import app.model.ShareInfo;
import app.model.ShareResult;
import app.model.UserActionInfo;
import app.ui.theme.Logger;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.chat.ChatMessage;
import com.valbetro.mvm.activity.R2.entity.NoteZoomEntity;
import com.valbetro.mvm.manager.ProtocolVersionManager;

import java.util.ArrayList;
import java.util.Map;

import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room's listener of the conference library. Each report is handed to the part of the room that
 * handles it; its JSON is read into the project's models first where that part takes a model.
 */
public class ConfEventListener implements IMvLibListener {
    private static final String TAG = "ConfEventListener";

    final A300_ConfRoomActivity activity;

    public ConfEventListener(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    /** Makes this listener the one the shared library manager reports to. */
    public void register() {
        activity.mvLib.setMvLibListener(this);
    }

    private ConfRoomUi ui() {
        return activity.ui;
    }

    private ConfRoomSession session() {
        return activity.roomSession;
    }

    private static void log(String event, Object data) {
        AppLogger.debugUser(TAG, event + " : " + data);
    }

    // ----- connection and entry

    /**
     * The connection to the conference server is open: the room is opened, joined or closed as the
     * scheme command asked (openType 0, 1, 3).
     */
    @Override
    public void onOpenConnection(String item) {
        log("onOpenConnection", item);
        try {
            JSONObject json = new JSONObject(item);
            ProtocolVersionManager version = ProtocolVersionManager.getInstance();
            // The protocol version is recorded before the success check, so it is kept even when
            // opening fails. A missing key gives 0.
            version.cpsMajor = json.optInt("cpsSpecVersion");
            version.cpsMinor = json.optInt("cpsRevisionVersion");
            // A missing isSuccess reads as an empty string and counts as failure. The dialog's
            // button leaves the room.
            if (!"true".equals(json.optString("isSuccess"))) {
                int errorCode = json.optInt("errorCode");
                activity.showDialog(SdkUtils.getErrorMessage(activity, errorCode),
                        d -> activity.exitConference(true), null);
                return;
            }
        } catch (JSONException e) {
            // An unreadable report ends here, and the room is neither opened, joined nor closed.
            Logger.logException(TAG, "onOpenConnection", e);
            return;
        }
        String confCode = activity.webParams.getConfCode();
        // Only 0 opens and only 3 closes. Every other openType, not only 1, joins.
        switch (activity.openType) {
            case 0:
                session().confOpen(confCode, false);
                break;
            case 3:
                session().confClose(confCode);
                break;
            default:
                session().confJoin(confCode, activity.webParams.getUserType(), false);
                break;
        }
    }

    /** The conference was opened (created) on the server. */
    @Override
    public void onConfOpen(boolean bSuccess, String roomNum) {
        log("onConfOpen", roomNum);
        session().onConfCreateResponse(bSuccess, roomNum);
    }

    /** The room was joined: its RoomInfo sets the room up. */
    @Override
    public void onConfJoin(boolean bSuccess, String errorCode) {
        log("onConfJoin", errorCode);
        // isJoined is set before the response is handled, so code run from there already reads the
        // new value. onConfOptionArray also depends on it.
        session().isJoined = bSuccess;
        session().onConfOpenResponse(bSuccess, errorCode);
    }

    @Override
    public void onConfReady() {
        log("onConfReady", "");
        session().onConfReady();
    }

    /** The user's rights (status 3) or seat (status 4) as the server reports them. */
    @Override
    public void onAuthInfo(boolean bSuccess, int auth_flag, String auth_info) {
        log("onAuthInfo", auth_flag + " " + auth_info);
        activity.seatHandler.handleUserStatus(auth_flag, auth_info);
    }

    /** A user entered the room (isEnter) or left it. */
    @Override
    public void onInfoRoomUser(boolean bSuccess, String _userdata) {
        log("onInfoRoomUser", _userdata);
        // An unreadable user is dropped before any list or button is refreshed.
        ConfUser user = ShmvUtil.parseJsonData(_userdata, ConfUser.class);
        if (user == null) return;
        // An entering user is registered and may be auto-joined. A leaving one is removed by
        // index, and the join button for that user is refreshed.
        if (user.isEntered()) {
            activity.roomManager.registerUser(user);
            ui().attenderDialog.scheduleAutoJoin(user);
            ui().connectingDialog.scheduleAutoJoinConfirm(user);
        } else {
            activity.roomManager.removeUser(user.getUserIndex());
            ui().attenderDialog.handleUserLeft(user);
            ui().connectingDialog.refreshJoinButton(user);
        }
        ui().updateUserListState();
        ui().refreshStatusBar();
        refreshButtonsWithUsers();
    }

    @Override
    public void onQuitRoomUser(int userIndex, int reason) {
        log("onQuitRoomUser", userIndex + " " + reason);
        // The user is looked up before removeUser, while still registered, so the left-user
        // handling still gets the user object.
        ConfUser user = activity.roomManager.participants.findByIndex(userIndex);
        activity.roomManager.removeUser(userIndex);
        if (user != null) {
            ui().attenderDialog.handleUserLeft(user);
        }
        activity.userListAdapter.notifyDataSetChanged();
        ui().refreshStatusBar();
        refreshButtonsWithUsers();
    }

    /**
     * The custom buttons follow the room's level, its number of users, once the room runs (its
     * entry refreshes them first).
     */
    private void refreshButtonsWithUsers() {
        // Before the room is active the buttons are left alone, because the room's entry refreshes
        // them itself.
        if (session().active)
            ui().secondaryMenu.customMenu.refreshAllButtons();
    }

    @Override
    public void onConfRole(String _info) {
        log("onConfRole", _info);
        UserInfo info = ShmvUtil.parseJsonData(_info, UserInfo.class);
        if (info == null) return;
        activity.roomManager.applyRoleChange(info);
        // set 1 gives the role to the user, 0 takes it away.
        int userIndex;
        try {
            // userIndex is read from the raw JSON, not the parsed model. 65535 is used when the
            // key is absent or the text is not JSON.
            userIndex = new JSONObject(_info).optInt("userIndex", 65535);
        } catch (JSONException e) {
            userIndex = 65535;
        }
        if (info.setIndex == 1) {
            activity.roomManager.changeRole(userIndex, info.getType());
        } else {
            // Taking a role away goes by the role type alone, so the user index is not used on
            // this path.
            activity.roomManager.removeRoleHolder(info.getType());
        }
        activity.refreshAuthUi();
    }

    @Override
    public void onConfSeat(String seat) {
        log("onConfSeat", seat);
        activity.seatHandler.updateSeats(seat);
    }

    @Override
    public void onUserOption(int item1, int item2, long item3) {
        log("onUserOption", item1 + " " + item2 + " " + item3);
        activity.roomOptionHandler.applyUserOption(item1, item2, item3);
    }

    /** A room option changed; the web options are read again from the library. */
    @Override
    public void onConfOption(int item1, long item2, int item3, int item4, int item5) {
        log("onConfOption", item1 + " " + item2 + " " + item3);
        activity.roomOptionHandler.applyRoomOption(item1, item2, item3);
    }

    @Override
    public void onConfOptionArray(int items, int[] item) {
        log("onConfOptionArray", items);
        // Option changes that arrive before the join succeeds do not notify the settings.
        if (session().isJoined) {
            activity.settings.notifyChanged();
        }
    }

    /**
     * String room options (MvLibOption): 4161 ROOM_TIMER (the timer list), 4162 ROOM_TIMER_SET
     * ("index,duration"), 4193 ROOM_LAYOUT_LIST (the video layouts), 5121 ROOM_TUTORIAL_FILE_INFO,
     * 5161 ROOM_JOIN_NOTICE_CONTENT (the notice shown on entry), 5170 ROOM_MESSAGE_BOX (message box
     * settings), 5171 ROOM_BODA_MESSAGE_ALARM (how each server message type alerts), 5181
     * ROOM_WEB_BUTTON_HELP (the page the help button opens).
     */
    @Override
    public void onConfOptionStr(int option, String item) {
        log("onConfOptionStr", option + " " + item);
        // Options not listed above are ignored.
        if (option == 4161) {
            activity.activityHelper.parseTimerOptions(item);
        } else if (option == 4162) {
            activity.activityHelper.applyTimerSetting(item);
        } else if (option == 4193) {
            activity.videoLayoutManager.parseLayouts(item);
        } else if (option == 5121) {
            activity.tutorialController.loadIgnoreList(item);
        } else if (option == 5161) {
            activity.settings.data.noticeText = item;
        } else if (option == 5170) {
            activity.messageBoxManager.loadInfos(item);
        } else if (option == 5171) {
            activity.messageAlertManager.parseMessageConfig(item);
        } else if (option == 5181) {
            activity.settings.config.helpUrl = item;
        }
    }

    @Override
    public void onUserDeviceInfo(String camera) {
        log("onUserDeviceInfo", camera);
        UserDeviceInfo info = ShmvUtil.parseJsonData(camera, UserDeviceInfo.class);
        if (info == null) return;
        activity.roomManager.setUserFlags(info.getUserIndex(), info.getDeviceType(), info.getDeviceState());
        activity.userListAdapter.notifyDataSetChanged();
        ui().refreshScreen();
    }

    @Override
    public void onChangedAlias(String _changed) {
        log("onChangedAlias", _changed);
        ChangedUserNameInfo info = ShmvUtil.parseJsonData(_changed, ChangedUserNameInfo.class);
        if (info == null) return;
        ConfUser user = activity.roomManager.participants.findByIndex(info.getUserIndex());
        if (user != null) {
            user.setUserName(info.getAlias());
            activity.userListAdapter.notifyDataSetChanged();
            ui().refreshStatusBar();
        }
    }

    @Override
    public void onTitlePwdChanged(String title) {
        log("onTitlePwdChanged", title);
        try {
            JSONObject json = new JSONObject(title);
            // A key missing from the JSON keeps the current title or password.
            activity.stateTracker.setTitle(json.optString("title", activity.stateTracker.getTitle()));
            activity.stateTracker.setPassword(json.optString("password", activity.stateTracker.getPassword()));
        } catch (JSONException e) {
            // A payload that is not JSON is taken whole as the title, and the password stays as it
            // was.
            activity.stateTracker.setTitle(title);
        }
        activity.roomManager.setSubject(activity.stateTracker.getTitle());
        ui().topMenu.updateTitle();
    }

    // ----- join confirmation

    @Override
    public void onJoinConfirmRequest(String user_info) {
        log("onJoinConfirmRequest", user_info);
        ConfUser request = ShmvUtil.parseJsonData(user_info, ConfUser.class);
        if (request == null) return;
        ConfUser user = activity.roomManager.participants.findByIndex(request.getUserIndex());
        // The registered user is preferred over the parsed request. The request itself is shown
        // only when the user is not in the room's list.
        ui().showJoinRequest(user != null ? user : request);
    }

    @Override
    public void onJoinConfirmAccept() {
        session().onJoinConfirmResponse(ConfUser.JoinResult.ACCEPT);
    }

    @Override
    public void onJoinConfirmDefer() {
        session().onJoinConfirmResponse(ConfUser.JoinResult.DEFER);
    }

    @Override
    public void onJoinConfirmReject(String fail_code) {
        log("onJoinConfirmReject", fail_code);
        session().onJoinConfirmResponse(ConfUser.JoinResult.REJECT);
    }

    @Override
    public void onJoinConfirmFace2Face() {
        session().onJoinConfirmResponse(ConfUser.JoinResult.FACE2FACE);
    }

    // ----- leaving, closing, reconnecting

    @Override
    public void onConfClose(int reason) {
        log("onConfClose", reason);
        // The room is first left with false. Confirming the dialog then calls
        // exitConference(true).
        activity.exitConference(false);
        activity.showDialog(activity.getString(R.string.LANG_CLOSE_CONF, ""),
                d -> activity.exitConference(true), null);
    }

    @Override
    public void onConfQuit() {
        log("onConfQuit", "");
        activity.exitConference(true);
    }

    @Override
    public void onConfBanish() {
        log("onConfBanish", "");
        session().banish();
    }

    /** The same id logged in elsewhere: this room is pushed out. */
    @Override
    public void onLoginBanish() {
        log("onLoginBanish", "");
        session().banish();
    }

    @Override
    public void onReconnectTry(int retry, String ssrc) {
        log("onReconnectTry", retry);
        session().isReconnect = true;
        session().refreshUi();
    }

    @Override
    public void onClosed() {
        log("onClosed", "");
        // A banished or rejected room does not exit here when its connection closes.
        if (!session().isBanished && !session().isRejected) {
            activity.exitConference(true);
        }
    }

    @Override
    public void onRecvError(int error, int err_value) {
        log("onRecvError", error + " " + err_value);
        activity.showDialog(SdkUtils.getErrorMessage(activity, error), d -> activity.exitConference(true), null);
    }

    @Override
    public void onNetworkState(int state) {
        ui().topMenu.updateNetworkIcon(state);
    }

    @Override
    public void onCallStatusInfo(String item2) {
        session().updateRtpStats(item2);
    }

    // ----- board, documents, notes

    @Override
    public void onBoardData(boolean bSuccess, String _board) {
        activity.userGroupManager.handleBoardCommand(bSuccess, _board);
    }

    @Override
    public void onBoardDrawData(boolean bSuccess, String _board) {
        activity.userGroupManager.handleBoardDrawData(bSuccess, _board);
    }

    @Override
    public void onBoardOrder(boolean bSuccess, String _order) {
        if (bSuccess) {
            activity.userGroupManager.handleDrawInfo(_order);
        }
    }

    @Override
    public void onImageData(boolean bSuccess, Map<String, Object> _imgdata) {
        if (bSuccess) {
            activity.userGroupManager.handleImageData(_imgdata);
        }
    }

    /** All drawn items of a board page, which replace what the board shows. */
    @Override
    public void onAgendaImageDrawData(boolean bSuccess, String _noteall) {
        if (bSuccess) {
            ui().shareFragment.loadDrawItems(ShmvUtil.parseDrawDataMulti(_noteall));
        }
    }

    @Override
    public void onBoardRotate(Map<String, Object> _rotate) {
        log("onBoardRotate", _rotate);
        Object agenda = _rotate.get("agenda");
        Object degree = _rotate.get("degree");
        if (agenda != null && degree != null) {
            // degree must print as a whole number. An Integer 90 gives "90" and parses, but a
            // Double prints "90.0", which makes parseInt throw NumberFormatException.
            activity.userGroupManager.rotateBoard(String.valueOf(agenda), Integer.parseInt(String.valueOf(degree)), false);
        }
    }

    /** The note pages of a board: start of agenda adds (0), start of file updates (1), end of file
     * shows (2), end of agenda clears (3). */
    @Override
    public void onNoteAgendaSOA(String _agenda) {
        activity.noteBoardHandler.handleNoteBoardData(0, _agenda);
    }

    @Override
    public void onNoteAgendaSOF(String _agenda) {
        activity.noteBoardHandler.handleNoteBoardData(1, _agenda);
    }

    @Override
    public void onNoteAgendaEOF(String _agenda) {
        activity.noteBoardHandler.handleNoteBoardData(2, _agenda);
    }

    @Override
    public void onNoteAgendaEOA(String _agenda) {
        activity.noteBoardHandler.handleNoteBoardData(3, _agenda);
    }

    @Override
    public void onNotePage(String _notepage) {
        // A single note page is handled like end of file (2), so it is shown.
        activity.noteBoardHandler.handleNoteBoardData(2, _notepage);
    }

    @Override
    public void onNoteStartInfo(String _startinfo) {
        activity.webLayoutManager.selectPenPage(_startinfo);
    }

    @Override
    public void onOpenWebPage(String item2) {
        activity.webLayoutManager.openCastUrl(item2);
    }

    @Override
    public void onWebPage(String item2) {
        activity.webLayoutManager.openQuizPage(item2);
    }

    @Override
    public void onBoardUrl(String weburl) {
        log("onBoardUrl", weburl);
        ui().screenPanel.loadUrl(weburl);
    }

    // ----- view modes, video and layout

    @Override
    public void onViewMode(String strViewMode) {
        log("onViewMode", strViewMode);
        try {
            JSONObject json = new JSONObject(strViewMode);
            // getInt throws when newMode is missing or not a number. Nothing is then changed,
            // because every assignment follows it.
            int newMode = json.getInt("newMode");
            // This is computed before layoutMode is overwritten. It is true only when crossing
            // into or out of mode 0: 0→1 gives true, 1→3 gives false.
            boolean videoModeChanged = (activity.layoutMode == 0) != (newMode == 0);
            activity.lastViewMode = activity.layoutMode;
            activity.layoutMode = newMode;
            session().isLayoutMode = newMode == 0;
            ConfRoomUi ui = ui();
            ui.bottomMenu.currentMode = newMode;
            ui.bottomMenu.selectMode(newMode);
            // Each layer is visible only in its mode: 0 video, 1 canvas, 2 media with the play
            // bar, 3 web share, 4 screen share, 5 and 6 media without the play bar, and 7 pen
            // canvas. A mode outside 0..7 hides all of them.
            ui.videoLayer.setVisibility(newMode == 0 ? View.VISIBLE : View.GONE);
            ui.mediaPlaybar.setVisibility(newMode == 2 ? View.VISIBLE : View.GONE);
            ui.canvasLayer.setVisibility(newMode == 1 ? View.VISIBLE : View.GONE);
            ui.mediaLayer.setVisibility(newMode == 2 || newMode == 5 || newMode == 6 ? View.VISIBLE : View.GONE);
            ui.webShareLayer.setVisibility(newMode == 3 ? View.VISIBLE : View.GONE);
            ui.screenShareView.setVisibility(newMode == 4 ? View.VISIBLE : View.GONE);
            ui.penCanvasLayer.setVisibility(newMode == 7 ? View.VISIBLE : View.GONE);
            if (newMode == 7) {
                // In pen mode the first page is ensured before the left layer data is parsed and
                // the layout refreshed.
                activity.solvingHelper.ensureInitialPage();
            }
            activity.parseLeftLayerData(videoModeChanged);
            activity.updateUiAboutMyAuth();
            ui.refreshLayout();
        } catch (JSONException e) {
            Logger.logException(TAG, "onViewMode", e);
        }
    }

    /** The client's layout of the main video changed. */
    @Override
    public void onLayoutTypeChanged(String _layoutType) {
        log("onLayoutTypeChanged", _layoutType);
        try {
            activity.videoLayoutManager.setCurrentLayout(new JSONObject(_layoutType).getInt("layoutType"));
        } catch (JSONException e) {
            Logger.logException(TAG, "onLayoutTypeChanged", e);
            // On a bad payload the layout keeps its last type and nothing is refreshed.
            return;
        }
        ui().refreshLayout();
        ui().refreshStatusBar();
    }

    @Override
    public void onOneVideo(boolean bOneVideo, int _userid) {
        if (bOneVideo) {
            ui().videoGrid.showOneVideo(_userid);
        } else {
            ui().videoGrid.stopOneVideo(false);
        }
    }

    @Override
    public void onSecondVideoShare(boolean bOneVideo, int _userid) {
        activity.secondVideoActive = bOneVideo;
        activity.refreshVideoWithSize();
    }

    @Override
    public void onScreenShareInfo(String _screen) {
        log("onScreenShareInfo", _screen);
        try {
            // A missing isStart reads as false. On a parse failure the flag keeps its old value,
            // but the video is still refreshed.
            activity.desktopShareActive = new JSONObject(_screen).optBoolean("isStart");
        } catch (JSONException e) {
            Logger.logException(TAG, "onScreenShareInfo", e);
        }
        activity.refreshVideoWithSize();
    }

    @Override
    public void onRecvVideoSizeChanged(String _chsize) {
        activity.refreshVideoWithSize();
    }

    @Override
    public void onVadUser(int vad_userid) {
        ConfUser user = activity.roomManager.participants.findByIndex(vad_userid);
        if (user != null) {
            // The grid is indexed by the user's channel within the group as seen at this user's
            // level, not by the user index.
            ui().videoGrid.setVadIndex(user.getChannelInGroup(activity.getMyUserLevel()));
        }
    }

    @Override
    public void onVadMode(boolean bVadMode, int vad_userid) {
        if (bVadMode) {
            onVadUser(vad_userid);
        } else {
            // -1 clears the voice activity highlight.
            ui().videoGrid.setVadIndex(-1);
        }
    }

    @Override
    public void onPeakmeterInfo(int user_id, byte[] puADResult) {
        ConfUser user = activity.roomManager.participants.findByIndex(user_id);
        if (user != null && puADResult != null && puADResult.length > 0) {
            // Only the first byte is used, and it is read unsigned as 0..255: byte -1 gives 255.
            // An unknown user or an empty array changes nothing.
            ui().videoGrid.updateLevel(user.getChannelInGroup(activity.getMyUserLevel()), puADResult[0] & 0xff);
        }
    }

    /** The video qualities the server supports, per share type. */
    @Override
    public void onSupportVideoQuality(String item2) {
        ShareInfo[] qualities = ShmvUtil.parseJsonData(item2, ShareInfo[].class);
        if (qualities != null) {
            ui().settingPanel.qualityAdapter.setQualities(qualities);
        }
    }

    @Override
    public void onMediaShareInfo(boolean bSuccess, String mediainfo) {
        MediaShareDetail detail = ShmvUtil.parseJsonData(mediainfo, MediaShareDetail.class);
        // A failed or unreadable report leaves the previous media state and controls as they were.
        if (!bSuccess || detail == null) return;
        activity.mediaShareInfo = detail;
        activity.mediaShareState = detail.playState;
        ConfRoomUi ui = ui();
        // The play button is selected only while playState is 2.
        ui.mediaPlayBtn.setSelected(detail.playState == 2);
        ui.mediaVolumeBtn.setSelected(detail.isMute);
        ui.mediaSeekBar.setMax(detail.totalPlayTime);
        ui.mediaSeekBar.setProgress(detail.currentPlayTime);
        ui.fileNameText.setText(detail.fileName);
        ui.updateMediaControls();
    }

    // ----- chat, notices, messages

    @Override
    public void onTextChat(boolean bSuccess, String _noteall) {
        if (!bSuccess) return;
        ChatMessage message = ShmvUtil.parseJsonData(_noteall, ChatMessage.class);
        if (message != null) {
            // The colour comes as "0x00BBGGRR"; the chat list reads "#RRGGBB".
            message.color = ShmvUtil.hexFromString(message.color);
        }
        activity.chatPanel.addChatMessage(message);
    }

    /** A personal message for this user: it opens in the dialog of its sender. */
    @Override
    public void onTransMsg(String _transmsg) {
        log("onTransMsg", _transmsg);
        try {
            JSONObject json = new JSONObject(_transmsg);
            ConfUser sender = activity.roomManager.participants.findByIndex(json.optInt("userIndex"));
            if (sender != null) {
                activity.personalMsgManager.showDialog(sender, json.optString("message"));
            }
        } catch (JSONException e) {
            Logger.logException(TAG, "onTransMsg", e);
        }
    }

    @Override
    public void onNoticeMsg(String _notice) {
        log("onNoticeMsg", _notice);
        String notice = _notice;
        try {
            // A JSON notice takes its text from "data". A JSON notice without "data" becomes empty
            // text, which hides the banner below.
            notice = new JSONObject(_notice).optString("data", "");
        } catch (JSONException e) {
            // plain text notice
        }
        // statusText is updated whatever broadcastNotice is set to.
        activity.roomManager.statusText = notice;
        if (ui().confDialog != null) {
            ui().confDialog.setNoticeText(notice);
        }
        if (activity.settings.config.broadcastNotice == 1) {
            // The top banner follows notices only when broadcastNotice is 1, and an empty notice
            // hides it.
            ui().topMenu.showNotice(!notice.isEmpty(), notice);
        }
    }

    @Override
    public void onExtBodaMessage(Map<String, Object> msgEx) {
        activity.messageAlertManager.handleExtMessage(msgEx);
    }

    @Override
    public void onCmdExtend(MvLibExtendMsg param) {
        activity.chatManager.procExtCmd(param, new VideoModeCallback(activity.roomActionController, param));
    }

    @Override
    public void onCustomButtonInfo(String _cmd) {
        activity.deviceManager.parseStates(_cmd);
        ui().secondaryMenu.customMenu.refreshAllButtons();
    }

    // ----- captions (shown only when the room enables them)

    /** The caption window's style: the window is placed and sized on its container, its text styled. */
    @Override
    public void onCaptionInfo(String info) {
        CaptionWindowStyle style = ShmvUtil.parseJsonData(info, CaptionWindowStyle.class);
        // captionViewer can be null. The report is then dropped, as is any report that does not
        // parse.
        if (ui().captionViewer != null && style != null) {
            ui().captionViewer.applyStyle(style);
            ui().captionViewer.applyLayout();
            ui().captionViewer.applyTextStyle();
        }
    }

    @Override
    public void onCaptionText(String text) {
        CaptionMotion motion = ShmvUtil.parseJsonData(text, CaptionMotion.class);
        if (ui().captionViewer != null && motion != null) {
            ui().captionViewer.showCaption(motion);
        }
    }

    @Override
    public void onCaptionCommand(String command) {
        CaptionCommand cmd = ShmvUtil.parseJsonData(command, CaptionCommand.class);
        if (ui().captionViewer != null && cmd != null) {
            ui().captionViewer.applyCommand(cmd);
        }
    }

    // ----- server recording

    /** The server started or stopped recording the room (the answer to sendConfServerRecord). */
    @Override
    public void onConfServerRecord(String record) {
        log("onConfServerRecord", record);
        ShareResult result = ShmvUtil.parseJsonData(record, ShareResult.class);
        if (result != null && result.isSuccess == 1) {
            // Only the full record sets serverRecordOn. Parts only change the button. A report
            // whose isSuccess is not 1 changes nothing.
            activity.settings.boardSettings.serverRecordOn = result.isStart == 1;
            showRecording(result.isStart == 1);
        }
    }

    /** The server started or stopped a part of the recording (sendConfServerRecordPart). */
    @Override
    public void onConfServerRecordPart(String record) {
        log("onConfServerRecordPart", record);
        ShareResult result = ShmvUtil.parseJsonData(record, ShareResult.class);
        if (result != null && result.isSuccess == 1) {
            showRecording(result.isStart == 1);
        }
    }

    /** The record button (101) shows whether the server records. */
    private void showRecording(boolean recording) {
        // Nothing is shown when the custom menu has no button 101.
        View button = ui().secondaryMenu.customMenu.buttonViews.get(101);
        if (button != null) {
            button.setSelected(recording);
        }
    }

    // ----- reports no part of the room handles: they are logged

    @Override
    public void onConfUserTypeAuthInfo(boolean bSuccess, String note) {
        log("onConfUserTypeAuthInfo", note);
    }

    @Override
    public void onSystemResource(String resource) {
        log("onSystemResource", resource);
    }

    @Override
    public void onCameraDeviceError(int errorCode) {
        log("onCameraDeviceError", errorCode);
    }

    @Override
    public void onCameraStarted() {
        log("onCameraStarted", "");
    }

    @Override
    public void onAudioDeviceError(int errorCode) {
        log("onAudioDeviceError", errorCode);
    }

    /** A user's status changed (for example 6 in the background, 5 back in the room). */
    @Override
    public void onUserStatus(int member_cnt, int operator_cnt, int presenter_cnt) {
        // member_cnt is used as the user index and operator_cnt as the user's new status.
        // presenter_cnt is not read.
        ConfUser user = activity.roomManager.participants.findByIndex(member_cnt);
        if (user != null) {
            user.setUserStatus(operator_cnt);
            activity.userListAdapter.notifyDataSetChanged();
            ui().refreshStatusBar();
            // A user back in the room gets the note this user shares; for one who is not, the
            // note screen and pen shares with that user end.
            if (operator_cnt == MvLibManager.USER_STATUS_JOIN) {
                activity.solvingHelper.onNoteShareChanged(user);
            } else {
                activity.solvingHelper.sendShareState(user);
            }
        }
    }

    /**
     * A user asks the presider for a user option: 16464 (USER_TYPE, custom button 103) asks for an
     * attendee's place, which the presider allows (onSeatChangeConfirm) or denies (onSeatChangeCancel).
     */
    @Override
    public void onRequestUserOption(int item1, int item2, long item3) {
        log("onRequestUserOption", item1 + " " + item2 + " " + item3);
        ConfUser user = activity.roomManager.participants.findByIndex(item1);
        // Only option 16464 from a user in the room's list opens the dialog. Any other request is
        // only logged.
        if (item2 == 16464 && user != null) {
            activity.showDialog(activity.getString(R.string.LANG_ALERT_REQ_ATTENDER, user.getUserName()),
                    d -> activity.roomOptionHandler.onSeatChangeConfirm(item1, d),
                    d -> activity.roomOptionHandler.onSeatChangeCancel(item1, d))
                    .setButtonTexts(activity.getString(R.string.LANG_AUTH_ALLOW), activity.getString(R.string.LANG_AUTH_DENY));
        }
    }

    /** The presider answered this user's request for an attendee's place (16464). */
    @Override
    public void onResponseUserOption(int item1, int item2, long item3) {
        log("onResponseUserOption", item1 + " " + item2 + " " + item3);
        if (item2 == 16464) {
            activity.roomOptionHandler.onSeatChangeAnswered();
        }
    }

    @Override
    public void onResUserLock(String item2) {
        log("onResUserLock", item2);
    }

    @Override
    public void onAutoLogReady() {
        log("onAutoLogReady", "");
    }

    @Override
    public void onAutoLogComplete() {
        log("onAutoLogComplete", "");
    }

    /** The server collects the client's logs: the log files are sent. */
    @Override
    public void onLogCollectStart() {
        log("onLogCollectStart", "");
        activity.roomActionController.sendLogs();
    }

    @Override
    public void onFlowSendState(int state) {
        log("onFlowSendState", state);
    }

    @Override
    public void onConfRoleAuthInfo(boolean bSuccess, String roleauth) {
        log("onConfRoleAuthInfo", roleauth);
        // The right set of one role: the permission checks use it for the role's holder.
        RoleUserAuthInfo info = ShmvUtil.parseJsonData(roleauth, RoleUserAuthInfo.class);
        if (info != null && info.getRoleType() != null) {
            activity.roomManager.putRolePermission(info.getRoleType(), info);
        }
    }

    @Override
    public void onChannelChanged(boolean bSuccess, int _ch, int ch_id, int data_id) {
        log("onChannelChanged", _ch + " " + ch_id + " " + data_id);
    }

    private static UserActionInfo actionInfo(Map<String, Object> action) {
        // The action's details come as JSON text under "action_info". A null map or unreadable
        // details give null.
        return action == null ? null : ShmvUtil.parseJsonData((String) action.get("action_info"), UserActionInfo.class);
    }

    /** An action asked of this user: type 2 sets the pen share with the requesting user. */
    @Override
    public void onExtAction(Map<String, Object> actEx) {
        log("onExtAction", actEx);
        UserActionInfo info = actionInfo(actEx);
        if (info != null && info.actionWhat == 2) {
            activity.solvingHelper.changePenShareState(info.actionUserIndex, info.reqUserIndex, info.actionHow);
        }
    }

    /**
     * A share state: type 3 for this user's own note shares (or stops sharing) it; type 2, and type 3
     * for another user's note, shows that user's note here (1) or this user's own again (0).
     */
    @Override
    public void onExtActionInfo(Map<String, Object> actinfo) {
        log("onExtActionInfo", actinfo);
        UserActionInfo info = actionInfo(actinfo);
        // Nothing happens until this user's own ConfUser is known.
        if (info == null || activity.getMyUser() == null) return;
        // The order matters. Type 3 for this user's own note is taken first. Type 3 for another
        // user falls through to the pen share branch with type 2.
        if (info.actionWhat == 3 && info.actionUserIndex == activity.getMyUser().getUserIndex()) {
            activity.solvingHelper.onSharePageChanged(info.actionUserIndex, info.reqUserIndex, info.actionHow);
        } else if (info.actionWhat == 2 || info.actionWhat == 3) {
            activity.solvingHelper.onPenShareChanged(info.actionUserIndex, info.actionHow);
        }
    }

    @Override
    public void onEtcFileList(String _file) {
        log("onEtcFileList", _file);
        // The room's files are downloaded into the library's download folder, each under its ID.
        for (FileItem item : ShmvUtil.parseJsonArrayDataToList(_file, FileItem.class)) {
            // Room files are stored under sessionKey plus the file ID. This differs from files
            // sent by a user, which go under downloadPath.
            item.path = AppConfig.sessionKey + item.getFileId();
            activity.pageManager.addFile(item);
            activity.mvLib.sendRequestFileDownload(item.getFileId());
        }
    }

    @Override
    public void onTransFileState(String _transfile) {
        log("onTransFileState", _transfile);
    }

    @Override
    public void onChangeUserOption(String item2) {
        log("onChangeUserOption", item2);
    }

    /** One drawn item of a note page (note id, agenda number), drawn on the note board. */
    @Override
    public void onNoteDrawData(boolean bSuccess, long _ch, int _uid, String _noteall) {
        log("onNoteDrawData", _uid);
        ui().notePanel.addDrawItem(ShmvUtil.parseDrawData(_noteall));
    }

    /** All drawn items of a note page, which replace what the note board shows. */
    @Override
    public void onNoteAllDrawData(boolean bSuccess, long _ch, int _uid, String _noteall) {
        log("onNoteAllDrawData", _uid);
        ui().notePanel.loadDrawItems(ShmvUtil.parseDrawDataMulti(_noteall));
    }

    @Override
    public void onNoteAnswer(String _answer) {
        log("onNoteAnswer", _answer);
    }

    @Override
    public void onNoteAnswerList(String _answerlist) {
        log("onNoteAnswerList", _answerlist);
    }

    /** The part of a note page its sharer shows. */
    @Override
    public void onNoteZoom(String _notezoom) {
        log("onNoteZoom", _notezoom);
        NoteZoomEntity zoom = ShmvUtil.parseJsonData(_notezoom, NoteZoomEntity.class);
        if (zoom == null) return;
        activity.solvingHelper.zoomNote(zoom.getNoteId(), zoom.getNoteAgendaNumber(),
                new Rect(zoom.getLeft(), zoom.getTop(), zoom.getRight(), zoom.getBottom()), false);
    }

    @Override
    public void onAvatarOn(boolean bSuccess, int item2) {
        log("onAvatarOn", item2);
    }

    /** Every document was deleted ("delete all"): the list keeps only the whiteboard. */
    @Override
    public void onAgendaReset() {
        log("onAgendaReset", "");
        ui().docListController.resetList(false);
    }

    @Override
    public void onEtcFileDownloadState(long item1, int item2) {
        log("onEtcFileDownloadState", item1 + " " + item2);
        // A file sent to the user takes its own name once it is down; a room file is shown.
        if (activity.mediaManager.recordFiles.containsKey(item1)) {
            // Only a completed transfer renames the file. The transfer bar's status is updated on
            // every state report.
            if (item2 == MvLibManager.TRANSFER_STATE_COMPLETED) {
                activity.mediaManager.renameRecordFile((int) item1);
            }
            activity.mediaManager.fileStore.updateStatus(item2);
        } else {
            FileItem file = activity.pageManager.allFiles.get(item1);
            // Among room files, only a chat emoticon changes the UI when its state changes. Other
            // room files are only logged.
            if (file != null && file.type == MvLibManager.ETC_FILE_CHAT_EMOTICON) {
                activity.chatPanel.emoticonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onEtcFileUploadState(long item1, int item2) {
        log("onEtcFileUploadState", item1 + " " + item2);
        // Only files sent by a user, which are listed in recordFiles, show upload progress.
        if (activity.mediaManager.recordFiles.containsKey(item1)) {
            activity.mediaManager.fileStore.updateStatus(item2);
        }
    }

    @Override
    public void onRemoteSetting(String _setting) {
        log("onRemoteSetting", _setting);
    }

    @Override
    public void onShareDrawData(boolean bSuccess, int _ch, String _noteall) {
        log("onShareDrawData", _ch);
        activity.userGroupManager.handleBoardDrawData(bSuccess, _noteall);
    }

    @Override
    public void onPenState(int _pen, boolean bShareScreen, boolean bPenOn) {
        log("onPenState", _pen + " " + bShareScreen + " " + bPenOn);
    }

    /** The camera quality the client sends changed: the quality view shows the room's (option 4256). */
    @Override
    public void onChangeVideoQuality(Map<String, Integer> _vqmap) {
        log("onChangeVideoQuality", _vqmap);
        // The reported map is not read. The camera type is taken from room option 4256, with 0
        // when the option is unset.
        activity.settings.self.camType = activity.settings.getOptionValue(4256, 0);
        ui().settingPanel.qualityAdapter.updateQualityTexts();
    }

    @Override
    public void onRecvFirstRtpVideo(int roomId, int userId, int videoChannel) {
        log("onRecvFirstRtpVideo", userId + " " + videoChannel);
    }

    @Override
    public void onRecvCallState(ArrayList<CallAudioStatus> audioInfos, ArrayList<CallVideoStatus> videoInfos,
                                ArrayList<CallAppStatus> appInfos) {
        log("onRecvCallState", audioInfos + " " + videoInfos + " " + appInfos);
    }

    @Override
    public void onRecvFirstRtpAudio(int roomId, int userId) {
        log("onRecvFirstRtpAudio", userId);
    }


    @Override
    public void onTransFileStartInfo(String item2) {
        log("onTransFileStartInfo", item2);
        // A file another user sends: shown on the transfer bar and downloaded under its ID.
        FileInfo info = ShmvUtil.parseJsonData(item2, FileInfo.class);
        if (info == null) return;
        // The path is downloadPath plus the file ID, so the file's own name is applied only after
        // the download completes.
        info.path = AppConfig.downloadPath + info.fileID;
        // The file is put in recordFiles before its download is requested, so
        // onEtcFileDownloadState routes its state reports to the transfer bar.
        activity.mediaManager.recordFiles.put(info.fileID, info);
        activity.mediaManager.fileStore.show(info, FileTransmitController.TransferDirection.RECEIVE);
        activity.mvLib.sendRequestFileDownload(info.fileID);
    }

    @Override
    public void onSupportMvConfType(String item2) {
        log("onSupportMvConfType", item2);
    }

    @Override
    public void onGroupJoin(String item2) {
        log("onGroupJoin", item2);
    }

    @Override
    public void onLibLog(int log_level, String log_msg) {
        log("onLibLog", log_level + " " + log_msg);
    }

    /** A presider switched a device (authType 0 camera, 1 mic, 2 speaker) of this user or of everyone. */
    @Override
    public void onAuthControl(String item2) {
        log("onAuthControl", item2);
        try {
            JSONObject json = new JSONObject(item2);
            // 65535 targets everyone. A missing userIndex also defaults to 65535, so it applies to
            // this user too.
            int target = json.optInt("userIndex", 65535);
            ConfUser me = activity.getMyUser();
            if (me != null && (target == 65535 || target == me.getUserIndex())) {
                // A missing isGrant reads as false and switches the device off. A missing authType
                // reads as 0, the camera.
                activity.screenManager.setDevice(json.optInt("authType"), json.optBoolean("isGrant"));
                ui().refreshDeviceItems();
            }
        } catch (JSONException e) {
            Logger.logException(TAG, "onAuthControl", e);
        }
    }

    @Override
    public void onRefuseVideo(int userid, boolean bOn) {
        log("onRefuseVideo", userid + " " + bOn);
    }

    @Override
    public void onPacketDrop(String drop_info) {
        log("onPacketDrop", drop_info);
    }

    @Override
    public void onConfCreateTime(String time) {
        log("onConfCreateTime", time);
    }
}
