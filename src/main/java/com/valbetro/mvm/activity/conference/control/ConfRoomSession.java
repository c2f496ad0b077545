/*
 * Runs one conference room session over the media library. confOpen or confJoin fill an open or
 * join parameter through applyCommonParams and send it. The library's answer arrives in
 * onConfOpenResponse or onConfCreateResponse, which hand failures to handleJoinError. onConfReady
 * then prepares the screen and passes to handleJoinConfirm. That step either waits for an approval
 * (onJoinConfirmResponse, onJoinAccepted) or goes straight to scheduleReady, which announces
 * readiness and switches the devices on. releaseConnection clears mvLib, and the delayed ready
 * step and confClose return early once it is null.
 */
package com.valbetro.mvm.activity.conference.control;

import app.media.NoOpDialogListener;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import app.conf.quality.LogFileCleaner;
import app.core.AppConfig;
import app.core.AppContext;
import app.media.MvLibSession;
import app.media.ShmvUtil;
import app.logging.AppLogger;
import app.model.HomeworkNoteInfo;
import app.model.NamedValue;
import app.model.UserRole;
import app.conf.user.ConfUser;
import app.conference.RoomInfo;
import app.theme.ColorRole;
import app.theme.ThemeManager;
import app.databinding.SdkUtils;
import app.ui.theme.Logger;

import com.valbetro.mvlib.model.MvLibCloseParam;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvlib.model.MvLibParam;
import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.ShareFlags;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.call.CallInfo;
import com.valbetro.mvm.activity.R2.conf.ServerRecordController;
import com.valbetro.mvm.activity.R2.dialog.confirm.ConfirmDialog;
import com.valbetro.mvm.activity.R2.statusbar.VideoGrid;
import com.valbetro.mvm.activity.R2.vo.dto.TcmtrlQuestionInfo;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.manager.ProtocolVersionManager;
import com.valbetro.mvm.manager.RoomTimerManager;
import com.valbetro.mvm.net.MvRequest;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works through the activity, ui, settings, roomManager, langManager and mvLib members it inherits
 * from ConfRoomSessionBase, so all state it changes lives on those shared objects or on the public
 * flags below.
 */
public class ConfRoomSession extends ConfRoomSessionBase {

    public static boolean sConfActive;

    public boolean isPendingJoin = false;
    /**
     * Running totals kept by updateRtpStats: each stats report adds its send (accumX) or receive
     * (accumY) sum divided by 8 and by 1024, and nothing here resets them.
     */
    private float accumX = 0;
    private float accumY = 0;
    public boolean isBanished = false;
    /**
     * Set from RoomInfo.isBridge by both onConfOpenResponse and onConfCreateResponse, before
     * either checks whether the response succeeded.
     */
    public boolean isOwner;
    public boolean isDeferred = false;
    public boolean isRejected = false;

    public boolean isReconnect;
    public boolean isJoined;
    public boolean isConfReady;
    /** The room is entered and running (set at the end of onConfReady). */
    public boolean active;
    /** Entry waits for the presider's approval in this room. */
    public boolean joinConfirmEnabled = false;
    public boolean receivePublicChat = true;
    public boolean autoAudioGrant = false;
    public boolean supported = true;
    public boolean selfViewSupported = true;
    /** The room shows the video layout (view mode 0). */
    public boolean isLayoutMode = true;
    /** The first onResume only draws the initial layout. */
    public boolean firstResume = true;
    /** The left layer data is applied only once the room is ready. */
    public boolean leftLayerReady = false;
    /** The seat control buttons are refreshed with the rights once the room is ready. */
    public boolean seatControlPending = false;

    public ConfRoomSession(A300_ConfRoomActivity act) {
        super(act);
    }

    /**
     * Fills the fields shared by open and join requests from webParams and the session state, and
     * returns the same object it was given, so callers may ignore the return value.
     */
    private MvLibParam applyCommonParams(MvLibParam mvLibParam, String confCode, boolean forceBanish) {
        // Fixed capture settings: a 640x480 frame at 10 frames per second, drawn into the local,
        // peer and media views of the room UI.
        mvLibParam.mCaptureWidth = 640;
        mvLibParam.mCaptureHeight = 480;
        mvLibParam.mFrameRate = 10;
        mvLibParam.mLocalViewParent = ui.localVideo;
        mvLibParam.mPeerViewParent = ui.remoteVideo;
        mvLibParam.mMediaViewParent = ui.mediaView;
        if ("65535".equals(confCode)) {
            mvLibParam.mConfCode = confCode;
        }
        // Identity and credentials come straight from the launch parameters held by the activity,
        // so these must be loaded before confOpen or confJoin is called.
        mvLibParam.mUserID = activity.webParams.getUserId();
        mvLibParam.mUserName = activity.webParams.getUserName();
        mvLibParam.mPasswd = activity.webParams.getPassword();
        mvLibParam.mDepartNo = activity.webParams.getDepartNo();

        // Only a non-null, non-empty group code is parsed. Non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        if (activity.webParams.getGroupCode() != null && !activity.webParams.getGroupCode().isEmpty()) {
            mvLibParam.mGroupCode = Integer.parseInt(activity.webParams.getGroupCode());
        }

