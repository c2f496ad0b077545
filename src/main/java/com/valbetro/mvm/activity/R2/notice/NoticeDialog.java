/*
 * Shows the room notice in a popup that is either read-only or editable, and sends edits or
 * deletions to the room. The constructor calls create(), so onCreate builds the binding and
 * applies editMode before the caller can use setEditMode or setNoticeText, which both need the
 * binding. In edit mode the first button cancels, the second clears the notice after a
 * confirmation, and the third sends the typed text through activity.mvLib.sendNoticeMsg. When
 * broadcastNotice is 1, the notice is also shown locally. show() holds the popup back while the
 * activity's main or sub dialog is visible and records this in suspended, so the caller can try
 * again later.
 */
package com.valbetro.mvm.activity.R2.notice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.media.ShmvUtil;
import app.databinding2.PopupNoticeBinding;
import app.dialog.BaseDialog;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class NoticeDialog extends BaseDialog {
    private final A300_ConfRoomActivity activity;
    private PopupNoticeBinding binding;
    /**
     * True only while the last show() call was held back by another visible dialog; a show() that
     * goes through resets it to false.
     */
    private boolean suspended = false;

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * 편집 모드
     */
    private boolean editMode = false;

    public NoticeDialog(A300_ConfRoomActivity activity, boolean isEditable) {
        super(activity);
        this.activity = activity;
        // Stored before create() so that onCreate can apply it once the views exist.
        editMode = isEditable;

        setCanceledOnTouchOutside(false);
        create();
    }

    /**
     * In edit mode the send button starts disabled at half alpha, and only the text watcher
     * enables it. The caret goes to the end of the existing text and the keyboard is opened.
     * Leaving edit mode hides the delete and send buttons and locks the text field.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            binding.firstButton.setText(activity.getString(R.string.LANG_CANCEL));
            binding.secondButtonLayout.setVisibility(View.VISIBLE);
            binding.thirdButtonLayout.setVisibility(View.VISIBLE);
            binding.thirdButton.setEnabled(false);
            binding.thirdButton.setAlpha(0.5f);
            binding.messageView.setEnabled(true);
            binding.messageView.setSelection(binding.messageView.length());
            binding.messageView.requestFocus();
            ShmvUtil.showKeyboard(activity);
        } else {
            binding.firstButton.setText(activity.getString(R.string.LANG_OK));
            binding.secondButtonLayout.setVisibility(View.GONE);
            binding.thirdButtonLayout.setVisibility(View.GONE);
            binding.messageView.setEnabled(false);
        }
    }

    public void setNoticeText(String msg) {
        // Null becomes an empty string, so the field is cleared rather than handed null.
        if (msg == null) {
            msg = "";
        }
        binding.messageView.setText(msg);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PopupNoticeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Fixed width from a dimension resource and full height; ADJUST_RESIZE makes the keyboard
        // shrink the window instead of covering the text field.
        getWindow().setLayout(activity.getResources().getDimensionPixelSize(R.dimen.popup_notice_width), ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 팝업 배색
        ThemeManager colors = ThemeManager.getInstance();
        binding.titleLayout.setBackgroundColor(colors.getColor(ColorRole.POPUP_TITLE_BACK));
        binding.titleText.setTextColor(colors.getColor(ColorRole.POPUP_TITLE_TEXT));
        binding.firstButton.setBackgroundColor(colors.getColor(ColorRole.POPUP_NOTICE_BOTTOM_BTN_BACK));
        binding.firstButton.setTextColor(colors.getColor(ColorRole.POPUP_NOTICE_BOTTOM_BTN_TEXT));
        binding.secondButton.setBackgroundColor(colors.getColor(ColorRole.POPUP_NOTICE_BOTTOM_BTN_BACK));
        binding.secondButton.setTextColor(colors.getColor(ColorRole.POPUP_NOTICE_BOTTOM_BTN_TEXT));
        binding.thirdButton.setBackgroundColor(colors.getColor(ColorRole.POPUP_NOTICE_BOTTOM_BTN_BACK));
        binding.thirdButton.setTextColor(colors.getColor(ColorRole.POPUP_NOTICE_BOTTOM_BTN_TEXT));

        // Registered before setEditMode runs, so later setText calls from setNoticeText also go
        // through the watcher.
        binding.messageView.addTextChangedListener(textWatcher);

        binding.firstButton.setOnClickListener(v -> {
            // 취소
            dismiss();
        });

        binding.secondButton.setOnClickListener(v -> {
            // 삭제 함
            String notice = binding.messageView.getText().toString();
            // If the field is already empty there is nothing to delete, so no confirmation is
            // shown.
            if (StringUtils.isEmpty(notice)) {
                return;
            }

            activity.showDialog(activity.getString(R.string.LANG_MSG_DEL_NOTICE), dialog1 -> {
                // Deletion is sent as an empty notice, with the same arguments the send button
                // uses.
                activity.mvLib.sendNoticeMsg(1, 0, 0, activity.roomManager.getRoomId(), "");
                if (activity.settings.config.broadcastNotice == 1) {
                    activity.ui.noticeManager.showNotice(false, "");
                }
                setNoticeText("");
                dismiss();
            }, dialog2 -> {});
        });

        binding.thirdButton.setOnClickListener(v -> {
            // 확인 보내기
            String notice = binding.messageView.getText().toString();

            // The text is sent exactly as typed, with no filtering or trimming here.
            activity.mvLib.sendNoticeMsg(1, 0, 0, activity.roomManager.getRoomId(), notice);
            if (activity.settings.config.broadcastNotice == 1) {
                activity.ui.noticeManager.showNotice(true, notice);
            }
            dismiss();
        });

        // Applied last, after colors and listeners are set up, so the button states match the mode
        // passed to the constructor.
        setEditMode(editMode);
    }

    @Override public void show() {
        if (activity.ui.mainDialog.isShowing() || activity.ui.subDialog.isShowing()) {
            // 다른 다이얼로그가 보이고 있으면 show 하지 않고 보류한다
            suspended = true;
            return;
        }
        suspended = false;
        super.show();
    }

    /**
     * afterTextChanged ignores empty text and enables the send button once the text differs from
     * roomManager.statusText. The watcher never disables it again. For example, if statusText is
     * "A", typing "AB" enables the button, and deleting back to "A" leaves it enabled.
     */
    TextWatcher textWatcher = new TextWatcher () {
        @Override public void beforeTextChanged(CharSequence charSequence, int i,
                                                int i1, int i2) {
        }
        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
        @Override public void afterTextChanged(Editable editable) {
            if (editable == null || editable.length() == 0) {
                return;
            }

            if (!StringUtils.equals(activity.roomManager.statusText, editable.toString())) {
                binding.thirdButton.setEnabled(true);
                binding.thirdButton.setAlpha(1.0f);
            }
        }
    };
}
