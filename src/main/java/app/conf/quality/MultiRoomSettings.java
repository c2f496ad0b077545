/*
 * Wires the multi-room settings panel: it finds its views under a root layout, turns taps and
 * picker choices into conference commands, and lets refresh() copy the activity's board settings
 * back into those views. The constructor must run first, since it builds the label arrays and
 * attaches one shared click listener. The toggles flip their own selected state and send the new
 * value right away. The picker buttons open a SelectListDialog, and each item id sent back is the
 * same index that refresh() later uses to choose a label. Every path relies on state held by the
 * conference activity.
 */
package app.conf.quality;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.media.ShmvUtil;
import app.dialog.SelectListDialog;
import app.model.UserRole;
import app.room.members.RoomManager;
import app.conf.status.ConfStatus;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;

import java.util.LinkedList;

import kr.bodanote.R;

public class MultiRoomSettings {
    /**
     * Stays null unless the constructor gets an A300_ConfRoomActivity; refresh() checks this field
     * and returns early when it is null.
     */
    A300_ConfRoomActivity activity = null;
    Context context;

    ViewGroup root;

    public TextView roomText;
    public EditText roomNameEdit;
    public EditText roomPasswordEdit;

    public ViewGroup confirmBtn;
    public ViewGroup showNoticeBtn;
    public ViewGroup autoInLeaveUser;
    public ViewGroup autoInLeaveUserBtn;
    public ViewGroup rotation;
    public ViewGroup rotationBtn;
    public ViewGroup hideBackgroundBtn;
    public ViewGroup micStateBtn;
    public ViewGroup micPresenterBtn;
    public ViewGroup micPresenter1Btn;
    public ViewGroup micPresenter2Btn;

    public TextView micStateTxt;
    public TextView micPresenterTxt;
    public TextView micPresenter1Txt;
    public TextView micPresenter2Txt;

    public ViewGroup oneVideoOneVoice;
    public ViewGroup oneVideoOneVoiceBtn;

    /**
     * Labels for the three pickers. Each item id equals its array index, and refresh() maps stored
     * settings back through these same indexes.
     */
    private String[] micJoinOptions;
    private String[] presenterRoleOptions;
    private String[] presenterMicOptions;