        mvLibParam.mConfCode = confCode;
        mvLibParam.mAuthenticode = activity.webParams.getAuthenticode();
        // Fixed media flags for every open and join: voice call mode on, echo cancel off, and the
        // microphone starts paused.
        mvLibParam.mUseVoiceCallMode = true;
        mvLibParam.mUseEchoCancel = false;
        mvLibParam.mPauseStartMic = true;
        mvLibParam.mForceBanish = forceBanish;
        mvLibParam.mCpsIndex = activity.webParams.getCpsIndex();
        mvLibParam.mLangType = AppContext.getLanguage2();

        // The second IP is used only when the parameter is exactly "1"; any other text turns it
        // off, and null leaves the field as the parameter object had it.
        if (activity.webParams.getUseSecondIp() != null) {
            mvLibParam.mUseSecondIP = activity.webParams.getUseSecondIp().equals("1");
        }

        // On this device model the front camera and the preview mirroring are both turned off.
        if (Build.MODEL.equals("HL105")) {
            mvLibParam.mFrontCamUse = false;
            mvLibParam.mPreviewMirror = false;
        }

        // The video mixer's background takes the theme's MODE_BACK colour, and the reconnect flag
        // of this session is passed on so the library knows whether this entry is a reconnection.
        mvLibParam.mVideoMixerParam.mBgColor = ThemeManager.getInstance().getColor(ColorRole.MODE_BACK);
        mvLibParam.mOptions = activity.webParams.getOptions();
        mvLibParam.mIsReconnect = isReconnect;

