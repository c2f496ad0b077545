/*
 * Handles taps on the conference room's custom menu buttons by switching on each CustomButton's
 * buttonId to run a room action: notice editing, presenter and recording toggles, password entry,
 * quiz and vote web tabs, invite requests, and avatar, sticker and background pickers. onClick
 * reads and changes state held by the activity (roomManager, settings.boardSettings, ui) and by
 * the CustomButtonManager, whose buttonViews map supplies the views whose selected flag several
 * toggles read or set. The three image pickers are created on first use and kept in fields, and
 * each reopening refills them from the matching build*Items method. onBackgroundChanged is the
 * background picker's selection callback, and after applying a choice it refills that same picker.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppConfig;
import app.core.AppContext;
import app.media.ImageUtils;
import app.media.NoOpDialogListener;
import app.media.ShmvUtil;
import app.crypto.seed.SeedCipher;
import app.dialog.CustomAlertDialog;
import app.dialog.SelectImageDialog;
import app.dialog.SelectItem;
import app.dialog.SelectListDialog;
import app.conf.user.ConfUser;
import app.model.ItemInfo;
import app.model.UserRole;
import app.conf.quality.AppSettings;
import app.theme.ImageKey;
import app.logging.AppLogger;
import app.ui.theme.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.bridge.PasswordDialog;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.FileRegistry;
import com.valbetro.mvm.activity.R2.McuManager;
import com.valbetro.mvm.activity.R2.notice.NoticeDialog;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.activity.conference.control.RoomActionController;
import com.valbetro.mvm.net.HttpRequester;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves every button of a menu; it keeps the activity, its menu manager and the
 * activity's appSettings, all captured at construction.
 */
public class MenuButtonClickListener implements View.OnClickListener {

    /**
     * Supplies buttonViews keyed by button id, plus the selection dialog and the button refresh
     * helpers that several cases call after acting.
     */
    private final CustomButtonManager menu;
    final A300_ConfRoomActivity activity;
    /**
     * Taken from activity.appSettings once in the constructor; it holds invite users, avatar,
     * sticker and background selection state and the codec timestamp. It is a different field from
     * activity.settings, which holds boardSettings.
     */
    final AppSettings settings;
    /**
     * Each picker is null until its button is first tapped; onClick then builds it once and reuses
     * it, refilling its items on every later tap.
     */
    public SelectImageDialog avatarPicker;
    public SelectImageDialog stickerPicker;
    public SelectImageDialog backgroundPicker;

    public MenuButtonClickListener(A300_ConfRoomActivity activity, CustomButtonManager menu) {
        this.activity = activity;
        this.menu = menu;
        this.settings = this.activity.appSettings;
    }

