/*
 * Drives the display section of the settings screen: alias change, several on/off toggles, a
 * status-bar font slider, a toast-duration picker, a terms link and a tutorial reset. Most toggles
 * write straight into static AppConfig fields and then call AppSettings.saveStatusBarSettings, and
 * refresh reads those same fields back to set the buttons, so AppConfig is the state shared with
 * the video grid these toggles redraw. The constructor finds all views, hides the terms button by
 * language and site, attaches one shared click listener and calls refresh. Room-dependent work
 * goes through confRoomActivity, set only when the Context is the conference room activity.
 */
package app.conf.quality;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.conf.user.ConfUser;
import app.core.AppConfig;
import app.core.AppContext;
import app.dialog.CustomAlertDialog;
import app.dialog.SelectListDialog;
import app.media.NoOpDialogListener;
import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.statusbar.VideoCell;
import com.valbetro.mvm.activity.R2.statusbar.VideoGrid;

import java.util.LinkedList;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class DisplaySettingPanel {
    A300_ConfRoomActivity confRoomActivity = null;
    Context context;
    ViewGroup rootView;

    public ViewGroup aliasBox;
    public ViewGroup aliasConfirmBtn;
    public EditText aliasInput;

    public ViewGroup userInfoBox;
    public ViewGroup userInfoBtn;
    public ViewGroup highlightBox;
    public ViewGroup highlightBtn;
    public ViewGroup autoHideBox;
    public ViewGroup autoHideBtn;
    public ViewGroup personalMsgAlarmBox;
    public ViewGroup personalMsgAlarmBtn;
    public ViewGroup maintainZoomBox;
    public ViewGroup maintainZoomBtn;
    public ViewGroup toastDelayBox;
    public TextView toastDelayTxt;
    public ViewGroup policyBtn;
    public ViewGroup targetVersionBox;
    public ViewGroup tutorialResetBtn;

    public SeekBar userInfoFontSeekBar;
    public TextView versionTxt;
    public TextView targetVersionTxt;

    AppSettings settingStore;

    public DisplaySettingPanel(Context context, ViewGroup container) {
        this.context = context;
        this.rootView = container;
        this.settingStore = AppSettings.getInstance(context);

        aliasBox = rootView.findViewById(R.id.conf_setting_display_alias_box);
        aliasConfirmBtn = rootView.findViewById(R.id.conf_setting_display_alias_confirm);
        aliasInput = rootView.findViewById(R.id.conf_setting_display_alias_input);

        userInfoBox = rootView.findViewById(R.id.conf_setting_display_userinfo_box);
        userInfoBtn = rootView.findViewById(R.id.conf_setting_display_userinfo_btn);

        highlightBox = rootView.findViewById(R.id.conf_setting_display_highlight_box);
        highlightBtn = rootView.findViewById(R.id.conf_setting_display_highlight_btn);

        autoHideBox = rootView.findViewById(R.id.conf_setting_display_autohide_box);
        autoHideBtn = rootView.findViewById(R.id.conf_setting_display_autohide_btn);

        personalMsgAlarmBox = rootView.findViewById(R.id.conf_setting_display_personal_msg_alarm_box);
        personalMsgAlarmBtn = rootView.findViewById(R.id.conf_setting_display_personal_msg_alarm_btn);

        maintainZoomBox = rootView.findViewById(R.id.conf_setting_display_maintain_zoom_page_change_box);
        maintainZoomBtn = rootView.findViewById(R.id.conf_setting_display_maintain_zoom_page_change_btn);

        toastDelayBox = rootView.findViewById(R.id.conf_setting_display_toast_delay_box);
        toastDelayTxt = rootView.findViewById(R.id.conf_setting_display_toast_delay_txt);

        policyBtn = rootView.findViewById(R.id.conf_setting_display_policy_btn);

        targetVersionBox = rootView.findViewById(R.id.conf_setting_display_target_version);

        tutorialResetBtn = rootView.findViewById(R.id.conf_setting_tutorial_reset_btn);

        // ko 가 아니면 정책 보기 미지원
        if (!AppContext.getLanguage2().equals("ko")) {
            policyBtn.setVisibility(View.GONE);
        }

        // Site id 3 also hides the terms button whatever the language; setCompactMode can later
        // show it again from the room's policyEnabled flag.
        if (AppConfig.getSiteId() == 3) {
            policyBtn.setVisibility(View.GONE);
        }

        userInfoFontSeekBar = rootView.findViewById(R.id.conf_setting_display_userinfo_font_seekbar);

        versionTxt = rootView.findViewById(R.id.conf_setting_display_version_txt);
        targetVersionTxt = rootView.findViewById(R.id.conf_setting_display_target_version_txt);

        aliasConfirmBtn.setOnClickListener(clickListener);
        userInfoBtn.setOnClickListener(clickListener);
        highlightBtn.setOnClickListener(clickListener);
        autoHideBtn.setOnClickListener(clickListener);
        personalMsgAlarmBtn.setOnClickListener(clickListener);
        maintainZoomBtn.setOnClickListener(clickListener);
        toastDelayBox.setOnClickListener(clickListener);
        policyBtn.setOnClickListener(clickListener);
        tutorialResetBtn.setOnClickListener(clickListener);

        userInfoFontSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Assigned before refresh runs, because refresh reads the room's settings to set the zoom
        // toggle.
        if (context instanceof A300_ConfRoomActivity) {
            confRoomActivity = (A300_ConfRoomActivity) context;
        }

        refresh();
    }

    /**
     * One listener serves every button; each branch matches one view and returns, so at most one
     * branch acts per tap.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The alias is sent only when the room's aliasLocked flag is off or the user holds
            // permission 16384, and only for non-empty text. It goes out with the local user's
            // index, and the input is left as typed.
            if (view == aliasConfirmBtn) {
                if (confRoomActivity.settings.boardSettings.aliasLocked &&
                        !confRoomActivity.roomManager.hasPermission(16384)) {
                    return;
                }
                String alias = aliasInput.getText().toString();
                if (StringUtils.isEmpty(alias)) return;
                if (confRoomActivity != null) {
                    confRoomActivity.mvLib.sendChangeAlias(confRoomActivity.getMyUser().getUserIndex(), alias);
                }
            }

            if (view == userInfoBtn) {
                // The new state goes into AppConfig.autoUpdateEnabled and also enables or disables
                // the font slider, so the slider is usable only while this toggle is on; the
                // room's remote video grid then redraws every cell.
                view.setSelected(!view.isSelected());
                ConfRoomUi.updateToggleBtnText(view);

                boolean on = view.isSelected();
                userInfoFontSeekBar.setEnabled(on);
                AppConfig.autoUpdateEnabled = on;
                settingStore.saveStatusBarSettings();
                if (confRoomActivity != null) {
                    confRoomActivity.ui.remoteVideoView.refreshAll();
                }

                return;
            }

            if (view == highlightBtn) {
                view.setSelected(!view.isSelected());
                boolean on = view.isSelected();
                ConfRoomUi.updateToggleBtnText(view);

                // Stored in AppConfig.checkOnStart, followed by a full redraw of the remote video
                // grid as for the toggle above.
                AppConfig.checkOnStart = on;
                settingStore.saveStatusBarSettings();
                if (confRoomActivity != null) {
                    confRoomActivity.ui.remoteVideoView.refreshAll();
                }

                return;
            }

            if (view == autoHideBtn) {
                view.setSelected(!view.isSelected());
                boolean on = view.isSelected();
                ConfRoomUi.updateToggleBtnText(view);
                // Stored in AppConfig.debugEnabled and saved; unlike the two toggles above, there
                // is no grid redraw.
                AppConfig.debugEnabled = on;
                settingStore.saveStatusBarSettings();
                return;
            }

            if (view == personalMsgAlarmBtn) {
                view.setSelected(!view.isSelected());
                boolean on = view.isSelected();
                ConfRoomUi.updateToggleBtnText(view);
                // Stored in AppConfig.testMode and saved, with no redraw.
                AppConfig.testMode = on;
                settingStore.saveStatusBarSettings();
                return;
            }

            if (view == maintainZoomBtn) {
                view.setSelected(!view.isSelected());
                boolean on = view.isSelected();
                ConfRoomUi.updateToggleBtnText(view);

                // The board's zoom is reset right away, whatever the new state, before the flag is
                // stored.
                confRoomActivity.ui.shareFragment.boardView.resetZoom();

                settingStore.resetZoomWhenPageChanged = on;

                // The flag is kept both in the in-memory field and in the default preferences
                // under "resetZoomWhenPageChanged"; the editor is used while holding the store's
                // lock, and apply writes to disk asynchronously.
                synchronized (settingStore) {
                    SharedPreferences.Editor editor = settingStore.defaultPrefs.edit();
                    editor.putBoolean("resetZoomWhenPageChanged", on);
                    editor.apply();
                }
                return;
            }

            if (view == toastDelayBox) {
                // Offers 2 to 5 seconds. Each item's id is the number of seconds and its label is
                // that number directly followed by the localized unit, for example id 3 labelled
                // "3" plus LANG_SECOND. The chosen id becomes toastShowTime, which is saved and
                // shown with a space before the unit, and then the dialog is closed. The Context
                // must be an Activity for the dialog cast.
                LinkedList<SelectListDialog.SelectListItem> delayList = new LinkedList<SelectListDialog.SelectListItem>();
                for (int ii = 2; ii <= 5; ii++) {
                    SelectListDialog.SelectListItem item = new SelectListDialog.SelectListItem(ii, ii + context.getString(R.string.LANG_SECOND));
                    delayList.add(item);
                }
                SelectListDialog dialog = new SelectListDialog(((Activity) context));
                dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        settingStore.toastShowTime = id;
                        settingStore.saveAll();
                        toastDelayTxt.setText(settingStore.toastShowTime + " " + context.getString(R.string.LANG_SECOND));
                        dialog.dismiss();
                    }
                });
                dialog.showItems(delayList);
                return;
            }

            if (view == policyBtn) {
                Uri uri;

                // A non-empty room term URL takes precedence. Otherwise, and outside a room, the
                // server term page is used.
                if (confRoomActivity != null && !confRoomActivity.settings.boardSettings.termUrl.isEmpty()) {
                    uri = Uri.parse(confRoomActivity.settings.boardSettings.termUrl);
                } else {
                    uri = Uri.parse(AppConfig.serverUrl + "/term.do?term=2");
                }

                // Opened with ACTION_VIEW from the panel's Context; if no installed app handles
                // the URI, the platform throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(browserIntent);
                return;
            }

            // 튜토리얼 재시작 보여주기
            if (view == tutorialResetBtn) {
                // "Yes" clears the tutorial's ignore list, so every tutorial screen shows again.
                CustomAlertDialog dialog = confRoomActivity.showDialog(confRoomActivity.getString(R.string.LANG_TUTORIAL_RESET_ALERT), new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2) {
                        confRoomActivity.tutorialController.clearIgnoreList();
                    }
                }, NoOpDialogListener.INSTANCE);
                // The two captions are set before showing; the "No" button uses a listener that
                // does nothing.
                dialog.setMessageTexts(confRoomActivity.getString(R.string.LANG_YES), confRoomActivity.getString(R.string.LANG_NO));
                dialog.show();
                return;
            }
        }
    };

    /**
     * Applied only when the thumb is released. Progress is a percentage turned into
     * AppConfig.ratio, for example 150 gives 1.5, and currentRatio is the status-bar text size in
     * pixels times ratio plus 10, so 20 px at 1.5 gives 40. Inside the room, each video cell then
     * re-reads its name, resizes and updates its interpreter icon.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            AppConfig.ratio = seekBar.getProgress() / 100.0f;
            AppConfig.currentRatio = context.getResources().getDimensionPixelSize(R.dimen.statusbar_text_size) * AppConfig.ratio + 10;
            settingStore.saveStatusBarSettings();
            if (null != confRoomActivity) {
                VideoGrid videoGrid = confRoomActivity.ui.remoteVideoView;
                for (Map.Entry<Integer, VideoCell> entry : videoGrid.cells.entrySet()) {
                    int im = entry.getKey().intValue(); // target index
                    VideoCell v = entry.getValue();
                    ConfUser u = v.user;

                    // Cells without a user skip the name update but are still resized.
                    if (u != null) {
                        String dn = videoGrid.activity.roomManager.getDisplayName(4226, u);
                        v.setNameText(dn);
                    }
                    v.resizeViews();
                    v.updateInterpreterIcon();
                }
            }
        }
    };

    /**
     * Reads state back from AppConfig and the store. Slider progress is ratio times 100,
     * truncated, so 1.25 gives 125, and the slider is enabled only when the user-info toggle is
     * selected. The zoom toggle is unselected outside the room. versionTxt shows the company name
     * from AppConfig, and targetVersionTxt shows fixed text.
     */
    public void refresh() {
        userInfoBtn.setSelected(AppConfig.autoUpdateEnabled);
        ConfRoomUi.updateToggleBtnText(userInfoBtn);

        int progressValue = (int) (AppConfig.ratio * 100);
        userInfoFontSeekBar.setProgress(progressValue);
        userInfoFontSeekBar.setEnabled(userInfoBtn.isSelected());

        highlightBtn.setSelected(AppConfig.checkOnStart);
        ConfRoomUi.updateToggleBtnText(highlightBtn);

        toastDelayTxt.setText(settingStore.toastShowTime + " " + context.getString(R.string.LANG_SECOND));

        personalMsgAlarmBtn.setSelected(AppConfig.testMode);
        ConfRoomUi.updateToggleBtnText(personalMsgAlarmBtn);

        maintainZoomBtn.setSelected(confRoomActivity != null && confRoomActivity.appSettings.resetZoomWhenPageChanged);
        ConfRoomUi.updateToggleBtnText(maintainZoomBtn);

        autoHideBtn.setSelected(AppConfig.debugEnabled);
        ConfRoomUi.updateToggleBtnText(autoHideBtn);

        String mySiteName = AppConfig.getCompanyName();
        versionTxt.setText(mySiteName);

        targetVersionTxt.setText("API level 24");
    }

    /**
     * Calls refresh on the object the room UI holds as settingPanel, not on this one; does nothing
     * outside the room.
     */
    public void syncConfRoom() {
        if (confRoomActivity != null) {
            confRoomActivity.ui.settingPanel.refresh();
        }
    }

    public void updateUserInfoState() {
        // autoHideBox is hidden when Logger.isActive holds for the room and the room allows alias,
        // mic and video; this method never shows it again.
        if (Logger.isActive(confRoomActivity) &&
                confRoomActivity.settings.boardSettings.isAliasAllowed() &&
                confRoomActivity.settings.boardSettings.isMicAllowed() &&
                confRoomActivity.settings.boardSettings.isVideoAllowed()
        ) {
            autoHideBox.setVisibility(View.GONE);
        }

        // The toggle is on only for a host with AppConfig.autoUpdateEnabled set, and it is
        // disabled for non-hosts; the slider follows the toggle, and AppConfig itself is not
        // changed here.
        boolean isHost = confRoomActivity.roomManager.isHost();
        boolean on;
        if (isHost && AppConfig.autoUpdateEnabled) {
            on = true;
        } else {
            on = false;
        }
        userInfoBtn.setSelected(on);
        userInfoBtn.setEnabled(isHost);
        userInfoFontSeekBar.setEnabled(on);

        ConfRoomUi.updateToggleBtnText(userInfoBtn);
    }

    public void updateAliasVisibility() {
        // Uses the same rule as the alias confirm handler: the box is hidden only when aliasLocked
        // is set and the user lacks permission 16384.
        if (confRoomActivity.settings.boardSettings.aliasLocked) {
            if (confRoomActivity.roomManager.hasPermission(16384)) // 권한 있으면
                aliasBox.setVisibility(View.VISIBLE);
            else
                aliasBox.setVisibility(View.GONE);
            return;
        }
        aliasBox.setVisibility(View.VISIBLE);
    }

    /**
     * Compact mode hides four rows. Leaving it shows three rows and sets the terms button from the
     * room's policyEnabled flag alone, which overrides the language and site checks made in the
     * constructor.
     */
    public void setCompactMode(boolean compact) {
        if (compact) {
            userInfoBox.setVisibility(View.GONE);
            toastDelayBox.setVisibility(View.GONE);
            policyBtn.setVisibility(View.GONE);
            targetVersionBox.setVisibility(View.GONE);
        } else {
            userInfoBox.setVisibility(View.VISIBLE);
            toastDelayBox.setVisibility(View.VISIBLE);
            targetVersionBox.setVisibility(View.VISIBLE);
            if (confRoomActivity.settings.boardSettings.policyEnabled)
                policyBtn.setVisibility(View.VISIBLE);
            else
                policyBtn.setVisibility(View.GONE);
        }
    }

}