    public MultiRoomSettings(Context context, ViewGroup root) {
        this.context = context;

        // The option arrays are filled only in this branch. With any other Context both they and
        // activity stay null.
        if (context instanceof A300_ConfRoomActivity) {
            this.activity = (A300_ConfRoomActivity) context;

            micJoinOptions = new String[]{
                    activity.getString(R.string.LANG_SETTING_JOIN_MIC_NORMAL),
                    activity.getString(R.string.LANG_SETTING_JOIN_MIC_OFF),
                    activity.getString(R.string.LANG_SETTING_JOIN_MIC_ON),
            };

            presenterRoleOptions = new String[]{
                activity.getString(R.string.LANG_SETTING_PRESENTER_ROLE_PRESIDER_APPROVAL),
                activity.getString(R.string.LANG_SETTING_PRESENTER_ROLE_IMMEDIATELY)
            };

            presenterMicOptions = new String[]{
                activity.getString(R.string.LANG_SETTING_PRESENTER_MIC_MAINTAIN_STATE),
                activity.getString(R.string.LANG_SETTING_PRESENTER_MIC_ON)
            };
        }

        this.root = root;

        AppSettings.init(this.context);

        roomText = (TextView) this.root.findViewById(R.id.conf_setting_multi_room_text);
        roomNameEdit = (EditText) this.root.findViewById(R.id.conf_setting_multi_room_name);
        roomPasswordEdit = (EditText) this.root.findViewById(R.id.conf_setting_multi_room_password);

        confirmBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_confirm);
        showNoticeBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_show_notice);
        autoInLeaveUser = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_auto_in_leave_user);
        autoInLeaveUserBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_auto_in_leave_user_btn);
        rotation = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_rotation);
        rotationBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_rotation_btn);
        ViewGroup hideBackground = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_hide_background);
        hideBackgroundBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_hide_background_btn);
        micStateBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_mic_state_btn);
        micPresenterBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_mic_presenter_btn);
        micPresenter1Btn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_mic_presenter_1_btn);
        micPresenter2Btn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_mic_presenter_2_btn);

        micStateTxt = (TextView) this.root.findViewById(R.id.conf_setting_multi_room_mic_state_txt);
        micPresenterTxt = (TextView) this.root.findViewById(R.id.conf_setting_multi_room_mic_presenter_txt);
        micPresenter1Txt = (TextView) this.root.findViewById(R.id.conf_setting_multi_room_mic_presenter_1_txt);
        micPresenter2Txt = (TextView) this.root.findViewById(R.id.conf_setting_multi_room_mic_presenter_2_txt);

        oneVideoOneVoice = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_one_video_one_voice);
        oneVideoOneVoiceBtn = (ViewGroup) this.root.findViewById(R.id.conf_setting_multi_room_one_video_one_voice_btn);

        // All ten buttons share one listener, which tells them apart by reference. clickListener
        // is a field initializer, so it is already assigned when this constructor body runs.
        confirmBtn.setOnClickListener(clickListener);
        showNoticeBtn.setOnClickListener(clickListener);
        autoInLeaveUserBtn.setOnClickListener(clickListener);
        rotationBtn.setOnClickListener(clickListener);
        hideBackgroundBtn.setOnClickListener(clickListener);
        micStateBtn.setOnClickListener(clickListener);
        micPresenterBtn.setOnClickListener(clickListener);
        micPresenter1Btn.setOnClickListener(clickListener);
        micPresenter2Btn.setOnClickListener(clickListener);
        oneVideoOneVoiceBtn.setOnClickListener(clickListener);

        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action in either field, whatever its actionId, goes through the same
                // confirm branch as a tap on the confirm button.
                MultiRoomSettings.this.confirmBtn.performClick();
                // Returning false leaves the action unconsumed, so the EditText's default handling
                // for it still runs after the confirm.
                return false;
            }
        };

        roomNameEdit.setOnEditorActionListener(onEditorActionListener);
        roomPasswordEdit.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Copies activity.settings.boardSettings and the current presenter seat into the panel's
     * toggles and labels, then refreshes the activity's settingPanel.
     */
    public void refresh() {
        // Does nothing when built without the conference activity or before board settings exist,
        // so the views keep whatever state they had.
        if (activity == null || activity.settings.boardSettings == null) return;

        BoardSettings options = activity.settings.boardSettings;

        showNoticeBtn.setSelected(options.showNotice);
        ConfRoomUi.updateToggleBtnText(showNoticeBtn);

        // An unavailable option hides its whole row with GONE. The toggle's selected state is
        // still updated, so it is correct if the row appears later.
        autoInLeaveUser.setVisibility(options.autoInLeaveUserAvailable ? View.VISIBLE : View.GONE);
        autoInLeaveUserBtn.setSelected(options.autoInLeaveUser);
        ConfRoomUi.updateToggleBtnText(autoInLeaveUserBtn);

        rotation.setVisibility(options.rotationAvailable ? View.VISIBLE : View.GONE);
        rotationBtn.setSelected(options.rotation);
        ConfRoomUi.updateToggleBtnText(rotationBtn);

        // joinMicMode is read as a direct index into micJoinOptions, the same id the mic picker
        // sends.
        micStateTxt.setText(micJoinOptions[options.joinMicMode]);

        ConfStatus seat = null;

        RoomManager roomManager = activity.roomManager;

        // Without a room manager, seat stays null and the label shows the "not used" text.
        if (roomManager != null) {
            seat = roomManager.getGroup(activity.getMyUserLevel()).findSeat(UserRole.발표자);
        }

        if (seat != null) {
            // Seat levels start at 0 and labels start at 1, matching the picker: level 2 shows as
            // seat 3.
            micPresenterTxt.setText(activity.getString(R.string.LANG_SETTING_PRESENTER_SEAT, seat.getLevel() + 1));
        } else {
            micPresenterTxt.setText(activity.getString(R.string.LANG_NOUSE));
        }

        // presenterMicOn true selects index 1, the same id the presenter mic picker sends for that
        // option.
        if (options.presenterMicOn) {
            micPresenter2Txt.setText(presenterMicOptions[1]);
        } else {
            micPresenter2Txt.setText(presenterMicOptions[0]);
        }

        // presenterRoleImmediate true selects index 1, the id the role picker sends for immediate
        // assignment.
        if (options.presenterRoleImmediate) {
            micPresenter1Txt.setText(presenterRoleOptions[1]);
        } else {
            micPresenter1Txt.setText(presenterRoleOptions[0]);
        }

        // The row is visible only when both flags are true; if either is false it is GONE.
        oneVideoOneVoice.setVisibility(options.oneVideoOneVoiceSupported && options.oneVideoOneVoiceAllowed ? View.VISIBLE : View.GONE);
        oneVideoOneVoiceBtn.setSelected(options.oneVideoOneVoice);
        ConfRoomUi.updateToggleBtnText(oneVideoOneVoiceBtn);

        // Runs only after this panel's own views are updated, so the settings panel refresh comes
        // last.
        activity.ui.settingPanel.refresh();
    }

    /**
     * send msgid:conf_Seat cmd:0 -> 발표자 좌석 사용 안함
     *          type:role
     *          type:default 값
     *
     * send msgid:conf_Seat cmd:1 -> 발표자 좌석 지정
     *          type:role
     *          type:default 값
     *
     * send msgid:conf_Seat cmd:2 -> 발표자를 특정 좌석으로 바로 지정
     *          type:role
     *          type:default 값
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches are chosen by identity with the button fields. A view that matches none of
            // them does nothing.
            if (v == confirmBtn) {
                roomNameEdit.clearFocus();
                roomPasswordEdit.clearFocus();

                // Focus is cleared and the keyboard hidden before the permission check, so both
                // happen even when the edit is refused.
                activity.popupManager.hideKeyboard(activity);

                // Users who fail this check cannot change anything here: they get a toast and both
                // fields are reset to the stateTracker values, discarding their edits.
                if (activity.roomManager.currentUserHasPermission(16384)) {
                    String roomName = roomNameEdit.getText().toString();
                    String roomPassword = roomPasswordEdit.getText().toString();
                    boolean isChange = false;
                    boolean isChange1 = false;

                    // An empty name is replaced by the current title, so the comparison below
                    // finds them equal and no title is sent. The password gets no such
                    // substitution, so clearing it sends an empty password when the current one
                    // differs.
                    if (roomName.isEmpty()) {
                        roomName = activity.stateTracker.getTitle();
                        roomNameEdit.setText(activity.stateTracker.getTitle());
                    }

                    // Title and password are compared and sent separately, so changing only the
                    // password sends one message.
                    if (!activity.stateTracker.getTitle().equals(roomName)) {
                        activity.mvLib.sendConfTitle(roomName);
                        isChange = true;
                    }

                    if (!activity.stateTracker.getPassword().equals(roomPassword)) {
                        activity.mvLib.sendConfPassword(roomPassword);
                        isChange1 = true;
                    }

                    // One toast covers one or both changes; if neither changed, nothing is shown.
                    if (isChange || isChange1) {
                        ShmvUtil.showToast(activity.getString(R.string.LANG_CHANGED));
                    }
                } else {
                    ShmvUtil.showToast(activity.getString(R.string.LANG_MSG_DISABLE_HOST));

                    roomNameEdit.setText(activity.stateTracker.getTitle());
                    roomPasswordEdit.setText(activity.stateTracker.getPassword());
                }
            } else if (v == showNoticeBtn) {
                // The selection is flipped before it is read, so isSelected() now holds the new
                // state to send. The button shows that state before any reply; the next refresh()
                // overwrites it from board settings.
                v.setSelected(!v.isSelected());

                if (v.isSelected()) {
                    // Unlike the other toggles, show-notice is sent through layoutParser.setOption
                    // with an extra argument. Selected sends 1 and cleared sends 0.
                    activity.layoutParser.setOption(4336, 2, 1);
                } else {
                    activity.layoutParser.setOption(4336, 2, 0);
                }

                ConfRoomUi.updateToggleBtnText(v);
            } else if (v == autoInLeaveUserBtn) {
                // Same flip-then-send pattern, sent through mvLib.sendConfOption as 1 or 0.
                v.setSelected(!v.isSelected());

                if (v.isSelected()) {
                    activity.mvLib.sendConfOption(8544, 1);
                } else {
                    activity.mvLib.sendConfOption(8544, 0);
                }

                ConfRoomUi.updateToggleBtnText(v);
            } else if (v == rotationBtn) {
                // Same flip-then-send pattern as above, with 1 for selected and 0 for cleared.
                v.setSelected(!v.isSelected());

                if (v.isSelected()) {
                    activity.mvLib.sendConfOption(4608, 1);
                } else {
                    activity.mvLib.sendConfOption(4608, 0);
                }

                ConfRoomUi.updateToggleBtnText(v);
            } else if (v == hideBackgroundBtn) {
                // Same pattern again: the flipped state goes out as 1 or 0.
                v.setSelected(!v.isSelected());

                if (v.isSelected()) {
                    activity.mvLib.sendConfOption(4752, 1);
                } else {
                    activity.mvLib.sendConfOption(4752, 0);
                }

                ConfRoomUi.updateToggleBtnText(v);
            }  else if (v == micStateBtn) {
                LinkedList<SelectListDialog.SelectListItem> items = new LinkedList<>();

                for (int i = 0; i < micJoinOptions.length; i++) {
                    // The entry whose index equals the stored joinMicMode is marked as the current
                    // choice.
                    items.add(new SelectListDialog.SelectListItem(i, micJoinOptions[i], activity.settings.boardSettings.joinMicMode == i));
                }

                final SelectListDialog dialog = new SelectListDialog(activity);
                dialog.setTitle(activity.getString(R.string.LANG_SETTING_JOIN_MIC));

                dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemId) {
                        // itemId is 0, 1 or 2, matching the micJoinOptions index that refresh()
                        // later shows.
                        activity.layoutParser.setOption(4144, 1, itemId);
                        dialog.dismiss();
                    }
                });

                dialog.showItems(items);
            } else if (v == micPresenterBtn) {
                // Id for the "not used" entry. It stays distinct from the seat ids added below,
                // which run from 0 up to seatCount - 1.
                final int removeIndex = 999;
                // The presenter seat is looked up once, when the dialog opens. The item handler
                // acts on this snapshot, not on the seat at the time of the tap.
                final ConfStatus seat = activity.roomManager.getGroup(activity.getMyUserLevel()).findSeat(UserRole.발표자);

                LinkedList<SelectListDialog.SelectListItem> items = new LinkedList<>();

                // "Not used" goes first in the list, before any seat.
                items.add(new SelectListDialog.SelectListItem(removeIndex, activity.getString(R.string.LANG_NOUSE)));

                for (int i = 0; i < activity.videoLayoutManager.seatCount; i++) {
                    // Seats for which isMonitoring returns true at the user's level are left out,
                    // so ids can skip. For example, with seatCount 4 and seat 2 excluded, the list
                    // has ids 0, 1, 3 labeled 1, 2, 4.
                    if (!activity.roomManager.isMonitoring(i, activity.getMyUserLevel())) {
                        items.add(new SelectListDialog.SelectListItem(i, activity.getString(R.string.LANG_SETTING_PRESENTER_SEAT, i + 1)));
                    }
                }

                final SelectListDialog dialog = new SelectListDialog(activity);
                dialog.setTitle(activity.getString(R.string.LANG_SETTING_PRESENTER));

                dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemId) {
                        // "Not used" sends cmd 0 for the existing presenter seat, carrying its
                        // occupant's id and name, or empty strings if it is vacant. If there is no
                        // presenter seat, nothing is sent.
                        if (itemId == removeIndex) {
                            if (seat != null) {
                                int place = seat.getLevel();
                                String sender = seat.getUser() == null ? "" : seat.getUser().getUserId();
                                String ip = seat.getUser() == null ? "" : seat.getUser().getUserName();
                                activity.mvLib.sendConfSeat(place, UserRole.발표자.getValue(), sender, ip, 0);
                            }
                        } else {
                            // The chosen seat index is stored locally before the command is sent.
                            // This happens only on the assign path.
                            activity.settings.boardSettings.presenterSeat = itemId;

                            // With no current presenter seat, cmd 1 assigns one. Otherwise cmd 2
                            // reassigns it and passes along the current occupant's id and name, if
                            // any.
                            if (seat == null) {
                                activity.mvLib.sendConfSeat(itemId, UserRole.발표자.getValue(), "", "", 1);
                            } else {
                                if (seat.getUser() == null) {
                                    activity.mvLib.sendConfSeat(itemId, UserRole.발표자.getValue(), "", "", 2);
                                } else {
                                    String sender = seat.getUser().getUserId();
                                    String ip = seat.getUser().getUserName();
                                    activity.mvLib.sendConfSeat(itemId, UserRole.발표자.getValue(), sender, ip, 2);
                                }
                            }
                        }

                        // Runs after every choice, including "not used" with no presenter seat,
                        // when nothing was sent.
                        activity.ui.secondaryMenu.customMenu.refreshAllButtons();
                        dialog.dismiss();
                    }
                });

                dialog.showItems(items);
            } else if (v == micPresenter1Btn) {
                // Unlike the mic picker, these items carry no current-choice flag.
                LinkedList<SelectListDialog.SelectListItem> items = new LinkedList<>();

                for (int i = 0; i < presenterRoleOptions.length; i++) {
                    items.add(new SelectListDialog.SelectListItem(i, presenterRoleOptions[i]));
                }

                final SelectListDialog dialog = new SelectListDialog(activity);
                dialog.setTitle(activity.getString(R.string.LANG_SETTING_PRESENTER_ROLE));

                dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemId) {
                        // Role choices use layoutParser.setOption with the same first argument as
                        // the presenter mic picker but a second argument of 3 instead of 2.
                        activity.layoutParser.setOption(4368, 3, itemId);
                        dialog.dismiss();
                    }
                });

                dialog.showItems(items);
            } else if (v == micPresenter2Btn) {
                LinkedList<SelectListDialog.SelectListItem> items = new LinkedList<>();

                for (int i = 0; i < presenterMicOptions.length; i++) {
                    items.add(new SelectListDialog.SelectListItem(i, presenterMicOptions[i]));
                }

                final SelectListDialog dialog = new SelectListDialog(activity);
                dialog.setTitle(activity.getString(R.string.LANG_SETTING_PRESENTER_MIC));

                dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemId) {
                        // itemId 0 or 1 indexes presenterMicOptions. Index 1 is what refresh()
                        // shows when presenterMicOn is true.
                        activity.layoutParser.setOption(4368, 2, itemId);
                        dialog.dismiss();
                    }
                });

                dialog.showItems(items);
            } else if (v == oneVideoOneVoiceBtn) {
                // Flip-then-send again, but the state is turned into an int first and sent in one
                // call.
                v.setSelected(!v.isSelected());

                int value = 0;

                if (v.isSelected()) {
                    value = 1;
                }

                activity.mvLib.sendConfOption(4262, value);

                ConfRoomUi.updateToggleBtnText(v);
            }
        }
    };

    /**
     * Shows or hides the three presenter rows as a group. Only afterwards, and only when
     * penRoomManager is active, are the secondary menu's buttons refreshed.
     */
    public void setPresenterVisible(boolean bVisible) {
        if (bVisible == true) {
            micPresenterBtn.setVisibility(View.VISIBLE);
            micPresenter1Btn.setVisibility(View.VISIBLE);
            micPresenter2Btn.setVisibility(View.VISIBLE);
        } else {
            micPresenterBtn.setVisibility(View.GONE);
            micPresenter1Btn.setVisibility(View.GONE);
            micPresenter2Btn.setVisibility(View.GONE);
        }

        if (activity.penRoomManager.active) {
            activity.ui.secondaryMenu.customMenu.refreshAllButtons();
        }
    }
}