    @Override
    public void onClick(View v) {
        AppLogger.debugView(v);

        // Runs before the switch, so every tap, whatever the id, passes screen 17 to the tutorial
        // controller.
        activity.tutorialController.showScreen(17);
        // The cast throws ClassCastException if the clicked view is not a CustomButton.
        CustomButton button = (CustomButton)v;

        switch(button.buttonId) {
            case 1: {
                ConfRoomUi ui = activity.ui;
                NoticeDialog infoDialog = ui.confInfoDialog;

                // An existing dialog is put back in edit mode and shown again. Otherwise a new
                // editable one is built and filled with the current room notice.
                if (infoDialog != null) {
                    infoDialog.setEditMode(true);
                    activity.ui.confInfoDialog.show();

                } else {
                    ui.confInfoDialog = new NoticeDialog(activity, true);
                    activity.ui.confInfoDialog.setNoticeText(activity.roomManager.statusText);
                    activity.ui.confInfoDialog.show();
                }

                break;
            }

            case 108: {
                // The view's own selected flag is the toggle state: each tap flips it and the
                // panel's visibility follows the new value.
                v.setSelected(!v.isSelected());

                if (v.isSelected())
                    activity.ui.setPanelVisible(true);
                else
                    activity.ui.setPanelVisible(false);

                break;
            }

            case 117: {
                PasswordDialog dialog = activity.createPasswordDialog();

                // Confirming sends the entered password through sendMcuPassword, which also
                // dismisses the dialog; cancelling is handled by DismissOnCancelListener.
                dialog.setConfirmListener(dialogInterface -> {
                    sendMcuPassword(dialog, dialogInterface);
                });
                dialog.setCancelListener(new DismissOnCancelListener(dialog));
                dialog.show();

                break;
            }

            case 114: {
                ConfUser sharingUser;
                // Members are compared by reference: if the first member is the local user the
                // second one is targeted, otherwise the first.
                if (activity.getMyUser() == activity.roomManager.participants.getAllMembers().get(0))
                    sharingUser = activity.roomManager.participants.getAllMembers().get(1);
                else
                    sharingUser = activity.roomManager.participants.getAllMembers().get(0);

                // A null entry at the chosen index ends the action with nothing sent.
                if (sharingUser == null)
                    break;

                // Room clients get the extend command; anyone else only causes an alert, whose
                // negative button exits the conference only when mvLib is null.
                if (sharingUser.isRoomClient()) {
                    activity.docManager.sendExtendCommand(sharingUser);

                } else {
                    final CustomAlertDialog dialog =
                            activity.createAlertDialog(activity.getString(R.string.LANG_ONLY_MOBILE_CAMERA_CAPTURE));

                    dialog.setOnNegativeClickListener(dialogInterface -> {
                        if (activity.mvLib == null)
                            activity.exitConference(true);
                    });

                    dialog.setButton2Label(activity.getString(R.string.LANG_OK));
                    dialog.show();
                }

                break;
            }

            case 113: {
                // Without authority 16386 the tap does nothing. With it a yes/no dialog asks
                // first; only yes sends sendAuthControl(1, false), and no uses the no-op listener.
                if (activity.roomManager.hasAuthority(16386)) {
                    activity.showDialog(activity.getString(R.string.LANG_MSG_ALLMIC_OFF), dialogInterface -> {
                        activity.sendAuthControl(1, false);

                    }, NoOpDialogListener.INSTANCE).setMessages(R.string.LANG_YES, R.string.LANG_NO);
                }

                break;
            }

            case 115: {
                activity.ui.shareFragment.onShareAction(203);
                break;
            }

            case 11:
                // Switches the left panel to 20 and then refreshes the setting panel so it shows
                // current values.
                activity.ui.selectLeftPanel(20);
                activity.ui.settingPanel.refresh();
                break;

            case 137:
                // An empty item list shows no dialog at all.
                if (activity.settings.boardSettings.itemList.size() > 0) {
                    SelectListDialog dialog = new SelectListDialog(activity);

                    dialog.setOnItemClickListener(position -> {
                        activity.layerManager.openUrlMessage(activity.settings.boardSettings.itemList.get(position));
                        dialog.dismiss();
                    });

                    ArrayList<SelectListDialog.SelectListItem> views = new ArrayList<>();
                    // Read once before the loop and compared with each item's offset.
                    int roomChannelId = activity.roomManager.getChannelId();

                    for (int i = 0; i < activity.settings.boardSettings.itemList.size(); i++) {
                        ItemInfo itemInfo = activity.settings.boardSettings.itemList.get(i);

                        // Filter per item: offset 0 matches any channel, otherwise it must equal
                        // the room's channel id; length 0 needs no authority, otherwise
                        // checkAuthority(length) must pass. An item with offset 0 and length 0 is
                        // therefore always listed.
                        if (itemInfo.offset == 0 ||
                                roomChannelId == itemInfo.offset) {
                            if (itemInfo.length == 0 ||
                                    activity.roomManager.checkAuthority(itemInfo.length)) {
                                // Each entry keeps its index i in itemList rather than its
                                // position in views, so filtered-out items leave gaps in the ids.
                                views.add(new SelectListDialog.SelectListItem(i, itemInfo.text));
                            }
                        }
                    }

                    dialog.showItems(views);
                }

                break;

            case 135:
                activity.mvLib.sendExtAction(1, 1, 65535, activity.roomManager.getSelf().getUserIndex(), null, null);
                break;

            case 124: {
                // Without a local user no invite URL is built.
                if (activity.getMyUser() == null)
                    break;

                // Builds baseUrl?roomCode=…&userId=…&userNm=…, with inviteUsers appended only when
                // set. For example, room R1 and user u1 named A give
                // baseUrl?roomCode=R1&userId=u1&userNm=A.
                StringBuilder params = new StringBuilder();

                params.append(activity.settings.boardSettings.baseUrl);
                params.append("?roomCode=");
                params.append(activity.webParams.getRoomCode());

                params.append("&userId=");
                params.append(activity.getMyUser().getUserId());

                params.append("&userNm=");
                params.append(activity.getMyUser().getUserName());

                if (settings.inviteUsers != null) {
                    params.append("&inviteUsers=");
                    params.append(settings.inviteUsers);
                }

                activity.layerManager.openWebTab(
                        params.toString(), false, activity.getString(R.string.LANG_CUSTOM_INVITE));

                break;
            }

            case 102: {
                // The button view's selected flag, not the current role, decides the direction:
                // unselected asks to become UserRole.발표자, selected gives that role up. This branch
                // does not change the flag itself.
                ViewGroup buttonView = menu.buttonViews.get(102);

                if (buttonView != null) {
                    boolean isSelect = buttonView.isSelected();

                    if (isSelect == false) {
                        UserRole myRole = activity.roomManager.getRole();

                        // UserRole.진행자 and UserRole.부진행자 set the role directly with last argument
                        // 1, as does any user when boardSettings.allowPresenter is set.
                        if (UserRole.진행자.equals(myRole) || UserRole.부진행자.equals(myRole)) {
                            activity.mvLib.sendConfRole(activity.roomManager.getSelf().getUserIndex(), 65535, activity.roomManager.getSelf().getChannel(),
                                    UserRole.발표자.getValue(), 1);

                        } else if (activity.settings.boardSettings.allowPresenter) {
                            activity.mvLib.sendConfRole(activity.roomManager.getSelf().getUserIndex(), 65535, activity.roomManager.getSelf().getChannel(),
                                    UserRole.발표자.getValue(), 1);

                        } else {
                            // Other users send request message 8226 to the presider instead, plus
                            // a toast; with no presider nothing is sent.
                            if (activity.roomManager.getPresider() == null)
                                break;

                            activity.docManager.sendBodaMessage(8226,
                                    activity.getString(R.string.LANG_REQ_PRESENTER, activity.roomManager.getPresiderName()),
                                    activity.roomManager.getPresider().getUserIndex());

                            ShmvUtil.showToast(activity.getString(R.string.LANG_REQ_PRESENTER_TOAST));

                            // Feature flag 12 only adds a no-op runnable posted after 300 ms.
                            if (activity.settings.boardSettings.featureFlags.get(12)) {
                                activity.callbackHandler.postDelayed(NoOpRunnable.INSTANCE, 300);
                            }
                        }

                    } else {
                        // Releasing sends the same call with last argument 0, and only while the
                        // current role is UserRole.발표자.
                        if (activity.roomManager.getRole() == UserRole.발표자)
                            activity.mvLib.sendConfRole(activity.roomManager.getSelf().getUserIndex(), 65535, activity.roomManager.getSelf().getChannel(),
                                    UserRole.발표자.getValue(), 0);
                    }
                }

                break;
            }

            case 12: {
                // Maps AppConfig.lastErrorCode to the kind passed to the selection dialog: 2 or 3
                // gives 4, anything else gives 2, so 3 gives 4 and 0 gives 2. The end-conference
                // button is refreshed afterwards.
                int result = AppConfig.lastErrorCode;
                if(result ==  2 || result ==  3){
                    result = 4;
                }else{
                    result = 2;
                }
                menu.showSelectionDialog(result);
                menu.updateEndConfButton();
                break;
            }

            case 13: {
                // Here 3 gives 2 and any other value gives 3, followed by the same dialog and
                // button refresh.
                int kioskMode = AppConfig.lastErrorCode;
                if(kioskMode == 3){
                    kioskMode = 2;
                }else{
                    kioskMode = 3;
                }
                menu.showSelectionDialog(kioskMode);
                menu.updateEndConfButton();
                break;
            }

            case 125:
            case 126:
            case 127:
            case 128: {
                // This query is shared by all four web pages: theme, language and group code are
                // sent in plain form, while room code, user id and user name are encrypted with
                // SeedCipher.encryptUrlSafe.
                final RequestParams params = new RequestParams();
                params.put("theme", activity.webParams.getTheme());
                params.put("language", AppContext.getLanguage());
                params.put("g", activity.webParams.getGroupCode());
                params.put("c", SeedCipher.encryptUrlSafe(activity.webParams.getRoomCode()));
                params.put("i", SeedCipher.encryptUrlSafe(activity.getMyUser().getUserId()));
                params.put("n", SeedCipher.encryptUrlSafe(activity.getMyUser().getUserName()));

                String osParam;
                String title;
                String resultUrl = activity.webParams.getBaseUrl();

                // Each id picks a path and a title, and the two results pages choose taker or
                // solver by authority 16384. For example, 126 with that authority opens baseUrl +
                // /func/simpleQuiz/taker/result.do?<params>.
                switch (button.buttonId) {
                    case 125:
                        // The simple quiz adds os as osType,osVersion,osDevice joined by commas,
                        // while the vote page sends osCode instead.
                        osParam = activity.settings.boardSettings.osType + "," + activity.settings.boardSettings.osVersion + "," + activity.settings.boardSettings.osDevice;
                        params.put("os", osParam);

                        resultUrl += "/func/simpleQuiz/take.do?" + params.toString();
                        title = activity.getString(R.string.LANG_CUSTOM_SIMPLE_QUIZ_ISSUE);
                        break;
                    case 126:
                        if (activity.roomManager.hasAuthority(16384))
                            resultUrl += "/func/simpleQuiz/taker/result.do";
                        else
                            resultUrl += "/func/simpleQuiz/solver/result.do";

                        resultUrl += "?" + params.toString();
                        title = activity.getString(R.string.LANG_SETTING_SIMPLE_QUIZ_RESULT);
                        break;
                    case 127:
                        params.put("os", activity.settings.boardSettings.osCode);

                        resultUrl += "/func/vote/take.do?" + params.toString();
                        title = activity.getString(R.string.LANG_SETTING_VOTE_ISSUE);
                        break;
                    case 128:
                        if (activity.roomManager.hasAuthority(16384))
                            resultUrl += "/func/vote/taker/result.do";
                        else
                            resultUrl += "/func/vote/solver/result.do";

                        resultUrl += "?" + params.toString();
                        title = activity.getString(R.string.LANG_SETTING_VOTE_RESULT);
                        break;
                    // Needed so title and resultUrl are definitely assigned before use; the outer
                    // case labels never lead here.
                    default: return;
                }

                activity.layerManager.openWebTab(resultUrl, false, title);
                break;
            }

            case 122: {
                // Created and configured once; later taps only refill the items, so the selection
                // marks are rebuilt from settings each time.
                if (stickerPicker == null) {
                    stickerPicker = new SelectImageDialog(activity);
                    stickerPicker.setTitle(activity.getString(R.string.LANG_SELECT_STICKER));

                    stickerPicker.setOnImageSelectListener(new MenuStateCallback(this));
                }

                stickerPicker.showWithItems(buildStickerItems());

                break;
            }
            case 121:
                // Same lazy setup as the sticker picker, with MenuActionCallback given this
                // listener.
                if (avatarPicker == null) {
                    avatarPicker = new SelectImageDialog(activity);
                    avatarPicker.setTitle(activity.getString(R.string.LANG_SELECT_AVATAR));

                    avatarPicker.setOnImageSelectListener(new MenuActionCallback(this));
                }

                avatarPicker.showWithItems(buildAvatarItems());
                break;

            case 123: {
                int backgroundMode = activity.settings.boardSettings.backgroundMode;
                // The title depends on backgroundMode: mode 1 uses the blur title, any other mode
                // the plain background title.
                String title = activity.getString(backgroundMode == 1
                        ? R.string.LANG_SELECT_BG_BLUR : R.string.LANG_SELECT_BG);

                if (backgroundPicker == null) {
                    backgroundPicker = new SelectImageDialog(activity);
                    backgroundPicker.setTitle(title);

                    // onBackgroundChanged becomes the selection callback, and it later refills
                    // this same picker.
                    backgroundPicker.setOnImageSelectListener(this::onBackgroundChanged);
                }

                backgroundPicker.showWithItems(buildBackgroundItems());
                break;
            }

            case 129:
                // startRecording acts only under its own conditions, so the tap may do nothing.
                startRecording();
                break;

            case 133: {
                // captureView hands the bitmap to this callback; a null bitmap ends it with no
                // toast, no file and no upload.
                ImageUtils.captureView(activity.ui.modeLayer, bitmap -> {
                    Logger.d("SHMV", "onClick_133_mode_screen captureScreen");

                    if (bitmap == null)
                        return;

                    activity.showToastThrottled(activity.getString(R.string.LANG_MODE_SCREEN_DESC));

                    // Saves under AppConfig.userName + roomCode + "/" as tmp_<millis>.jpg, so name
                    // u, room R and time 1000 give uR/tmp_1000.jpg. That file is then uploaded
                    // with the user group's upload key and the bare file name.
                    String savePath = new StringBuilder().append(AppConfig.userName)
                            .append(activity.webParams.getRoomCode()).append("/")
                            .toString();

                    String saveName = new StringBuilder("tmp_").append(System.currentTimeMillis()).append(".jpg").toString();
                    String saveFname = savePath + saveName;

                    ImageUtils.saveBitmap(saveFname, bitmap, Bitmap.CompressFormat.JPEG);

                    activity.mvLib.uploadImage(activity.userGroupManager.getUploadKey(),
                            saveFname, saveName);
                });

                break;
            }

            case 141: {
                ViewGroup buttonView = menu.buttonViews.get(141);

                // The button shows the voice recording right away, as the record button (101) does.
                if (buttonView != null) {
                    // The new state is the opposite of the view's selected flag. It is sent,
                    // stored in voiceRecordSelected, and then the menu's voice record button
                    // update runs.
                    boolean start = !buttonView.isSelected();
                    activity.mvLib.sendConfServerRecordVoice(start);
                    activity.settings.boardSettings.voiceRecordSelected = start;
                    menu.updateVoiceRecordButton();
                }

                break;
            }

            case 101: {
                BoardSettings boardSettings = activity.settings.boardSettings;
                ViewGroup buttonView = menu.buttonViews.get(101);

                // Nothing happens without the button view or when allowServerRecord is off.
                if (buttonView == null || !boardSettings.allowServerRecord)
                    break;

                // There are three states: not recording starts recording and selects the view;
                // recording and not paused stops it and deselects the view; paused is left
                // unchanged.
                if (!boardSettings.serverRecordOn) {
                    activity.mvLib.sendConfServerRecord(true);
                    buttonView.setSelected(true);

                } else if (!boardSettings.serverRecordPaused) {
                    activity.mvLib.sendConfServerRecord(false);
                    buttonView.setSelected(false);
                }

                break;
            }

            case 103: {
                ViewGroup buttonView = menu.buttonViews.get(103);

                if (buttonView == null || activity.getMyUser() == null || activity.mvLib == null)
                    break;

                // User type 1 sets option 16464 to 2 directly. Other users send a request with 1,
                // disable the button, and keep a wait alert in ui.waitDialog.
                if (activity.getMyUser().getUserType() == 1) {
                    activity.mvLib.sendUserOption(activity.getMyUser().getUserIndex(), 16464, 2L);
                } else {
                    activity.mvLib.sendRequestUserOption(activity.getMyUser().getUserIndex(), 16464, 1);

                    menu.setButtonEnabled(buttonView, false);
                    activity.ui.waitDialog = activity.createAlertDialog(activity.getString(R.string.LANG_ALERT_WAIT_REQ_ATTENDER));
                }

                break;
            }

            case 131: {
                if (activity.getMyUser() == null)
                    break;

                BoardSettings boardSettings = activity.settings.boardSettings;

                String url = boardSettings.baseUrl;
                // Posts the JSON body {roomCode, reqUserId, joinDvsCd} to boardSettings.baseUrl
                // with one retry and a 1000 ms timeout, and InviteResponseHandler receives the
                // reply.
                final int joinCode = boardSettings.joinDeviceCode;
                StringEntity entity;
                AsyncHttpClient client;

                try {
                    client = new AsyncHttpClient(false, 80, 443);

                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("roomCode", activity.webParams.getRoomCode());
                    jsonParams.put("reqUserId", activity.webParams.getReqUserId());
                    jsonParams.put("joinDvsCd", joinCode);

                    entity = new StringEntity(jsonParams.toString());
                    client.setMaxRetriesAndTimeout(1, 1000);
                    client.post(activity, url, entity, "application/json", new InviteResponseHandler(this));

                } catch (JSONException e) {
                    activity.logException(e.getMessage(), e);
                } catch (UnsupportedEncodingException e) {
                    activity.logException(e.getMessage(), e);
                }

                break;
            }

            case 118: {
                String url = activity.webParams.getBaseUrl();
                String groupCode = activity.webParams.getGroupCode();
                // Asks baseUrl + /rest/api/hwCodec.json for the group's codec data, passing the
                // stored hwCodecModDatetime, and HwCodecHandler receives the response.
                String modDatetime = settings.hwCodecModDatetime;
                HttpRequester requester = HttpRequester.getInstance();
                HwCodecHandler handler = new HwCodecHandler(this);

                try {
                    HashMap<String, String> query = new HashMap<>();
                    query.put("groupcode", groupCode);
                    query.put("modDatetime", modDatetime);
                    requester.request("GET", "application/json", url + "/rest/api/hwCodec.json", null,
                            null, query, handler);
                } catch (NullPointerException e) {
                    Logger.error(HttpRequester.class.getName(), "getHWCodec", e);
                }

                break;
            }
        }
    }

