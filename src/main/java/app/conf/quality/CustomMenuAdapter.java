/*
 * Manages the custom-function toggles in the settings layer, keyed by numeric custom ids that
 * match the keys of the device manager's preference values. In the conference room the constructor
 * themes each toggle, tags it with its id and attaches one shared toggle listener; under any other
 * host the toggles are only looked up. updateVisibility shows or hides each toggle's row from the
 * device manager's state and hides the whole custom section when no row is shown. A click stores 1
 * or 0 for the toggle's id, saves the values and refreshes the secondary custom menu.
 */
package app.conf.quality;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.CustomButton;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;

import java.util.HashMap;
import java.util.Map;

import kr.bodanote.R;

public class CustomMenuAdapter {
    A300_ConfRoomActivity activity = null;

    /**
     * Maps each custom id to its toggle; showing, hiding and reordering act on each toggle's
     * parent row, not on the toggle itself.
     */
    public Map<Integer, ViewGroup> buttonsById = new HashMap<>();
    ViewGroup container;
    Context context;
    /**
     * Rows made visible since updateVisibility last reset it; reorderButtons also adds to it.
     */
    private int visibleCount = 0;

    public CustomMenuAdapter(Context context, ViewGroup parentLayout) {
        this.context = context;
        if (context instanceof A300_ConfRoomActivity) {
            this.activity = (A300_ConfRoomActivity) context;
        }
        container = parentLayout;
        AppSettings.init(this.context);
        buttonsById.put(1, container.findViewById(R.id.conf_setting_custom_001_notice_btn));
        buttonsById.put(11, container.findViewById(R.id.conf_setting_custom_011_video_layout_btn));
        buttonsById.put(12, container.findViewById(R.id.conf_setting_custom_012_conf_start_btn));
        buttonsById.put(13, container.findViewById(R.id.conf_setting_custom_013_conf_pause_btn));
        buttonsById.put(101, container.findViewById(R.id.conf_setting_custom_101_server_record_btn));
        buttonsById.put(102, container.findViewById(R.id.conf_setting_custom_102_presenter_btn));
        buttonsById.put(108, container.findViewById(R.id.conf_setting_custom_108_self_view_btn));
        buttonsById.put(113, container.findViewById(R.id.conf_setting_custom_113_mic_off_all_btn));
        buttonsById.put(114, container.findViewById(R.id.conf_setting_custom_114_camera_capture_btn));
        buttonsById.put(115, container.findViewById(R.id.conf_setting_custom_115_camera_upload_btn));
        buttonsById.put(117, container.findViewById(R.id.conf_setting_custom_117_mcu_video_password));
        buttonsById.put(118, container.findViewById(R.id.conf_setting_custom_118_call_hw_codec));
        buttonsById.put(121, container.findViewById(R.id.conf_setting_custom_121_avatar));
        buttonsById.put(122, container.findViewById(R.id.conf_setting_custom_122_sticker));
        buttonsById.put(123, container.findViewById(R.id.conf_setting_custom_123_hide_background));
        buttonsById.put(124, container.findViewById(R.id.conf_setting_custom_124_invite));
        buttonsById.put(125, container.findViewById(R.id.conf_setting_custom_125_simple_quiz_issue));
        buttonsById.put(126, container.findViewById(R.id.conf_setting_custom_126_simple_quiz_result));
        buttonsById.put(127, container.findViewById(R.id.conf_setting_custom_127_vote_issue));
        buttonsById.put(128, container.findViewById(R.id.conf_setting_custom_128_vote_result));
        buttonsById.put(129, container.findViewById(R.id.conf_setting_custom_129_timer));
        buttonsById.put(131, container.findViewById(R.id.conf_setting_custom_131_simple_invite));
        buttonsById.put(133, container.findViewById(R.id.conf_setting_custom_133_mode_capture));
        buttonsById.put(135, container.findViewById(R.id.conf_setting_custom_135_qna));
        buttonsById.put(137, container.findViewById(R.id.conf_setting_custom_137_web));
        buttonsById.put(141, container.findViewById(R.id.conf_setting_custom_141_voice_recode));

        if(activity != null){
            ThemeManager tm = ThemeManager.getInstance();
            // mutate gives these drawables their own state, so recoloring them leaves other
            // drawables loaded from the same resource unchanged. Each instance is then shared by
            // every toggle here.
            GradientDrawable settingOffDrawable = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.rounded_setting_btn_white).mutate();
            GradientDrawable settingOnDrawable = (GradientDrawable) activity.getDrawable(R.drawable.rounded_setting_btn_blue).mutate();

            settingOffDrawable.setColor(tm.getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_NOR_BACK));
            settingOnDrawable.setColor(tm.getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_SEL_BACK));

            int settingToggleOffTextColor = tm.getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_DIS_TEXT);
            int settingToggleActivatedTextColor = tm.getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_SEL_TEXT);
            // Activated, selected and selected-pressed text all use the same selected color role.
            int settingToggleSelectedTextColor = tm.getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_SEL_TEXT);
            int settingToggleSelectedPressedTextColor = tm.getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_SEL_TEXT);
            int settingToggleAvailableTextColor = tm.getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_NOR_TEXT);

            for (Map.Entry<Integer, ViewGroup> entry : buttonsById.entrySet()) {
                Integer customId = entry.getKey();
                ViewGroup button = entry.getValue();

                // The tag carries the custom id that toggleListener reads back.
                button.setTag(customId);

                TextView btnText = null;
                // A toggle whose first child is not a TextView passes null to setTextColorStates.
                if(button.getChildCount()>0 && button.getChildAt(0) instanceof TextView){
                    btnText = (TextView) button.getChildAt(0);
                }

                ThemeManager.setViewStateBackground(button, settingOffDrawable, settingOnDrawable, settingOnDrawable, settingOnDrawable, settingOffDrawable );
                ThemeManager.setTextColorStates(btnText, settingToggleOffTextColor, settingToggleActivatedTextColor, settingToggleSelectedTextColor, settingToggleSelectedPressedTextColor, settingToggleAvailableTextColor);

                button.setOnClickListener(toggleListener);
            }
        }
    }

    /**
     * Does nothing outside the conference room or before the local user exists.
     */
    public void updateVisibility() {
        if (activity != null && activity.getMyUser()!=null) {
            visibleCount = 0;
            for (Map.Entry<Integer, ViewGroup> entry : buttonsById.entrySet()) {
                Integer customId = entry.getKey();
                ViewGroup button = entry.getValue();
                ViewGroup me = (ViewGroup) button.getParent();

                // Ids with no stored preference keep their current visibility and are not counted.
                Integer prefValue = activity.deviceManager.prefValues.get(customId);
                if (prefValue != null) {
                    // For a presenter, the presenter toggle is skipped entirely, including its
                    // text update and the count.
                    boolean presenterCondition = (button.getId() == R.id.conf_setting_custom_102_presenter_btn && activity.getMyUser().isPresenter());
                    if (presenterCondition) {
                        continue;
                    }
                    // The row is shown and enabled when isLocked returns true for the id, and
                    // hidden otherwise.
                    setItemVisible(me, activity.deviceManager.isLocked(customId));
                    // The selected state follows the active state on every pass.
                    button.setSelected(activity.deviceManager.isActive(customId, prefValue));
                }
                ConfRoomUi.updateToggleBtnText(button);
            }
            // Example: if every row with a preference ends up hidden, visibleCount is 0 and the
            // whole custom section is set to GONE.
            activity.findViewById(R.id.conf_setting_custom).setVisibility(visibleCount <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Enabled state always follows visible. Only the visible branch restores full opacity and adds
     * to visibleCount.
     */
    void setItemVisible(View view, boolean visible) {
        view.setEnabled(visible);
        if (visible) {
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Registered only when activity is set, so the activity and the id tag are present here. The
     * first child must be a TextView; its text is set to on or off before updateToggleBtnText
     * runs.
     */
    View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            v.setSelected(!v.isSelected());
            boolean selected = v.isSelected();

            TextView textView = (TextView) ((ViewGroup) v).getChildAt(0);
            textView.setText(selected ? "on" : "off");
            int id = (int) v.getTag();
            activity.deviceManager.prefValues.put(id, selected ? 1 : 0);
            // Turning off id 108 also clicks the matching secondary-menu button when that button
            // is selected, so both end up off.
            if (id == 108) {
                View sharingBtn = activity.ui.secondaryMenu.customMenu.buttonViews.get(id);
                if (!selected && sharingBtn.isSelected()) { sharingBtn.performClick(); }
            }
            ConfRoomUi.updateToggleBtnText(v);
            // Saving comes after the prefValues update, so the new value is what gets stored.
            activity.deviceManager.saveValues();
            activity.ui.secondaryMenu.customMenu.refreshAllButtons();
        }
    };
    /**
     * Moves each row whose id appears in the device manager's button states to the front of the
     * container, in that map's iteration order, and makes it visible. Example: states for ids 11,
     * 999 and 1 put the row for 11 at index 0 and the row for 1 at index 1; 999 has no toggle and
     * is skipped. Each row must be a direct child of container.
     */
    public void reorderButtons() {
        int i = 0;
        for (Map.Entry<Integer, CustomButton> entry : activity.deviceManager.buttonStates.entrySet()) {
            CustomButton button = entry.getValue();
            View customButton = buttonsById.get(button.customButtonID);
            if (customButton != null) {
                ViewGroup parent = (ViewGroup) customButton.getParent();
                container.removeView(parent);
                container.addView(parent, i);
                setItemVisible(parent, true);
                i++; // Increment index only when button is found in the map
            }
        }
    }
}
