/*
 * Reads the room's numbered option arrays through activity.mvLib, copies their entries into one
 * shared BoardSettings, and then applies the result to the room's views. getOptionValue gives
 * single values and returns 0 for an index past the array's end. isOptionOn counts only an exact
 * 1. Packed values are split by getBitArray into bits, or into decimal digits. updateWebOption
 * writes every settings field before touching any view, so the UI step reads refreshed values, and
 * notifyChanged just reruns it. Because it changes views and layout rules, it belongs on the
 * thread that owns those views.
 */
package com.valbetro.mvm.activity.R2.webopt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.theme.Logger;
import app.core.AppConfig;
import c.d.b.dialog.StateHolder;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.CaptionViewer;
import com.valbetro.mvm.activity.R2.chat.ConfChatPanel;
import com.valbetro.mvm.activity.R2.menu.ConfTopMenu;

import java.util.ArrayList;

import kr.bodanote.R;

public class WebOptionManager {

    /**
     * Source of the option arrays through mvLib, of the tablet check, and of the room UI that
     * updateWebOption changes.
     */
    A300_ConfRoomActivity activity;
    public BoardSettings settings;
    // The callers reach the one BoardSettings object under these names too.
    public BoardSettings boardSettings, board, config, options, self, data, confSettings, viewState, status,
            menuConfig, joinOption, preferences, noteSettings, urls, layout;