    /**
     * Although button 129 calls it, it only opens the timer option dialog, and only when
     * quizEnabled is set and authority 16384 is held; otherwise it does nothing.
     */
    public void startRecording() {
        if (activity.settings.boardSettings.quizEnabled &&
                activity.roomManager.hasAuthority(16384)) {
            activity.activityHelper.showTimerOptionDialog();
        }
    }

    /**
     * Item order is a NONE entry first, selected when the avatar is off; then either an ADD entry
     * when there are no custom avatars or one CUSTOM_IMAGE entry per custom avatar; then the
     * built-in avatars.
     */
    public SparseArray<SelectItem> buildAvatarItems() {
        SparseArray<SelectItem> items = new SparseArray<>();
        items.put(items.size(), new SelectItem(SelectItem.Type.NONE,
                ImageKey.func_avatar_none.getResName(), activity.getString(R.string.LANG_NOUSE),
                !activity.getMyUser().isAvatarOn()));

        // 사용자 아바타가 없으면 추가 항목 지정
        if (activity.pageManager.customAvatars.size() == 0) {
            items.put(items.size(), new SelectItem(SelectItem.Type.ADD,
                    ImageKey.func_avatar_add.getResName(), activity.getString(R.string.LANG_ADD_AVATAR),
                    false));

        } else {
            for (int i = 0; i < activity.pageManager.customAvatars.size(); i++) {
                FileItem avatar = activity.pageManager.customAvatars.valueAt(i);
                // An avatar entry is selected only while the avatar is on and its file id equals
                // the stored avatar file id.
                boolean selected = activity.getMyUser().isAvatarOn() && settings.getAvatarFileId() == avatar.getFileId();

                items.put(items.size() + i, new SelectItem(SelectItem.Type.CUSTOM_IMAGE,
                        avatar.getFileId(), avatar.path, "", selected, true));
            }
        }

        // 사용 가능한 아바타 셋 지정
        for (int i = 0; i < activity.pageManager.avatars.size(); i++) {
            FileItem avatar = activity.pageManager.avatars.valueAt(i);
            // Special ids are skipped, so they never appear as choices.
            if (FileRegistry.isSpecialId(avatar.getFileId()))
                continue;

            boolean selected = activity.getMyUser().isAvatarOn() && settings.getAvatarFileId() == avatar.getFileId();
            items.put(items.size() + i, new SelectItem(SelectItem.Type.IMAGE,
                    avatar.getFileId(), avatar.path, selected));
        }

        return items;
    }

