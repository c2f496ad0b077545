/*
 * Links the conference room's custom menu buttons to their layout views and keeps their
 * visibility, enabled look and selection in line with device preferences and room state. The
 * constructor maps each numeric button id to its view and gives every view its id, icon, label and
 * the shared click listener. refreshAllButtons hides every button, shows the ones the activity's
 * deviceManager reports active, runs the per-button updaters, then passes visibleCount to the menu
 * to size it. applyButtonState is the only place that raises visibleCount, so updaters that
 * reapply a button subtract first.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.conf.quality.AppSettings;
import app.core.AppConfig;
import app.dialog.CustomAlertDialog;
import app.media.ImageUtils;
import app.media.NoOpDialogListener;
import app.model.ItemInfo;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.menu.ConfCustomMenu;

import java.util.HashMap;
import java.util.Map;

import kr.bodanote.R;

public class CustomButtonManager {

    /**
     * Stays null unless the context passed in is the conference activity; the other methods read
     * it without a check, so they expect that case.
     */
    A300_ConfRoomActivity activity = null;
    ConfCustomMenu menuState;
    AppSettings settings;
    Context context;
    public ViewGroup container;
    /**
     * Counts the buttons applyButtonState has made visible since refreshAllButtons last reset it
     * to zero; that count is then sent to updateMenuWidth.
     */
    public int visibleCount = 0;

    /** button ID -> CustomButton view */
    public Map<Integer, ViewGroup> buttonViews = new HashMap<Integer, ViewGroup>();
    /**
     * Created once in the constructor and set on every mapped button.
     */
    public MenuButtonClickListener clickListener;

    public CustomButtonManager(Context context, ConfCustomMenu menuState) {
        this.context = context;
        if (context instanceof A300_ConfRoomActivity ) {
            this.activity = (A300_ConfRoomActivity) context;
        }
        // With any other context the constructor stops here, leaving menuState, settings,
        // container and clickListener null and buttonViews empty.
        if(this.activity == null)   return;
        this.menuState = menuState;
        this.settings = AppSettings.getInstance(context);

        // Parent layout whose child order reorderButtons rewrites.
        container = (ViewGroup) activity.findViewById(R.id.conf_menu_custom_button_container);
        clickListener = new MenuButtonClickListener(activity, this);

        // The keys are the button ids used throughout this class and in deviceManager's
        // prefValues; an id not mapped here can never be shown.
        buttonViews.put(1, activity.findViewById(R.id.conf_menu_custom_button_001_notice));
        buttonViews.put(11, activity.findViewById(R.id.conf_menu_custom_button_011_video_layout));
        buttonViews.put(12, activity.findViewById(R.id.conf_menu_custom_button_012_conf_start));
        buttonViews.put(13, activity.findViewById(R.id.conf_menu_custom_button_013_conf_pause));
        buttonViews.put(101, activity.findViewById(R.id.conf_menu_custom_button_101_server_record));
        buttonViews.put(102, activity.findViewById(R.id.conf_menu_custom_button_102_presenter));
        buttonViews.put(108, activity.findViewById(R.id.conf_menu_custom_button_108_self_view));
        buttonViews.put(113, activity.findViewById(R.id.conf_menu_custom_button_113_mic_off_all));
        buttonViews.put(114, activity.findViewById(R.id.conf_menu_custom_button_114_camera_capture));
        buttonViews.put(115, activity.findViewById(R.id.conf_menu_custom_button_115_camera_upload));
        buttonViews.put(117, activity.findViewById(R.id.conf_menu_custom_button_117_mcu_video_password));
        buttonViews.put(118, activity.findViewById(R.id.conf_menu_custom_button_118_call_hw_codec));
        buttonViews.put(121, activity.findViewById(R.id.conf_menu_custom_button_121_avatar));
        buttonViews.put(122, activity.findViewById(R.id.conf_menu_custom_button_122_sticker));
        buttonViews.put(123, activity.findViewById(R.id.conf_menu_custom_button_123_hide_background));
        buttonViews.put(124, activity.findViewById(R.id.conf_menu_custom_button_124_invite));
        buttonViews.put(125, activity.findViewById(R.id.conf_menu_custom_button_125_simple_quiz_issue));
        buttonViews.put(126, activity.findViewById(R.id.conf_menu_custom_button_126_simple_quiz_result));
        buttonViews.put(127, activity.findViewById(R.id.conf_menu_custom_button_127_vote_issue));
        buttonViews.put(128, activity.findViewById(R.id.conf_menu_custom_button_128_vote_result));
        buttonViews.put(129, activity.findViewById(R.id.conf_menu_custom_button_129_timer));
        buttonViews.put(131, activity.findViewById(R.id.conf_menu_custom_button_131_simple_invite));
        buttonViews.put(133, activity.findViewById(R.id.conf_menu_custom_button_133_mode_capture));
        buttonViews.put(135, activity.findViewById(R.id.conf_menu_custom_button_135_qna));
        buttonViews.put(141, activity.findViewById(R.id.conf_menu_custom_button_141_voice_record));
        buttonViews.put(137, activity.findViewById(R.id.conf_menu_custom_button_137_web));

        // initialize view properties
        for (Map.Entry<Integer, ViewGroup> entry : buttonViews.entrySet()) {
            int key = entry.getKey();
            // Each mapped view must be a CustomButton with its icon at child 0 and its label at
            // child 1, or these casts fail.
            CustomButton b = (CustomButton) entry.getValue();
            // Storing the map key on the view lets CustomButton.setSelected recognise the toggle
            // buttons.
            b.buttonId = key;
            b.iconView = (ImageView) b.getChildAt(0);
            b.labelView = (TextView) b.getChildAt(1);
            b.setOnClickListener(this.clickListener);
        }
    }

    public void updateMediaButtons() {
        // Type 1 shows the blur icon and applies a blur, type 2 shows the image icon and uses the
        // saved image file; any other type changes nothing.
        if (activity.settings.boardSettings.hideBackgroundEnabled == true) {
            ViewGroup v;
            int hideType;
            v = buttonViews.get(123);

            hideType = activity.settings.boardSettings.hideBackgroundType;
            if(hideType == 1) {
                ThemeManager.setImage((ImageView) activity.findViewById(R.id.conf_menu_custom_button_123_hide_background_img),
                        ImageKey.menu_custom_blur_background);
                int blurLevel = settings.hideBlurDensity;
                // A density of 0 leaves the blur off; otherwise the blur index picks the file name
                // and the density is passed as the level.
                if (blurLevel != 0) {
                    String fileName = ImageUtils.getBlurFileName(activity.settings.boardSettings.hideBlurIndex);
                    activity.mvLib.getRtpManager().startBackgroundHide(hideType, fileName, blurLevel);
                }
            } else if(hideType == 2) {
                ThemeManager.setImage((ImageView) activity.findViewById(R.id.conf_menu_custom_button_123_hide_background_img),
                        ImageKey.menu_custom_image_background);
                int hideImageId = settings.hideImageId;
                // If the saved image id is no longer among the page manager's files, the
                // background is left as it is.
                FileItem fileItem = activity.pageManager.allFiles.get(hideImageId);
                if (fileItem != null) {
                    activity.mvLib.getRtpManager().startBackgroundHide(hideType, fileItem.path, 50);
                }
            }
        }

        if(activity.settings.boardSettings.stickerEnabled == true) {
            ViewGroup v;
            v = buttonViews.get(122);

            // An index of 0 means no sticker is set; otherwise it starts at the saved x, y only if
            // its file still exists and the attender dialog is closed.
            int pendingFileId = settings.stickerPageIndex;
            if(pendingFileId != 0) {
                FileItem fileItem = activity.pageManager.allFiles.get(pendingFileId);
                if (fileItem != null) {
                    int x = activity.settings.boardSettings.stickerX;
                    int y = activity.settings.boardSettings.stickerY;
                    if (activity.ui.attenderDialog.isShowing() == false) {
                        activity.mvLib.getRtpManager().startSticker(fileItem.path, x, y);
                    }
                }
            }
        }

        ViewGroup v;

        v = buttonViews.get(121);
        if(settings.avatarState == 1) {
            long avatarFid = settings.getAvatarFileId();
            FileItem fileItem = activity.pageManager.allFiles.get(avatarFid);
        }
    }

    public void refreshAllButtons() {
        // Without a current user nothing is refreshed and visibleCount keeps its old value.
        if(activity.getMyUser() == null)    return;

        // Reset so each refresh counts the visible buttons from scratch.
        visibleCount = 0;

        for (Map.Entry<Integer, ViewGroup> e : buttonViews.entrySet()) {
            int buttonId = e.getKey();
            ViewGroup b = e.getValue();

            if(b == null)    continue;
            // Hides every button first; it is shown again below only if deviceManager has a
            // preference for its id and reports it active.
            applyButtonState(b, false);

            CustomButtonManager2 m = activity.deviceManager;

            Integer enFlag = m.prefValues.get(buttonId);
            if(enFlag != null)  {

                // presenter enable check
                boolean skip = false;
                // A user who is already presenter never sees the presenter button; skipping keeps
                // it hidden by the call above.
                if(b.getId() == R.id.conf_menu_custom_button_102_presenter) {
                    if(activity.getMyUser().isPresenter() == true) {
                        skip = true;
                    }
                }
                if(skip == false) {
                    // isActive decides whether the button is shown, from its id and preference
                    // value; isEnabled separately decides whether the shown button takes clicks.
                    boolean active = m.isActive(buttonId, enFlag);
                    applyButtonState(b, active);
                    setButtonEnabled(b, m.isEnabled(buttonId));
                }
            }
        }

        // These updaters run after the generic pass because they override the state it just set
        // for their buttons.
        updateEndConfButton();
        updateCameraCaptureButton();
        updateSelfViewButton();
        updateTimerButton();

        // refresh live billboard button availability
        int roomLevel = activity.roomManager.getRoomLevel();
        boolean openLiveBillboard = false;
        for(ItemInfo itemInfo:activity.settings.boardSettings.layoutItems) {
            // An item matches when its offset is 0 or equals the room level, and its length is 0
            // or roomManager.matches accepts it; one match enables button 137. Example: at room
            // level 2, items (offset 3, length 0) and (offset 0, length 0) enable it through the
            // second item; an empty list leaves it disabled.
            if( itemInfo.offset ==0 || roomLevel == itemInfo.offset) {
                if( itemInfo.length == 0 || activity.roomManager.matches(itemInfo.length)){
                    openLiveBillboard = true;
                    break;
                }
            }
        }
        setButtonEnabled(buttonViews.get(137), openLiveBillboard );

        updateVoiceRecordButton();

        // Runs last so the width uses the count after every updater's adjustment.
        menuState.updateMenuWidth(activity.settings.boardSettings.getLayoutMode(), visibleCount);
    }

    public void updateCameraCaptureButton() {
        int level =  activity.roomManager.roomState.getLevel();
        ViewGroup b = buttonViews.get(114);
        boolean recordEnabled = true;
        // Button 114 is enabled only at room level 2; at level 1 or 3 it is greyed to half
        // opacity.
        if (level != 2) {
            recordEnabled = false;
        }

        setButtonEnabled(b, recordEnabled);
    }

    public void updateEndConfButton() {
        // When penRoomManager is not supported, buttons 12 and 13 keep the state the generic pass
        // gave them.
        if(activity.penRoomManager.supported == false) {
            return;
        }

        CustomButtonManager2 m = activity.deviceManager;
        ViewGroup confEnd = buttonViews.get(12);
        ViewGroup confStart = buttonViews.get(13);

        boolean enabled = true;

        int level =  activity.roomManager.roomState.getLevel();
        boolean end1 = m.isEnabled(12);

        // enabled ends true only when the level is above 1 and deviceManager enables id 12; at
        // level 1 it is false whatever isEnabled returns.
        if (level <= 1) {
            enabled = false;
        }

        enabled &= end1;


        confEnd.setSelected(true);
        ((CustomButton) confEnd).labelView.setText(activity.getString(R.string.LANG_CUSTOM_CONF_END));
        confStart.setSelected(false);

        // The generic pass already counted these if they were shown; subtracting before hiding
        // them keeps visibleCount right when isActive shows them again below.
        if (confEnd.getVisibility() == View.VISIBLE) visibleCount--;
        applyButtonState(confEnd, false);
        if (confStart.getVisibility() == View.VISIBLE) visibleCount--;
        applyButtonState(confStart, false);

        Integer en = m.prefValues.get(12);
        if(m.isActive(12, en ) == true) {
            applyButtonState(confEnd, true);
            setButtonEnabled(confEnd, m.isEnabled(12));
        }

        en = m.prefValues.get(13);
        if(m.isActive(13, en ) == true) {
            applyButtonState(confStart, true);
            setButtonEnabled(confStart, m.isEnabled(12));
        }

        // Code 3 selects button 13 and gives button 12 the start label; code 2 keeps button 12
        // selected with the end label; both return with the enabled states set above. Any other
        // code deselects button 12, gives it the computed enabled value and disables button 13.
        switch (AppConfig.lastErrorCode) {
            case 3:
                confStart.setSelected(true);
                ((CustomButton) confEnd).labelView.setText(activity.getString(R.string.LANG_CUSTOM_CONF_START));
                return;
            case 2:
                return;
        }

        confEnd.setSelected(false);
        setButtonEnabled(confEnd, enabled);
        setButtonEnabled(confStart, false);
    }

    public void updateTimerButton() {
        // Returns without changes when penRoomManager is not supported.
        if(this.activity.penRoomManager.supported == false) {
            return;
        }

        CustomButtonManager2 m = activity.deviceManager;
        ViewGroup timer = buttonViews.get(129);

        // Starts selected and stays so unless timerEnabled is set; then lastStatus 1 keeps it
        // selected and any other value clears it.
        timer.setSelected(true);
        // Removes the generic pass's count before reapplying, as in updateEndConfButton.
        if (timer.getVisibility() == View.VISIBLE) visibleCount--;
        applyButtonState(timer, false);

        Integer en = m.prefValues.get(129);
        if(m.isActive(129, en ) == true) {
            applyButtonState(timer, true);
            setButtonEnabled(timer, m.isEnabled(129));
        }

        if(activity.settings.boardSettings.timerEnabled) {
            switch(AppConfig.lastStatus) {
                case 1:
                    timer.setSelected(true);
                    return;
                case 2:
                    timer.setSelected(false);
                    return;
            }

            timer.setSelected(false);
        }
    }

    public void updateSelfViewButton() {
        if(this.activity.penRoomManager.selfViewSupported == false) {
            return;
        }

        CustomButtonManager2 m = activity.deviceManager;
        ViewGroup selfView = buttonViews.get(108);

        Integer en = m.prefValues.get(108);
        // A button still selected but no longer reported active has the local video hidden and its
        // selection cleared, so the preview and the button agree.
        boolean sel = selfView.isSelected();
        boolean enVal = m.isActive(108, en );
        if (sel && !enVal) {
            activity.ui.setLocalVideoVisible(false);
            selfView.setSelected(false);
        }
        setButtonEnabled(selfView, enVal);
    }

    public void updateVoiceRecordButton() {
        ViewGroup voiceRecord = buttonViews.get(141);
        // Selection mirrors voiceRecordSelected; id 141 is one of the toggle ids in
        // CustomButton.setSelected.
        voiceRecord.setSelected(activity.settings.boardSettings.voiceRecordSelected);
    }

    public void setButtonEnabled(View v, boolean enabled) {
        // A null view is ignored; disabled views are drawn at half opacity, enabled ones at full.
        if(v == null)  return;

        v.setEnabled(enabled);

        if(enabled == true) {
            v.setAlpha(1.0f);
        } else {
            v.setAlpha(0.5f);
        }
    }

    /**
     * Shows either the label or the icon, depending on showLabels, and copes with a missing label.
     * An active button is enabled, opaque, visible and counted; an inactive one is disabled, GONE
     * and not counted. The view must be a CustomButton.
     */
    void applyButtonState(View v, boolean active) {
        CustomButton b = (CustomButton) v;
        if( activity.settings.boardSettings.showLabels == true) {
            b.iconView.setVisibility(View.GONE);
            if (b.labelView != null)
                b.labelView.setVisibility(View.VISIBLE);
        } else {
            b.iconView.setVisibility(View.VISIBLE);
            if(b.labelView != null)
                b.labelView.setVisibility(View.GONE);
        }

        b.setEnabled(active);

        if (active == true) {
            b.setAlpha(1.0f);
            b.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            b.setVisibility(View.GONE);
        }
    }

    public void reorderButtons() {
        int idx = 0;
        CustomButtonManager2 m = activity.deviceManager;
        // Moves each button listed in deviceManager.buttonStates to the next slot of the
        // container, in the order the map yields them. Ids without a view are skipped and take no
        // slot, and buttons that aren't listed end up after the reordered ones.
        for (Map.Entry<Integer, app.model.CustomButton> entry : m.buttonStates.entrySet()) {
            app.model.CustomButton customButton = entry.getValue();
            ViewGroup v = buttonViews.get(customButton.customButtonID);
            if (v != null) {
                container.removeView(v);
                container.addView(v, idx);
                idx++;
            }
        }
    }

    public void showSelectionDialog(int id) {
        // Only ids 2, 3 and 4 get a message: the string resource, or the matching roomInfo field
        // when roomInfo is known; any other id shows an empty message.
        CustomAlertDialog customDialog = this.activity.showDialog("", null, null);
        String defaultValues = "";
        switch(id) {
            case 2:
                defaultValues = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_2);
                if (activity.ui.roomInfo != null ) defaultValues = activity.ui.roomInfo.defaultString2;
                break;
            case 3:
                defaultValues = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_100);
                if (activity.ui.roomInfo != null ) defaultValues = activity.ui.roomInfo.defaultStringExtra;
                break;
            case 4:
                defaultValues = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_3);
                if (activity.ui.roomInfo != null ) defaultValues = activity.ui.roomInfo.defaultString3;
                break;
        }
        customDialog.setMessage(defaultValues);
        // The negative button sends conference option 8256 with the chosen id; the positive
        // button's listener does nothing of its own.
        customDialog.setOnNegativeClickListener(dialog -> {
            activity.mvLib.sendConfOption(8256, id);
        });
        customDialog.setButton2Label(activity.getString(R.string.LANG_YES));
        customDialog.setOnPositiveClickListener(NoOpDialogListener.INSTANCE);
        customDialog.setButton2Text(activity.getString(R.string.LANG_NO));
        customDialog.show();
    }
}