        return mvLibParam;
    }

    /**
     * Releases the media library once; the isReleased guard makes a second call a no-op. Clearing
     * both mvLib references is what makes confClose and the delayed step in scheduleReady return
     * early afterwards.
     */
    public void releaseConnection() {
        if (!MvLibSession.isReleased()) {
            AppLogger.logInfo("CONF EXIT");
            MvLibSession.release();
            activity.mvLib= null;
            mvLib= null;
        }
    }

    /**
     * Parses one stats report, sums it into send and receive totals, adds them to the running
     * totals, and refreshes the call info panel. The report is parsed before the mvLib check, so a
     * malformed report can fail even when no session exists.
     */
    public void updateRtpStats(String statsJson) {
        CallInfo callInfo = ShmvUtil.parseJsonData(statsJson, CallInfo.class);

        if (mvLib == null || mvLib.getRtpManager() == null) {
            return;
        }

        float sendAudioBw = Float.parseFloat(callInfo.getSendAudio());
        // Each total includes its audio part plus video, screen and data, all parsed as floats; a
        // non-numeric field throws NumberFormatException.
        float sendVideoBw = sendAudioBw + Float.parseFloat(callInfo.getSendVideo()) + Float.parseFloat(callInfo.getSendScreen()) + Float.parseFloat(callInfo.getSendData());
        float recvAudioBw = Float.parseFloat(callInfo.getRecvAudio());
        float recvVideoBw = recvAudioBw + Float.parseFloat(callInfo.getRecvVideo()) + Float.parseFloat(callInfo.getRecvScreen()) + Float.parseFloat(callInfo.getRecvData());

        // For example a send total of 8192 adds 8192 / 8 / 1024 = 1.0 to accumX.
        accumX += sendVideoBw / 8 / 1024;
        accumY += recvVideoBw / 8 / 1024;

        if (ui.callInfoPanel != null) {
            ui.callInfoPanel.refreshUsage();

            // The bandwidth readout updates only while the call info button is selected. In layout
            // modes 2 and 5 the receive video size of channel 1 is checked, in every other mode
            // the mixer size, and a null size is only logged.
            if (ui.sideMenu.callInfoButton.isSelected()) {
                int mode = activity.layoutMode;
                if (mode == 2 || mode == 5) {
                    Integer.parseInt(callInfo.getChannel());
                    ui.callInfoPanel.updateBandwidth(sendVideoBw, recvVideoBw);
                    if (mvLib.getRtpManager().getRecvVideoSize(1) == null) {
                        activity.logError("getRecvVideoSize. handler not prepared. createRtpManager call first.");
                    }
                } else {
                    Integer.parseInt(callInfo.getChannel());
                    ui.callInfoPanel.updateBandwidth(sendVideoBw, recvVideoBw);
                    if (mvLib.getRtpManager().getVideoMixerSize() == null) {
                        activity.logError("getVideoMixerSize. handler not prepared. createRtpManager call first.");
                    }
                }
            }
        }
    }

    private void handleJoinError(RoomInfo response) {
        // Error 1102 shows the forced login dialog and nothing else; every other code is logged
        // with its message first.
        boolean loginOverlapped = response.errorCode == 1102;
        if (loginOverlapped) {
            ui.showForceLoginDialog();
        } else {
            AppLogger.logErrorMessage("OPEN_JOIN : " + SdkUtils.getErrorMessage(activity, response.errorCode));
            // For 1309 the connection is released before the password dialog opens, so the later
            // password confirmation has to open a new connection.
            if (response.errorCode == 1309) {
                releaseConnection();
                ConfRoomUi confRoomUi = ui;
                // The password dialog is created and wired to the UI's confirm and cancel handlers
                // only the first time; later errors reuse the same dialog.
                if (confRoomUi.passwordDialog == null) {
                    confRoomUi.passwordDialog = confRoomUi.activity.createPasswordDialog();
                    confRoomUi.passwordDialog.setConfirmListener(input -> confRoomUi.onPasswordConfirm(input));
                    confRoomUi.passwordDialog.setCancelListener(result -> confRoomUi.onPasswordCancel(result));
                }
                // When the activity is already marked verified, the dialog opens in its progress
                // state with the password field cleared.
                if (confRoomUi.activity.verified) {
                    confRoomUi.passwordDialog.showProgress();
                    confRoomUi.passwordDialog.setPassword("");
                }
                confRoomUi.passwordDialog.show();
            } else if (response.errorCode == 111) {
                activity.showDialog(SdkUtils.getErrorMessage(activity, response.errorCode),
                        (f) -> activity.openMarket(), null).setCancelable(false);
            } else {
                // Any other error ends the session once the dialog is confirmed: back to the web
                // page for a web launch, otherwise a full conference exit.
                activity.showDialog(SdkUtils.getErrorMessage(activity.getApplicationContext(), response.errorCode),
                        (f) -> {
                            if (activity.webParams.isWebLaunch()) {
                                activity.finishToWeb();
                            } else {
                                activity.exitConference(true);
                            }
                        }, null);
            }
        }
    }

    /**
     * Decides whether entry needs approval and, if so, starts the request or waiting room flow
     * matching the join confirm type; otherwise it goes straight to scheduleReady.
     */
    private void handleJoinConfirm() {
        // The map is a SparseIntArray: a group with no entry yields 0, which does not skip the
        // confirmation.
        boolean isSkipJoinConfirm = activity.settings.data.joinConfirmSkipMap != null && activity.getMyUser().isInGroup()
                && activity.settings.data.joinConfirmSkipMap.get(activity.getMyUser().getGroupNo()) == 1;
        // Approval is needed only when the room uses join confirmation and the user's group is not
        // marked to skip it; a user outside any group never skips.
        joinConfirmEnabled = activity.settings.data.useJoinConfirm && !isSkipJoinConfirm;
        if (joinConfirmEnabled) {
            // The first user with role UserRole.진행자 receives the request and is shown in the
            // waiting dialog; when there is none, no request is sent but the dialog still opens.
            ConfUser firstPresider = activity.roomManager.getFirstUserWithRole(UserRole.진행자);

            if (settings.data.isRequestConfirmType()) {
                if (firstPresider != null) {
                    mvLib.sendJoinConfirmRequest(new int[]{ firstPresider.getUserIndex() });
                }
                // Request type: the connecting dialog switches to status 1 and entry then waits
                // for onJoinConfirmResponse or onJoinAccepted.
                ui.connectingDialog.setStatus(1);
            } else if (settings.data.isWaitingRoomType()) {
                // Waiting room type: each of mic, camera and speaker that is not yet selected is
                // clicked once, so all three end up selected before the deferred waiting dialog
                // opens.
                if (!ui.attenderDialog.buttonBinding.micButton.isSelected()) {
                    ui.attenderDialog.buttonBinding.micButton.performClick();
                }
                if (!ui.attenderDialog.buttonBinding.camButton.isSelected()) {
                    ui.attenderDialog.buttonBinding.camButton.performClick();
                }
                if (!ui.attenderDialog.buttonBinding.spkButton.isSelected()) {
                    ui.attenderDialog.buttonBinding.spkButton.performClick();
                }
                ui.attenderDialog.showForMode(ConfirmDialog.JoinMode.ATTENDER_DEFER, firstPresider);
            } else {
                AppLogger.logWarning("승인 후 입장 중 알 수 없는 입장 방식으로 설정되어 승인 후 입장 처리를 스킵하고 입장합니다. joinConfirmType = " + settings.data.joinConfirmType);
                // An unknown confirm type falls back to entering without approval, after the
                // warning is logged.
                scheduleReady();
            }
        } else {
            scheduleReady();
        }
    }

    /**
     * Completes entry after 100 ms on the callback handler: it checks that the session is still
     * alive, dismisses the entry dialogs, tells the server the user is ready, syncs the document
     * and notice, then works out which devices to switch on from the user's rights and the room
     * modes.
     */
    private void scheduleReady() {
        activity.callbackHandler.postDelayed(() -> {
            // Each guard ends the step silently: a finishing activity, a released library (mvLib
            // null) or a missing own user, which is logged as fatal.
            if (activity.isFinishing()) {
                return;
            }

            if (mvLib == null) { // 종료되었을 때 return
                return;
            }

            if (activity.getMyUser() == null) {
                AppLogger.logFatal("내 정보가 없습니다.");
                return;
            }

            if (ui.connectingDialog != null) {
                // The connecting dialog closes a further 500 ms later, and a suspended conference
                // dialog shown after that, again only if the activity is not finishing.
                activity.callbackHandler.postDelayed(() -> {
                    if (!activity.isFinishing()) {
                        ui.connectingDialog.dismiss();
                        if (ui.confDialog != null && ui.confDialog.isSuspended()) {
                            ui.confDialog.show();
                        }
                    }
                }, 500);
            }

            if (ui.pendingAlert != null) {
                ui.pendingAlert.dismiss();
            }

            ui.sideMenu.updateNetworkIcon(100);

            AppConfig.offlineMode = true;

            // The left panel opens and is scheduled to hide 1500 ms later.
            ui.setLeftPanelVisible(true);
            ui.scheduleLeftPanelHide(1500);

            // The own join result is marked ACCEPT before sendUserReady, so the user counts as
            // accepted by the time the server hears it is ready.
            activity.getMyUser().setJoinResult(ConfUser.JoinResult.ACCEPT);
            // The presider at entry is the one the presenter role goes back to (checkPresenterDelegate).
            ConfUser presider = roomManager.getFirstUserWithRole(UserRole.진행자);
            if (presider != null) {
                activity.guestManager.presenterId = presider.getUserId();
            }
            mvLib.sendUserReady();

            // If the app is paused at this moment, the server also gets user status 6 for the own
            // user index right away.
            if (AppConfig.isPaused() && activity.getMyUser() != null) {
                mvLib.sendUserStatus(activity.getMyUser().getUserIndex(), 6, 0);
            }

            activity.dragUser = activity.getMyUser();

            // With document sync on join, the saved document's name and value are requested; with
            // no saved document the request goes out with an empty name and 3.
            if (settings.data.syncDocOnJoin) {
                if (!activity.sessionManager.hasNoDocument()) {
                    NamedValue documentVO = activity.sessionManager.getDocument();
                    mvLib.sendDocDownloadRequest(documentVO.name, documentVO.value);
                } else {
                    mvLib.sendDocDownloadRequest("", 3);
                }
            }

            // Notice type 1 is shown here, after entry; notice type 2 is shown in onConfReady and
            // gates this step.
            if (settings.data.noticeType == 1 && StringUtils.isNotEmpty(settings.data.noticeText)) {
                activity.menuManager.showMessage(900, settings.data.noticeText, DialogInterface::dismiss);
            }

            ui.settingPanel.displayAdapter.refresh();
            ui.bottomMenu.camButton.setVisibility(settings.data.hideCameraButton ? View.GONE : View.VISIBLE);
            ui.bottomMenu.micButton.setVisibility(settings.data.hideMicButton ? View.GONE : View.VISIBLE);

            boolean micEnabled, camEnabled, screenEnabled;

            // Without permission 16399 the camera button is hidden and the camera stays off; with
            // it, camera mode 1 turns it off, 2 on, and any other mode except 3 follows the
            // language manager's saved choice.
            if (roomManager.currentUserHasPermission(16399)) {
                switch (settings.data.cameraMode) {
                    case 1:
                        camEnabled = false;
                        break;
                    case 2:
                        camEnabled = true;
                        break;
                    // Mode 3 starts with the camera off and device 0 disabled, then asks the user;
                    // a yes answer goes to ConfirmListener and a no answer does nothing.
                    case 3:
                        camEnabled = false;
                        activity.screenManager.setDevice(0, false);
                        activity.showDialog(getStringById(R.string.LANG_MSG_TURN_ON_CAMERA),
                                new ConfirmListener(this), NoOpDialogListener.INSTANCE)
                                .setMessages(R.string.LANG_YES, R.string.LANG_NO);
                        break;
                    default:
                        camEnabled = langManager.isCameraEnabled();
                        break;
                }
            } else {
                ui.bottomMenu.camButton.setVisibility(View.GONE);
                camEnabled = false;
            }

            // A moderator always follows the saved mic choice. Others with permission 16399 use
            // mic mode 1 (off) or 2 (on), and any other mode needs both the saved choice and
            // permission 16394. Users without 16399 get no mic button.
            if (roomManager.isCurrentUserModerator()) {
                micEnabled = langManager.isMicEnabled();
            } else if (roomManager.currentUserHasPermission(16399)) {
                switch (settings.data.micMode) {
                    case 1:
                        micEnabled = false;
                        break;
                    case 2:
                        micEnabled = true;
                        break;
                    default:
                        micEnabled = langManager.isMicEnabled() && roomManager.currentUserHasPermission(16394);
                        break;
                }
            } else {
                ui.bottomMenu.micButton.setVisibility(View.GONE);
                micEnabled = false;
            }

            screenEnabled = langManager.isScreenEnabled();

            // All three device states are applied in one call; when screen sharing is off the UI
            // then prompts about the second device, and the device items are redrawn last.
            activity.screenManager.applyAllDevices(camEnabled, micEnabled, screenEnabled);

            if (!langManager.isScreenEnabled()) {
                ui.promptDeviceTwoEnable();
            }

            ui.refreshDeviceItems();
        }, 100);
    }

    /**
     * Both refresh entry points show the reconnect dialog and do nothing else.
     */
    public void refreshUi() {
        ui.showReconnectDialog();
    }

    public void refreshScreen() {
        ui.showReconnectDialog();
    }

    /**
     * Marks packet drop on the grid cell of the user's current channel, when that cell exists, and
     * sets both loss indicators of the call info panel to the same value.
     */
    public void updateSelection(ConfUser confUser, boolean z) {
        ConfRoomUi confRoomUi = ui;
        VideoGrid videoGrid = confRoomUi.remoteVideoView;
        int currentChannel = confUser.getCurrentChannel();
        if (videoGrid.cells.get(currentChannel) != null) {
            videoGrid.cells.get(currentChannel).setPacketDrop(z);
        }
        confRoomUi.callInfoPanel.setLossStatus(z, z);
    }

    /**
     * Handles the open response: stores the room protocol version, routes failures to
     * handleJoinError, then loads the room timer, join confirm type, web addresses, log limits,
     * groups and per-room settings into the shared settings.
     */
    public void onConfOpenResponse(boolean z, String str) {
        RoomInfo roomInfo = ShmvUtil.parseJsonData(str, RoomInfo.class);
        // The protocol version is stored before the success check, so it is set even when the open
        // failed.
        ProtocolVersionManager protocolVersion= ProtocolVersionManager.getInstance();
        protocolVersion.roomMajor = roomInfo.roomSpecVersion;
        protocolVersion.roomMinor = roomInfo.roomRevisionVersion;
        activity.logInfo(ProtocolVersionManager.getInstance().toString());

        if (!z) {
            handleJoinError(roomInfo);
            return;
        }
        try {
            // The raw text is parsed again as JSON because the timer fields are read from it
            // directly. A missing timer key throws JSONException, which skips the rest of the
            // timer setup but not the steps after the catch.
            JSONObject jsonObject = new JSONObject(str);

            if (!jsonObject.isNull("timerUse")) {
                // The timer button follows the room timer's state only in a room that uses it.
                settings.data.useTimer = settings.data.timerEnabled = jsonObject.getInt("timerUse") == 1;

                if (settings.data.useTimer) {
                    AppConfig.lastStatus = jsonObject.getInt("timerState");
                    RoomTimerManager.timerIndex = jsonObject.getInt("timerNo");
                    RoomTimerManager.timerFlag = jsonObject.getInt("timerTotalTime");
                    RoomTimerManager.timerDuration = jsonObject.getInt("timerElapsedTime");
                    // timerDuration first holds the elapsed time and is then replaced by total
                    // minus elapsed, so a total of 600 with 150 elapsed leaves 450 as the time set
                    // on the state manager.
                    RoomTimerManager.timerDuration = RoomTimerManager.timerFlag - RoomTimerManager.timerDuration;
                    activity.stateManager.setTime(RoomTimerManager.timerDuration);
                    // State 1 starts the countdown, state 2 only redraws the current value, and
                    // any other state leaves it untouched.
                    if (AppConfig.lastStatus == 1) {
                        activity.stateManager.start();
                    } else if (AppConfig.lastStatus == 2) {
                        activity.stateManager.updateDisplay();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.logDebug("response.elapsedTime = " + roomInfo.elapsedTime);
        activity.logDebug("response.estimatedEndTime = " + roomInfo.estimatedEndTime);
        activity.timerHelper.setElapsedTime(roomInfo.elapsedTime);
        activity.timerHelper.setEstimatedEndTime(roomInfo.estimatedEndTime);
        // A bridged room lists and lays out its users as the MCU gives them (exclusive mode).
        isOwner = settings.data.exclusiveMode = settings.data.mcuUserListMode = roomInfo.isBridge;
        // Any confirm type other than 0 turns join confirmation on; handleJoinConfirm reads both
        // values later.
        settings.data.joinConfirmType = roomInfo.joinAfterConfirmType;
        settings.data.useJoinConfirm = roomInfo.joinAfterConfirmType != 0;
        ConfRoomUi confRoomUi = activity.ui;
        A300_ConfRoomActivity confRoomActivity= activity;
        // The verified flag and titleText are reset on every successful open, and titleText is
        // what confJoin sends as the room password.
        confRoomActivity.verified = false;
        confRoomActivity.appSettings.titleText = "";

        roomManager.mediaSession = roomInfo;
        // The room's title and password as the command that entered it gives them (confInfo,
        // option 8208); the server reports later changes (onTitlePwdChanged).
        activity.stateTracker.setTitle(StringUtils.defaultString(activity.webParams.getConftitle()));
        activity.stateTracker.setPassword(StringUtils.defaultString(activity.webParams.getConfPwd()));
        roomManager.setSubject(activity.stateTracker.getTitle());
        // The room's REST addresses on the web server the command names (webInfo).
        String webUrl = StringUtils.defaultString(activity.webParams.getWebURL());
        // Each upload address is the web address plus a fixed path; defaultString turns a missing
        // web address into an empty one, so the paths are then used without a host.
        settings.data.noteApiUrl = webUrl + "/rest/api/note";
        settings.data.attachmentUploadUrl = webUrl + "/rest/api/upload/attachment";
        settings.data.formDataUploadUrl = webUrl + "/rest/api/upload/formData";
        settings.data.documentUploadUrl = webUrl + "/rest/api/upload/document";
        settings.data.formPartUploadUrl = webUrl + "/rest/api/upload/formPart";
        // The system's log option (SYSTEM_LOG_OPTION: total size in MB, age in days) limits the
        // log files kept.
        String[] logOption = mvLib.getSystemOptionArray(113);
        // The cleanup runs only when option 113 gives at least two values; the first is read as
        // the size limit and the second as the age limit.
        if (logOption != null && logOption.length >= 2) {
            LogFileCleaner.getInstance().cleanLogFiles(Logger.toInt(logOption[0]), Logger.toInt(logOption[1]));
        }
        roomManager.createGroups(roomInfo.groupCount);

        // Settings are kept per room under a key from group and conference code, e.g. group 3 and
        // conference 12 give "MVM_SETTING_3_12", and are then loaded, applied and refreshed in
        // that order.
        String settingId = roomInfo.groupCode + "_" + roomInfo.confCode;
        activity.appSettings.settingKey = "MVM_SETTING_" + settingId;
        activity.appSettings.loadSettings();
        activity.appSettings.applySettings();
        activity.appSettings.refreshSettings();

        confRoomUi.settingPanel.multiRoomAdapter.refresh();
        // The presenter is first taken from the response; scheduleReady later replaces it with the
        // first UserRole.진행자 user present at entry, when there is one.
        activity.guestManager.presenterId = roomInfo.firstPresiderId;
        activity.settings.notifyChanged();

        if (roomInfo.isNeoPenUse()) {
            if (activity.neoPenManager != null) {
                activity.neoPenManager.start();
            }
        }
        activity.solvingHelper.reset();
        activity.solvingHelper.noteShareType = roomInfo.noteShareType;
        // When share flag 16 is set after loading the room settings, received video is paused and
        // every remote cell is redrawn.
        ShareFlags.setState(activity.settings.data);
        if (ShareFlags.hasFlags(16)) {
            activity.mvLib.pauseRecvVideo(true);
            confRoomUi.remoteVideoView.refreshAll();
        }
    }

    /**
     * Marks the session banished, leaves the conference without finishing, then shows the banish
     * message whose button does the finishing exit.
     */
    public void banish() {
        isBanished = true;
        activity.exitConference(false);
        activity.showDialog(activity.getString(R.string.LANG_MSG_BANISH), (f)
                -> activity.exitConference(true), null);
    }

    /**
     * Runs once the room reports ready: starts the record timer, applies device and layout state,
     * restores any saved question and homework, then shows the type 2 notice or goes straight to
     * handleJoinConfirm.
     */
    public void onConfReady() {
        isConfReady = true;
        ConfUser myUser = activity.getMyUser();
        BoardSettings settings = this.settings.data;

        // isConfReady is already true even when this early return is taken. active stays
        // false in that case.
        if (myUser == null) {
            AppLogger.logFatal("CONF_READY my data is null..");
            return;
        }

        // The room's part recording, from the record settings the room's options gave, follows
        // the elapsed time from here.
        activity.timerHelper.recordController = new ServerRecordController(activity, settings);
        activity.timerHelper.notifyListeners();
        activity.timerHelper.startTimer();
        activity.timerHelper.refreshTimer();

        activity.deviceManager.loadValues();
        // On site 5 with translate mode 1, the saved translation languages are cleared and saved,
        // and the mode is set back to 0 before the translate box is drawn.
        if (AppConfig.getSiteId() == 5 && this.settings.data.translateMode == 1) {
            langManager.setTranslateFrom("");
            langManager.setTranslateTo("");
            langManager.saveTranslate();
            this.settings.data.translateMode = 0;
        }

        ui.shareFragment.refreshState();
        ui.penFragment.refreshState();
        ui.updateTranslateBox(settings);
        // Both flags are raised before the left layer data is parsed, so that parsing and the seat
        // buttons can see that the room is ready; layout mode 0 is passed as true.
        leftLayerReady = true;
        seatControlPending = true;
        activity.parseLeftLayerData(activity.layoutMode == 0);

        ConfRoomUi confRoomUi = ui;
        boolean hasTopMenu = settings.hasTopMenu();
        boolean hasBottomMenu = settings.hasBottomMenu();
        // A menu that is hidden takes no space: its height is 0, otherwise its dimension resource
        // in pixels.
        int topMenuHeight = hasTopMenu ? confRoomUi.context.getResources().getDimensionPixelSize(R.dimen.top_menu_height) : 0;
        int bottomMenuHeight = hasBottomMenu ? confRoomUi.context.getResources().getDimensionPixelSize(R.dimen.bottom_menu_height) : 0;
        FrameLayout.LayoutParams vmWrapperLayoutParams = (FrameLayout.LayoutParams) confRoomUi.keyboardLayout.getLayoutParams();
        // The content area gets the menu heights as top and bottom margins, keeps its right
        // margin, and its left margin is set to 0.
        vmWrapperLayoutParams.setMargins(0, topMenuHeight, vmWrapperLayoutParams.rightMargin, bottomMenuHeight);
        confRoomUi.keyboardLayout.setLayoutParams(vmWrapperLayoutParams);

        if (this.settings.data.showLocalVideo) {
            ui.setLocalVideoVisible(true);
            // When custom button 108 exists, showing the local video also stores 1 for it and
            // draws its button selected.
            if (activity.deviceManager.buttonStates.containsKey(108)) {
                activity.deviceManager.prefValues.put(108, 1);
                ui.secondaryMenu.customMenu.buttonViews.get(108).setSelected(true);
            }
        }

        ui.settingPanel.customAdapter.updateVisibility();
        ui.secondaryMenu.customMenu.refreshAllButtons();
        ui.keyboardHelper.reset();

        if (activity.sessionManager.savedQuestion != null) {
            // The saved question is copied field by field into a new info object and shown with
            // -1L as its time value.
            TcmtrlQuestionInfo existingTcmtrlInfo = new TcmtrlQuestionInfo();

            existingTcmtrlInfo.questionId = activity.sessionManager.savedQuestion.questionId;
            existingTcmtrlInfo.questionType = activity.sessionManager.savedQuestion.questionType;
            existingTcmtrlInfo.questionData = activity.sessionManager.savedQuestion.questionData;
            existingTcmtrlInfo.answerData = activity.sessionManager.savedQuestion.answerData;
            activity.solvingHelper.showQuestion(existingTcmtrlInfo, -1L);
        }

        if (activity.sessionManager.homeworkNote != null) {
            HomeworkNoteInfo homeworkNoteInfo = activity.sessionManager.homeworkNote;
            activity.solvingHelper.noteHomeworkUuid = homeworkNoteInfo.noteHomeworkUuid;

            if (StringUtils.isNotEmpty(homeworkNoteInfo.url)) {
                // The homework file is downloaded as "Homework.dat" using AppConfig.password, and
                // on success its local path is loaded as a note file; a failure goes to
                // DownloadFailListener.
                ShmvUtil.downloadFile(activity.sessionManager.homeworkNote.url, AppConfig.password, "Homework.dat", (response) -> {
                    AppLogger.logTrace("숙제 저장 정보 다운로드 성공");
                    mvLib.loadNoteFile(((File) response).getAbsolutePath());
                }, DownloadFailListener.INSTANCE);
            }
        }

        ui.settingPanel.refresh();

        BoardSettings settingData = activity.settings.data;
        // Notice type 2 must be confirmed before entry goes on: the confirm button continues with
        // handleJoinConfirm, the other one shows the closing message and exits on the next handler
        // turn.
        if (settingData.noticeType == 2 && StringUtils.isNotEmpty(settingData.noticeText)) {
            activity.menuManager.showMessageWithButtons(900, activity.settings.data.noticeText,
                    (f) -> {
                        f.dismiss();
                        handleJoinConfirm();
                    },
                    (f) -> {
                        activity.ui.connectingDialog.setMessage(activity.getString(R.string.LANG_CLOSE_CONF, ""));
                        activity.callbackHandler.post(() -> {
                            f.dismiss();
                            activity.exitConference(true);
                        });
                    }, null);
        } else {
            handleJoinConfirm();
        }

        // The video refresh is posted and active is set even while the type 2 notice or the join
        // approval is still pending.
        activity.callbackHandler.post(() -> activity.refreshVideo(0));
        active = true;
    }

    /**
     * Does nothing when the own user is not known yet.
     */
    public void setJoinResult(ConfUser.JoinResult result) {
        if (activity.getMyUser() != null) {
            activity.getMyUser().setJoinResult(result);
        }
    }

    /** The presider accepted the entry: the entry is completed. */
    public void onJoinAccepted() {
        // Goes through the same delayed ready step as an entry without approval.
        scheduleReady();
    }

    /**
     * Result code 100 is set before the exit so the caller of the activity receives it.
     */
    public void onExitDialog(DialogInterface dialog) {
        activity.setResult(100);
        activity.exitConference(true);
    }

    /**
     * Sends a join request with the common fields, the chosen user type and, when set, the room
     * password; nothing is sent once the library is released.
     */
    public void confJoin(String confCode, int selectedType, boolean forceBanish) {
        AppLogger.logTrace("confJoin confCode = " + confCode + ", isForceLogin = " + forceBanish);

        MvLibJoinParam joinParam = new MvLibJoinParam();
        applyCommonParams(joinParam, confCode, forceBanish);
        joinParam.mUserType = selectedType;

        // The stored titleText is sent as the room password, and only when it is not empty.
        if (StringUtils.isNotEmpty(activity.appSettings.titleText)) {
            joinParam.mRoomPwd = activity.appSettings.titleText;
        }

        if (mvLib != null) {
            mvLib.confJoin(joinParam);
        }
    }

    public void onDismissAlert(DialogInterface dialog) {
        activity.exitConference(true);
    }

    public void onCancelDialog(DialogInterface dialog) {
        activity.exitConference(true);
    }

    /**
     * Hands the selected index to the activity as a result code.
     */
    public void onSelectedItem(int selectedIndex, DialogInterface dialog) {
        activity.handleResultCode(selectedIndex);
    }

    /**
     * Sends an open request with the common fields plus user type, title, join flag, template
     * number and open options; nothing is sent once the library is released.
     */
    public void confOpen(String confCode, boolean forceBanish) {
        AppLogger.logTrace("confOpen confCode = " + confCode + ", isForceLogin = " + forceBanish);

        MvLibOpenParam openParam = new MvLibOpenParam();
        applyCommonParams(openParam, confCode, forceBanish);
        openParam.mUserType = activity.webParams.getUserType();
        openParam.mTitle = activity.webParams.getTitle();
        // Any join flag other than 0 makes this open also join the room.
        openParam.mIsJoin = activity.webParams.getJoinFlag() != 0;

        if (StringUtils.isNotEmpty(activity.webParams.getTemplateNumber())) {
            // A template number that is not numeric throws NumberFormatException before the
            // request is sent.
            openParam.mTemplateNumber = Integer.parseInt(activity.webParams.getTemplateNumber());
        }

        // Non-empty open options replace the options applyCommonParams copied from the launch
        // parameters.
        if (StringUtils.isNotEmpty(activity.webParams.getOpenOptions())) {
            openParam.mOptions = activity.webParams.getOpenOptions();
        }

        if (mvLib != null) {
            mvLib.confOpen(openParam);
        }
    }

    /**
     * Opens the market instead of leaving the conference.
     */
    public void onEndDialog(DialogInterface dialog) {
        activity.openMarket();
    }

    public void onDismissDialog(DialogInterface dialog) {
        activity.exitConference(true);
    }

    /**
     * Handles the create response: stores owner state, elapsed time and protocol version before
     * the success check, routes failures to handleJoinError, and on success posts the creation
     * complete call to the web server with ConfCreateCallback handling its reply.
     */
    public void onConfCreateResponse(boolean z, String str) {
        RoomInfo roomInfo = ShmvUtil.parseJsonData(str, RoomInfo.class);
        isOwner = roomInfo.isBridge;
        activity.timerHelper.setElapsedTime(roomInfo.elapsedTime);
        ProtocolVersionManager protocolVersion= ProtocolVersionManager.getInstance();
        protocolVersion.roomMajor = roomInfo.roomSpecVersion;
        protocolVersion.roomMinor = roomInfo.roomRevisionVersion;
        activity.logInfo(ProtocolVersionManager.getInstance().toString());

        if (!z) {
            handleJoinError(roomInfo);
            return;
        }
        activity.verified = false;
        ArrayList<NameValuePair> parameters = new ArrayList<>();
        // The complete call identifies the room by group code, user ID and conference code, all
        // taken from the launch parameters.
        parameters.add(new BasicNameValuePair("groupcode", activity.webParams.getGroupCode()));
        parameters.add(new BasicNameValuePair("userId", activity.webParams.getUserId()));
        parameters.add(new BasicNameValuePair("confcode", activity.webParams.getConfCode()));
        MvRequest.getInstance().postRequest(activity.appSettings.webServerInputUrl,
                "rest/api/conference/create/complete.json",
                parameters, new ConfCreateCallback(this), null);
    }

    /**
     * Applies the presider's answer to the own user and updates the waiting dialog; it returns
     * early when the own user is not known.
     */
    public void onJoinConfirmResponse(ConfUser.JoinResult result) {
        if (activity.getMyUser() == null) {
            return;
        }
        activity.getMyUser().setJoinResult(result);

        switch (result) {
            case FACE2FACE:
                Logger.d("SHMV", "onJoinConfirmResponse f2f");
                // Face to face: audio is sent only while the dialog's mic button is selected, and
                // the dialog switches to or opens in face to face mode.
                activity.mvLib.pauseSendAudio(!ui.attenderDialog.buttonBinding.micButton.isSelected());
                if (ui.attenderDialog.isShowing()) {
                    ui.attenderDialog.applyMode(ConfirmDialog.JoinMode.ATTENDER_F2F, activity.roomManager.getFirstUserWithRole(UserRole.진행자));
                } else {
                    ui.attenderDialog.showForMode(ConfirmDialog.JoinMode.ATTENDER_F2F, activity.roomManager.getFirstUserWithRole(UserRole.진행자));
                }
                break;
            case ACCEPT:
                Logger.d("SHMV", "onJoinConfirmResponse accept");
                // Accept closes the waiting dialog and shows a suspended conference dialog again;
                // the pen room manager is told first.
                activity.penRoomManager.onJoinAccepted();
                if (ui.attenderDialog.isShowing()) {
                    ui.attenderDialog.dismiss();
                }
                if (ui.confDialog != null && ui.confDialog.isSuspended()) {
                    ui.confDialog.show();
                }
                break;
            case DEFER:
                Logger.d("SHMV", "onJoinConfirmResponse defer");
                // Defer always mutes sent audio, and updates the dialog only when it is already
                // open.
                activity.mvLib.pauseSendAudio(true);
                if (ui.attenderDialog.isShowing()) {
                    ui.attenderDialog.applyMode(ConfirmDialog.JoinMode.ATTENDER_DEFER, activity.roomManager.getFirstUserWithRole(UserRole.진행자));
                }
                break;
            case REJECT:
                Logger.d("SHMV", "onJoinConfirmResponse reject");
                if (ui.attenderDialog.isShowing()) {
                    ui.attenderDialog.dismiss();
                }
                // Reject sets isRejected before leaving without finishing; the message's button
                // then does the finishing exit.
                isRejected = true;
                activity.exitConference(false);
                activity.showDialog(getStringById(R.string.LANG_JOIN_CONFIRM_REJECT), (f)
                        -> activity.exitConference(true), null);
                break;
        }
    }

    /**
     * Sends the close request with the user's credentials and the given conference code; it
     * returns without sending once the library is released.
     */
    public void confClose(String confCode) {
        AppLogger.logTrace("confClose confCode = " + confCode);

        if (mvLib == null) { // 종료되었을 때 return
            return;
        }

        MvLibCloseParam closeParam = new MvLibCloseParam();
        closeParam.mUserID = activity.webParams.getUserId();
        closeParam.mUserName = activity.webParams.getUserName();
        closeParam.mPasswd = activity.webParams.getPassword();
        closeParam.mConfCode = confCode;
        closeParam.mAuthenticode = activity.webParams.getAuthenticode();

        // As in applyCommonParams, an empty group code is skipped.
        if (activity.webParams.getGroupCode() != null && !activity.webParams.getGroupCode().isEmpty()) {
            closeParam.mGroupCode = Integer.parseInt(activity.webParams.getGroupCode());
        }

        // Unlike applyCommonParams, the close request carries no media, device or reconnect
        // fields.
        mvLib.confClose(closeParam);
    }
}