    /**
     * Stickers are selected by comparing stickerPageIndex with the file id, and stickerPageIndex 0 selects
     * the none entry. Special ids are left out.
     */
    public SparseArray<SelectItem> buildStickerItems() {
        SparseArray<SelectItem> items = new SparseArray<>();
        items.put(items.size(), new SelectItem(SelectItem.Type.NONE,
                ImageKey.func_avatar_none.getResName(), activity.getString(R.string.LANG_NOUSE),
                settings.stickerPageIndex == 0));

        for (int i = 0; i < activity.pageManager.stickers.size(); i++) {
            FileItem sticker = activity.pageManager.stickers.valueAt(i);
            if (FileRegistry.isSpecialId(sticker.getFileId()))
                continue;

            boolean selected = settings.stickerPageIndex == sticker.getFileId();
            items.put(items.size() + i, new SelectItem(SelectItem.Type.IMAGE,
                    sticker.getFileId(), sticker.path, selected));
        }

        return items;
    }

    /**
     * Sends the dialog's password as a string extend message with command 400 from the local user
     * to receive type 0xffff, through chatManager's library manager, and then dismisses the
     * dialog.
     */
    public void sendMcuPassword(PasswordDialog dialog, DialogInterface dialogInterface) {
        String value = dialog.getPassword();
        McuManager mcuManager = activity.chatManager;
        int userIndex = activity.getMyUser().getUserIndex();

        MvLibExtendMsg msg = new MvLibExtendMsg();
        // The flags and the receive type are fixed; only the password and the sender index vary
        // per call.
        msg.mExcept = true;
        msg.mCastType = 0;
        msg.mSave = false;
        msg.mString = true;
        msg.mRecvType = 0xffff;
        msg.mSendUserIndex = userIndex;
        msg.mExtCMD = 400;
        msg.mStrData = value;

        Logger.d("SHMV", new StringBuilder("McuManager:sendMCUPassword: ").append(msg.mExtCMD).toString());
        mcuManager.mvLibManager.sendCmdExtend(msg);

        dialog.dismiss();
    }

