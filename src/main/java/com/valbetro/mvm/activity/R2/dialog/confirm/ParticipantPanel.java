/*
 * Drives the chat strip inside a ConfirmDialog, using the dialog's bound bottom layout. Typed text
 * goes through the activity's chat filter, is sent to the dialog's user with mvLib.sendTransMsg
 * and is then echoed locally through appendMessage. Received text enters through appendMessage
 * with send set to false. Both paths return early while the dialog has no user, and
 * setRequestPending can lock input.
 */
package com.valbetro.mvm.activity.R2.dialog.confirm;

import android.text.InputType;

import app.theme.ColorRole;
import app.theme.ThemeManager;
import app.databinding2.FtfChatBinding;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.chat.ChatAdapter;
import com.valbetro.mvm.activity.R2.chat.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class ParticipantPanel {

    ConfirmDialog model;
    A300_ConfRoomActivity activity;

    FtfChatBinding binding;

    /**
     * Read by appendMessage together with messageAdapter; both must be assigned before the first
     * message arrives.
     */
    List<ChatMessage> messages;
    ChatAdapter messageAdapter;

    public ParticipantPanel(A300_ConfRoomActivity activity, ConfirmDialog model) {

        this.activity = activity;
        this.model = model;

        binding = model.layout.bottomInclude;

        binding.messageView.setOnEditorActionListener(new SendOnEditorActionListener(this));
        // Empty text is ignored, and the field is cleared only after a send to model.user, so the
        // text stays when there is no user.
        binding.sendButton.setOnClickListener(v -> {
            String text = binding.messageView.getText().toString();
            if (text.isEmpty()) return;

            text = this.activity.popupManager.applyChatFilter(text);

            if (model.user != null) {
                this.activity.mvLib.sendTransMsg(model.user.getUserIndex(), text);
                appendMessage(true, text);
                binding.messageView.setText("");
            }
        });

        ThemeManager tm = ThemeManager.getInstance();
        ThemeManager.setFillAndStroke(
                binding.getRoot(), activity.getColor(R.color.NULL), tm.getColor(ColorRole.LEFT_BACK_BORDER),
                activity.getResources().getDimensionPixelSize(R.dimen.left_back_border));
        binding.messageBoxLayout.setBackgroundColor(tm.getColor(ColorRole.MODE_BOTTOM_BACK));
    }

    public void appendMessage(boolean send, String text) {

        if (StringUtils.isEmpty(text)) return;

        if (model.user == null) {
            return;
        }

        text = activity.popupManager.applyChatFilter(text);

        ChatMessage chat = new ChatMessage();
        chat.isSystem = false;
        chat.isPresider = activity.roomManager.isPresider(model.user);
        // Sender index and name come from the local user when send is true, otherwise from the
        // dialog's user.
        chat.userIndex = (send) ? activity.getMyUser().getUserIndex() : model.user.getUserIndex();
        chat.userName = (send) ? activity.getMyUser().getUserName() : model.user.getUserName();
        // Formatted to the minute, and compared as a string in the grouping step below.
        chat.time = new SimpleDateFormat("HH:mm").format(new Date());

        // Consecutive messages from the same user in the same minute show the time once: two
        // messages at 14:05 leave the time on the second only.
        if (messages.size() > 0) {
            ChatMessage prei = messages.get(messages.size() - 1);
            if (prei.userIndex == chat.userIndex &&
                    StringUtils.equals(prei.time, chat.time)) {
                prei.showTime = false;
            }
        }
        chat.text = text;
        messages.add(chat);
        messageAdapter.notifyDataSetChanged();

        // Scrolls to the newest message so it is visible.
        if (messages.size() > 0) {
            binding.recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * The chat is open while a join request waits for the presider. Disabling sets TYPE_NULL so
     * the soft keyboard has nothing to edit. It also dims the send button to half opacity.
     */
    public void setRequestPending(boolean enabledInput) {
        binding.messageView.setFocusable(enabledInput);
        binding.messageView.setFocusableInTouchMode(enabledInput);
        binding.messageView.setInputType(enabledInput ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
        binding.sendButton.setEnabled(enabledInput);
        binding.sendButton.setAlpha(enabledInput ? 1.0f : 0.5f);
    }
}