    /**
     * Creates exactly one BoardSettings and points all sixteen fields at it. Reassigning one field
     * later would move only that name, and the others would keep the old object.
     */
    public WebOptionManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
        settings = boardSettings = board = config = options = self = data = confSettings = viewState = status
                = menuConfig = joinOption = preferences = noteSettings = urls = layout = new BoardSettings(activity);
    }

    /** The room's options changed: they are read again and applied to the room. */
    public void notifyChanged() {
        // Reruns the whole refresh in-line, rewriting every field updateWebOption sets and
        // reapplying them to the views.
        updateWebOption();
    }

    /**
     * Returns the same array as getOptionArray, under another name.
     */
    public int[] getConfOptions(int type) {
        return getOptionArray(type);
    }

    /**
     * Splits a value from 0 to 255 into its arraySize lowest bits, with the lowest bit at index 0.
     * The value is written in binary, read as a decimal number, formatted back with zero padding
     * to eight digits, then read from the right. For 5 and size 3 this gives "101", then
     * "00000101", then [1, 0, 1]. For 6 and size 2 it gives [0, 1]. A value above 255 logs an
     * error and returns all zeros.
     */
    public int[] getBitArray(int binaryValue, int arraySize) {
        int[] result = new int[arraySize];

        if( binaryValue > Math.pow(2, 8) - 1 ) {
            Log.e("SHMV", "getArrayFromBinary : binaryValue is must under 2^8.");
            return result;
        }

        // For accepted values, eight binary digits read as decimal stay at or below 11,111,111,
        // well inside int.
        String str = String.format("%08d", Integer.parseInt(Integer.toBinaryString(binaryValue)));

        // 하위 비트부터 순서대로 담는다
        int idx_rel = 0;
        int strLength = str.length();
        // Runs arraySize times, moving left from the last character.
        for(int i = strLength - 1; i >= strLength - arraySize; i--) {
            result[idx_rel] = str.charAt(i)-'0';
            ++idx_rel;
        }

        return result;
    }

    /**
     * Only an exact 1 counts as on. A 0, a 2, or a missing entry (read as 0) is off.
     */
    public boolean isOptionOn(int optionType, int index) {
        if( getOptionValue(optionType, index) == 1 ) return true;
        return false;
    }

    /**
     * Reads entry 0 directly, so the option's array must have at least one entry.
     */
    public int getFirstOption(int optionType) {

        int[] options = activity.mvLib.getConfOptionArray(optionType);
        return options[0];
    }

    /**
     * An index at or past the array's length gives 0, so an absent entry reads as off or zero
     * instead of throwing.
     */
    public int getOptionValue(int type, int index) {
        int[] values = activity.mvLib.getConfOptionArray(type);
        if(values.length <= index) {
            return 0;
        }
        return values[index];
    }

    public int[] getOptionArray(int type) {
        return activity.mvLib.getConfOptionArray(type);
    }

    /**
     * Runs in two phases. First every option is read into settings. Then the views, AppConfig's
     * shared layout type and the layout rules are updated from those fields. The second phase
     * relies on the first having already written the fields it reads.
     */
    public void updateWebOption() {

        Log.d("SHMV", "updateWebOption");

        BoardSettings bs = settings;

        // Cleared first, so each refresh leaves exactly eight values rather than appending.
        bs.optionValues.clear();
        for(int i = 0; i < 8; i++) {
            // Entries 1 to 8 go to optionValues positions 0 to 7, while entry 0 is kept apart as
            // maxUsers below.
            bs.optionValues.add(getOptionValue(4112, i + 1));
        }

        bs.maxUsers = getOptionValue(4112, 0);
        bs.webMode = getOptionValue(4128, 0);
        bs.userLevel = getOptionValue(4128, 1);

        int mode_0_01 = getOptionValue(4128, 4);
        int mode_0_1_0 = getOptionValue(4128, 5);

        // The low two bits of entry 4 become the first two flags: 2 gives [0, 1], so flag 0 is off
        // and flag 1 is on.
        int[] unnamned_flags_0_01 = getBitArray(mode_0_01, 2);
        bs.boardFlags[0] = unnamned_flags_0_01[0];
        bs.boardFlags[1] = unnamned_flags_0_01[1];
        bs.boardFlags[2] = mode_0_1_0;

        // 태블릿 레이아웃이 아니면 board flags 를 모두 0 으로 설정한다
        if(!Logger.isTabletLayout(activity)) {
            bs.boardFlags[0] = 0;
            bs.boardFlags[1] = 0;
            bs.boardFlags[2] = 0;
        }

        bs.audioEnabled = isOptionOn(4129, 0);
        bs.videoEnabled = isOptionOn(4129, 1);
        bs.screenShare = isOptionOn(4192, 0);
        bs.cameraEnabled = isOptionOn(4192, 3);

        bs.noticeLevel = getOptionValue(4144, 0);
        // The microphone on entry (0 as the user set it, 1 off, 2 on), as the room settings show it.
        bs.micMode = bs.joinMicMode = getOptionValue(4144, 1);
        bs.frameCount = getOptionValue(4144, 2);
        bs.pageLimit = getOptionValue(4144, 3);
        bs.mirrorMode = isOptionOn(4144, 4);

        bs.autoHideMenu = isOptionOn(8591, 0);
        // The join approval's video capture (count, interval) and AI matching.
        bs.captureSendEnabled = isOptionOn(8592, 0);
        bs.captureCount = getOptionValue(8592, 1);
        bs.captureInterval = getOptionValue(8592, 2);
        bs.aiConfirmEnabled = isOptionOn(8594, 0);

        bs.testMode = isOptionOn(4160, 0);
        bs.penSize = getOptionValue(4160, 1);
        bs.penOpacity = getOptionValue(4160, 2);

        // Written to a static AppConfig field rather than to settings, so the value is visible
        // app-wide.
        AppConfig.sysCode_callStop = getOptionValue(8256, 0);

        bs.boardLocked = isOptionOn(4944, 0);
        int userDirection = getOptionValue(4944, 1);
        // Three bits, lowest first: 6 gives [0, 1, 1] and 1 gives [1, 0, 0].
        bs.rotationBits =  getBitArray(userDirection, 3);

        bs.presiderRoleEnabled = isOptionOn(4352, 0);
        bs.pageNumberAuto = isOptionOn(4352, 1);

        bs.camType = getOptionValue(4256, 0);
        bs.leftCamType = getOptionValue(4214, 0);
        bs.pageAnimation = isOptionOn(4256, 1);
        bs.autoSave = isOptionOn(4256, 2);
        bs.pageBorder = isOptionOn(4256, 3);

        bs.voiceHighlightEnabled = isOptionOn(4260, 0);
        bs.toolbarLocked = isOptionOn(4260, 1);
        bs.toolbarCompact = isOptionOn(4260, 2);

        bs.oneVideoOneVoice = isOptionOn(4262, 0);
        bs.gridSnap = isOptionOn(4262, 1);
        bs.docType = getOptionValue(4272, 0);
        bs.zoomStep = getOptionValue(4272, 1);
        bs.layoutType = getOptionValue(4272, 2);
        bs.maxZoom = getOptionValue(4272, 6);

        bs.maxImagePixels = getOptionValue(4273, 0) * 1000000;
        bs.syncDocOnJoin = isOptionOn(4274, 0);

        // 십진수 각 자리값을 낮은 자리부터 순서대로 담는다
        ArrayList<Integer> unnamned_B_II = new ArrayList<Integer>();
        // Six decimal digits, ones digit first: 120345 gives [5, 4, 3, 0, 2, 1]. Digits past the
        // sixth are ignored. A negative value gives digits of 0 or below, because Java's % keeps
        // the dividend's sign.
        int layout = getFirstOption(4276);
        unnamned_B_II.add(0, layout%10);
        unnamned_B_II.add(1, (layout/((int)Math.pow(10, 1)))%10);
        unnamned_B_II.add(2, (layout/((int)Math.pow(10, 2)))%10);
        unnamned_B_II.add(3, (layout/((int)Math.pow(10, 3)))%10);
        unnamned_B_II.add(4, (layout/((int)Math.pow(10, 4)))%10);
        unnamned_B_II.add(5, (layout/((int)Math.pow(10, 5)))%10);
        bs.userOrder = unnamned_B_II;


        bs.userCount = getOptionValue(4240, 0);

        bs.movieType = getOptionValue(4288, 0);
        bs.userVisible = isOptionOn( 4288, 1 );
        bs.userSortable = isOptionOn( 4288, 2 );
        bs.userPinned = isOptionOn( 4288, 3 );

        bs.screenType = getOptionValue(4320, 0);
        bs.chatColor = getOptionValue(4320, 1);
        bs.pointerLocked = isOptionOn(4320, 2);
        bs.chatVisible = isOptionOn( 4320, 3 );

        bs.desktopControlEnabled = isOptionOn( 4321, 0 );
        bs.eraserEnabled = isOptionOn( 4304, 0);
        bs.lineMode = isOptionOn( 4211, 0);
        bs.arrowMode = isOptionOn( 4211, 1);
        bs.highlightMode = isOptionOn( 4211, 2);
        bs.textMode = isOptionOn( 4211, 3);

        bs.brushSize = getOptionValue( 4220, 0 );
        bs.brushSoft = isOptionOn( 4220, 1 );

        int bitValue = getOptionValue( 4224, 0 );
        bs.displayModes = getBitArray(bitValue, 3);

        bitValue = getOptionValue( 4224, 1 );
        bs.slotTypes = getBitArray(bitValue, 2);

        bs.shareType = getOptionValue( 4224, 2 );
        bs.cursorVisible = isOptionOn( 4224, 3 );
        bs.cursorBlink = isOptionOn( 4224, 4 );

        // True only for exactly 1 in the first entry, and both fields get the same result.
        bs.aliasLocked = bs.nameChangeRestricted = (getFirstOption(4225) == 1);

        bs.voiceEnabled = isOptionOn( 4176, 0 );

        bs.autoMicOnGrant = isOptionOn( 4177, 0 );

        bs.audioMuted = isOptionOn( 4208, 0 );
        bs.authLevel = getOptionValue( 4208, 1 );
        bs.volumeLevel = getOptionValue( 4208, 2 );

        bs.screenMonitor = isOptionOn( 4720, 0 );
        bs.forceMute = isOptionOn( 4720, 1 );
        bs.forceVideoOff = isOptionOn( 4720, 2 );

        bs.leftPanelVisible = isOptionOn( 4336, 0 );
        bs.leftPanelPinned = isOptionOn( 4336, 1 );
        bs.showNotice = isOptionOn( 4336, 2 );
        bs.rightPanelPinned = isOptionOn( 4336, 3 );
        bs.bottomPanelVisible = isOptionOn( 4336, 4 );
        bs.bottomPanelPinned = isOptionOn( 4336, 5 );

        bs.noteCount = getOptionValue( 4512, 0 );
        bs.screenLayout = getOptionValue( 4512, 1 );
        bs.micLevel = getOptionValue( 4512, 2 );

        bs.allowServerRecord = isOptionOn( 4624, 0 );
        bs.shareMode = getOptionValue( 4624, 1 );
        // Any non-zero entry counts as true here, unlike isOptionOn, which accepts only 1. So a 2
        // turns these on.
        bs.waitingRoom = getOptionValue( 4624, 2 ) == 0 ? false:true;
        bs.micSilent = getOptionValue( 4624, 3 ) == 0 ? false:true;
        bs.cameraMode = getOptionValue( 4624, 4 );
        // Recording in parts: every recordTerm seconds a part of recordLength seconds, at most
        // recordMaxCount parts, of recordType.
        bs.serverRecord = isOptionOn( 4928, 0 );
        bs.recordTerm = getOptionValue( 4928, 1 );
        bs.recordLength = getOptionValue( 4928, 2 );
        bs.recordMaxCount = getOptionValue( 4928, 3 );
        bs.recordType = getOptionValue( 4928, 4 );

        // The invite page (SYSTEM_INVITE_WEB, its address after the numbers) is only replaced when
        // the array has at least three entries. Otherwise the previous value is kept.
        String[] systemOptionArray = activity.mvLib.getSystemOptionArray(128);
        if(systemOptionArray != null && systemOptionArray.length >= 3) {
            String fullName = systemOptionArray[2].trim();
            bs.baseUrl = fullName;
        }

        bs.joinDeviceCode = getOptionValue( 4400, 2 );
        bs.fileTransferEnabled = isOptionOn( 4480, 0 );

        bs.presenterRoleEnabled = isOptionOn( 4368, 0 );
        bs.shareViewOption = getOptionValue( 4368, 1 );
        bs.presenterMicOn = isOptionOn( 4368, 2 );
        bs.presenterRoleImmediate = isOptionOn( 4368, 3 );

        // ROOM_SECURITY_MOBILE: security mode and the share flags it restricts (ShareFlags).
        bs.securityMode = bs.enabled = getOptionValue( 4384, 0 ) == 1 ? true: false;
        // Entry 1 is kept raw in flags. securityMode and enabled share the exact-1 test of entry
        // 0.
        bs.flags = getOptionValue( 4384, 1 );
        bs.alertSound = isOptionOn( 4656, 1 );

        bs.logLevel = getOptionValue( 4592, 0 );
        bs.logCount = getOptionValue( 4592, 1 );
        bs.logLimit = getOptionValue( 4592, 2 );

        bs.rotation = isOptionOn( 4608, 0 );
        bs.logFile = isOptionOn( 4608, 1 );
        bs.gridSize = getOptionValue( 4608, 2 );
        bs.logMaxSize = getOptionValue( 4608, 3 );
        bs.logRotate = getOptionValue( 4608, 4 );

        // 값이 오지 않으면 기본값을 사용한다
        if(bs.logRotate == 0) {
            bs.logRotate = 72;
        }

        bs.captionEnabled = isOptionOn( 4704, 0 );
        bs.frameRate = getOptionValue( 4704, 1 );


        bs.hideBackgroundEnabled = isOptionOn( 4752, 0 );
        // How the background is hidden (MvLibManager.BACKGROUND_HIDE_*: 1 blurred, 2 an image), as
        // the background picker lists it.
        bs.backgroundMode = bs.hideBackgroundType = getOptionValue( 4752, 1 );
        bs.mediaQuality = getOptionValue( 4752, 2 );
        bs.mediaVolume = getOptionValue( 4752, 3 );
        bs.penWidth = getOptionValue( 4752, 4 );

        bs.stickerEnabled = isOptionOn( 4896, 0 );
        bs.stickerX = getOptionValue( 4897, 0 );
        bs.stickerY = getOptionValue( 4897, 1 );

        bs.emoticonEnabled = isOptionOn( 4912, 0 );

        bs.docMode = getOptionValue( 4992, 0 );
        bs.docLayoutMode = getOptionValue( 4992, 1 );
        bs.webShareLayoutMode = getOptionValue( 4992, 2 );
        bs.docAlignMode = getOptionValue( 4992, 3 );
        bs.docOffset = getOptionValue( 4992, 4 );
        bs.docPage = getOptionValue( 4993, 0 );
        bs.docZoom = getOptionValue( 4993, 1 );
        bs.docRotation = getOptionValue( 4993, 2 );
        bs.docScale = getOptionValue( 4993, 3 );
        bs.docFit = getOptionValue( 4993, 4 );


        bs.scoreEnabled = isOptionOn( 5140, 0 );
        bs.policyEnabled = isOptionOn( 5200, 0 );
        bs.noticeType = getFirstOption( 5160 );


        bs.muteOnEnter = isOptionOn( 4784, 0 );
        bs.chatLimit = getOptionValue( 4784, 1 );


        bs.shareFrozen = isOptionOn( 4800, 0 );
        bs.noticeCount = getOptionValue( 4800, 1 );

        bs.shareLocked = isOptionOn( 4816, 0 );

        bs.broadcastNotice = getOptionValue( 4848, 0 );

        bs.messageToPresiderAllowed = isOptionOn( 4464, 0 );


        bs.sharedLimit = getOptionValue( 4672, 0 );

        bs.castOptionEnabled = isOptionOn(5056, 0);
        bs.autoInLeaveUser = isOptionOn( 8544, 0 );
        bs.hideToolbar = isOptionOn( 8544, 1 );
        bs.quizEnabled = isOptionOn( 8610, 0 );
        bs.scrollStep = getOptionValue( 8610, 1 );
        bs.scrollMode = getOptionValue( 8610, 2 );
        bs.scrollLimit = getOptionValue( 8620, 0 );

        // Reads entry 0 directly, so the array must not be empty, and only exactly 1 turns it on.
        bs.useAutoLayout = getOptionArray(5122)[0] == 1;

        bs.dualVideo = isOptionOn( 5270, 0 );
        bs.docAutoLoad = isOptionOn( 5270, 1 );
        bs.ratioLocked = isOptionOn( 5270, 2 );

        // 웹옵션 값으로 회의실 UI 상태를 갱신한다
        ConfRoomUi ui = activity.ui;
        ui.activity.writeLog("SHCONNECT refreshItemsWithWebOption START");
        // This only hides the button. Nothing in this method makes it visible again when the
        // option later turns on.
        if(!bs.leftPanelVisible) {
            ui.bottomMenu.leftVideoButton.setVisibility(View.GONE);
        }
        // Runs before the share type check, so the disableModeButtons calls below come after it.
        ui.bottomMenu.updateModeButtons();
        int shareType = bs.shareType;
        // Share type 0 disables the mode buttons and leaves AppConfig.shareLayoutType as it was. A
        // 1 sets 4 and a 3 sets 2. Every other value, including 2 and negatives, sets 5.
        if(shareType == 0) {
            ui.bottomMenu.disableModeButtons();
        } else if(shareType == 1) {
            AppConfig.shareLayoutType = 4;
        } else if(shareType == 3) {
            AppConfig.shareLayoutType = 2;
        } else {
            AppConfig.shareLayoutType = 5;
        }
        // Forced mute disables the mode buttons too, whatever the share type, so with share type 0
        // they are disabled twice.
        if(bs.forceMute) {
            ui.bottomMenu.disableModeButtons();
        }
        ui.settingPanel.layoutAdapter.reload();
        ui.bottomMenu.refreshMode();
        ui.bottomMenu.updateButtonVisibility();

        ConfTopMenu topMenu = ui.topMenu;
        // Each visibility is set both ways from its hide flag, so a refresh also restores views
        // that an earlier refresh hid.
        topMenu.container.setVisibility(bs.hideContainer ? View.GONE : View.VISIBLE);
        topMenu.leaveButton.setVisibility(bs.hideLeaveButton ? View.GONE : View.VISIBLE);
        topMenu.callInfoButton.setVisibility(bs.hideCallInfoButton ? View.GONE : View.VISIBLE);
        topMenu.runningTimeView.setVisibility(bs.hideRunningTime ? View.GONE : View.VISIBLE);
        topMenu.titleView.setVisibility(bs.hideTitle ? View.GONE : View.VISIBLE);
        topMenu.settingButton.setVisibility(bs.hideSettingButton ? View.GONE : View.VISIBLE);
        ui.secondaryMenu.container.setVisibility(bs.hideSecondaryMenu ? View.GONE : View.VISIBLE);
        // Receives the whole settings object after the top and secondary menus are set.
        ui.bottomMenu.applyRoomState(bs);

        // easy 모드: 일부 메뉴를 숨기고 장치 버튼을 easy 영역으로 옮긴다
        if(StateHolder.value == 5) {
            ui.topMenu.settingButton.setVisibility(View.GONE);
            ui.topMenu.callInfoButton.setVisibility(View.GONE);
            ui.secondaryMenu.container.setVisibility(View.GONE);
            ui.activity.findViewById(R.id.conf_bottom_menu_bg).setVisibility(View.GONE);
            ((ViewGroup) ui.activity.findViewById(R.id.conf_device_btn_parent)).removeView(ui.bottomMenu.deviceButtonContainer);
            ViewGroup easyParent = (ViewGroup) ui.activity.findViewById(R.id.conf_device_btn_parent_easy);
            // The parent check keeps a repeated refresh from adding the container twice, which
            // addView rejects because a view can have only one parent.
            if(ui.bottomMenu.deviceButtonContainer.getParent() != easyParent) {
                easyParent.addView(ui.bottomMenu.deviceButtonContainer);
            }
            ui.bottomMenu.videoModeButton.setVisibility(View.GONE);
            ui.bottomMenu.boardModeButton.setVisibility(View.GONE);
            ui.bottomMenu.mediaModeButton.setVisibility(View.GONE);
            ui.bottomMenu.webModeButton.setVisibility(View.GONE);
            ui.bottomMenu.desktopModeButton.setVisibility(View.GONE);
            ui.bottomMenu.secondVideoModeButton.setVisibility(View.GONE);
            ui.bottomMenu.recvVideoModeButton.setVisibility(View.GONE);
            ui.bottomMenu.noteModeButton.setVisibility(View.GONE);
        }

        // captionViewer stays null until captions are on, and once created it is reused.
        if(bs.captionEnabled && ui.captionViewer == null) {
            // The viewer view is added to the container and captionViewer is created only once,
            // on the first call with captions on.
            View view = ui.activity.getLayoutInflater().inflate(R.layout.a300_ui_caption_viewer_layout, null);
            ui.captionContainer.addView(view);
            // The container's measured size is taken at this moment, and a container not yet
            // measured reports 0 for both.
            ui.captionViewer = new CaptionViewer(ui.activity, view, ui.captionContainer.getMeasuredWidth(), ui.captionContainer.getMeasuredHeight());
        }

        ConfChatPanel chatPanel = ui.activity.chatPanel;
        // Only hides. The button's visibility is left alone when emoticons are on.
        if(!bs.emoticonEnabled) {
            chatPanel.emoticonButton.setVisibility(View.GONE);
        }

        ui.secondaryMenu.customMenu.refreshAllButtons();
        ui.settingPanel.refresh();

        // 미디어 재생바를 아래에 두고 문서 영역을 그 위로 배치한다
        if(bs.docLayoutMode == 1) {
            ((RelativeLayout.LayoutParams) ui.mediaPlaybar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Removing the content and adding it again moves it to the end of the play bar's
            // children.
            ui.mediaPlaybar.removeView(ui.mediaPlaybarContent);
            ui.mediaPlaybar.addView(ui.mediaPlaybarContent);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ui.docViewerLayer.getLayoutParams();
            // BELOW is removed before ABOVE is added, so the document layer is placed only
            // relative to the play bar at the bottom.
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.media_playbar);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ui.docControlLayer.getLayoutParams();
            layoutParams1.removeRule(RelativeLayout.BELOW);
            layoutParams1.addRule(RelativeLayout.ABOVE, R.id.media_playbar);
        }

        // 웹공유 컨트롤러를 아래에 두고 웹뷰를 그 위로 배치한다
        if(bs.webShareLayoutMode == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ui.activity.findViewById(R.id.webshare_controller)
                    .getLayoutParams();
            // Top alignment is removed first, because a view aligned to both the top and the
            // bottom of its parent is stretched between them.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ui.activity.findViewById(R.id.webshare_webview_layer)
                    .getLayoutParams();
            // Likewise the web view layer drops BELOW and is placed above the controller.
            layoutParams1.removeRule(RelativeLayout.BELOW);
            layoutParams1.addRule(RelativeLayout.ABOVE, R.id.webshare_controller);
        }
    }

}//public class WebOptionManager