    /**
     * Applies a background choice according to backgroundMode. Whatever the branch did, it then
     * saves the hide settings, sets button 123 selected to changed, and refills the picker. It is
     * registered as the background picker's callback in onClick, after backgroundPicker has been
     * assigned.
     */
    public void onBackgroundChanged(SelectItem item) {
        RoomActionController docManager = activity.docManager;
        int backgroundMode = docManager.activity.settings.boardSettings.backgroundMode;
        boolean changed = false;

        if (backgroundMode == 1) {
            switch (item.type) {
                case HIDE_BACKGROUND:

                    changed = false;
                    // The item id is the blur percentage: the 40% entry has id 40, so density 40
                    // is stored and hiding starts in mode 1 with the blur file for hideBlurIndex.
                    // Id 0, the 0% entry, stops hiding and leaves changed false.
                    int intId = (int) item.id;

                    if (intId != 0) {
                        changed = true;
                        String blurFname = ImageUtils.getBlurFileName(docManager.activity.settings.boardSettings.hideBlurIndex);
                        docManager.langManager.hideBlurDensity = intId;

                        docManager.activity.mvLib.getRtpManager().startBackgroundHide(backgroundMode, blurFname, docManager.langManager.hideBlurDensity);

                    } else {
                        docManager.langManager.hideBlurDensity = 0;
                        docManager.activity.mvLib.getRtpManager().stopBackgroundHide();
                    }

                    break;

                default:
                    break;
            }

        } else if (backgroundMode == 2) {
            switch (item.type) {
                // In image mode, NONE clears hideImageId and stops hiding, while IMAGE stores the
                // file id and starts hiding with the item's resourceKey and 50. Other item types
                // change nothing here but still reach the save below.
                case NONE:

                    changed = false;
                    docManager.langManager.hideImageId = 0;
                    docManager.activity.mvLib.getRtpManager().stopBackgroundHide();

                    break;

                case IMAGE:

                    changed = true;
                    String fname = item.resourceKey;
                    docManager.langManager.hideImageId = (int) item.id;

                    docManager.activity.mvLib.getRtpManager().startBackgroundHide(backgroundMode, fname, 50);

                    break;

                default:
                    break;
            }
        }

        docManager.langManager.saveHideSettings();

        // The button is looked up through the secondary menu's custom menu, and its selected flag
        // shows whether a blur or an image is active.
        ViewGroup buttonView = docManager.activity.ui.secondaryMenu.customMenu.buttonViews.get(123);
        if (buttonView != null)
            buttonView.setSelected(changed);

        backgroundPicker.updateItems(buildBackgroundItems());
    }

    /**
     * Builds the picker list for the current backgroundMode; any mode other than 1 or 2 returns an
     * empty array.
     */
    public SparseArray<SelectItem> buildBackgroundItems() {
        int backgroundMode = activity.settings.boardSettings.backgroundMode;

        SparseArray<SelectItem> items = new SparseArray<>();
        SelectItem item;

        if (backgroundMode == 1) {
            // Mode 1 offers six fixed blur levels (0, 20, 40, 60, 80 and 90) under keys 0 to 5.
            // Each id equals its percentage, which onBackgroundChanged uses as the density, and
            // the entry matching settings.hideBlurDensity is selected.
            item = new SelectItem(SelectItem.Type.HIDE_BACKGROUND, 0,
                    ImageKey.func_background_blur_0.getResName(), "0%", settings.hideBlurDensity == 0);
            items.put(items.size(), item);

            item = new SelectItem(SelectItem.Type.HIDE_BACKGROUND, 20,
                    ImageKey.func_background_blur_20.getResName(), "20%", settings.hideBlurDensity == 20);
            items.put(items.size(), item);

            item = new SelectItem(SelectItem.Type.HIDE_BACKGROUND, 40,
                    ImageKey.func_background_blur_40.getResName(), "40%", settings.hideBlurDensity == 40);
            items.put(items.size(), item);

            item = new SelectItem(SelectItem.Type.HIDE_BACKGROUND, 60,
                    ImageKey.func_background_blur_60.getResName(), "60%", settings.hideBlurDensity == 60);
            items.put(items.size(), item);

            item = new SelectItem(SelectItem.Type.HIDE_BACKGROUND, 80,
                    ImageKey.func_background_blur_80.getResName(), "80%", settings.hideBlurDensity == 80);
            items.put(items.size(), item);

            item = new SelectItem(SelectItem.Type.HIDE_BACKGROUND, 90,
                    ImageKey.func_background_blur_90.getResName(), "90%", settings.hideBlurDensity == 90);
            items.put(items.size(), item);

        } else if (backgroundMode == 2) {
            // Mode 2 starts with a NONE entry, selected when hideImageId is 0, then one IMAGE
            // entry per background image, selected when its file id equals hideImageId.
            items.put(items.size(), new SelectItem(SelectItem.Type.NONE,
                    ImageKey.func_avatar_none.getResName(), activity.getString(R.string.LANG_NOUSE),
                    settings.hideImageId == 0));

            for (int i = 0; i < activity.pageManager.backgroundImages.size(); i++) {
                FileItem background = activity.pageManager.backgroundImages.valueAt(i);
                boolean selected = settings.hideImageId == background.getFileId();

                items.put(items.size() + i, new SelectItem(SelectItem.Type.IMAGE,
                        background.getFileId(), background.path, selected));
            }
        }

        return items;
    }
}
