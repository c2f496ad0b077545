/*
 * Shows a one-to-one chat window with a single target user. The caller passes in the message list,
 * and the dialog's adapter displays that same list. addMessage appends an entry and scrolls to it.
 * The send button filters the text, sends it to targetId with sendTransMsg, and then echoes it
 * locally as the user's own message. Focus on the input registers this dialog as the visible one
 * with activity.shareManager, and losing focus clears it. The constructor calls create(), so the
 * views and adapter exist before anyone calls addMessage.
 */
package com.valbetro.mvm.activity.R2.personalmsg;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialog;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.chat.ChatAdapter;
import com.valbetro.mvm.activity.R2.chat.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

import app.ui.theme.Logger;

public class PersonalMsgDialog extends BaseDialog {
    private final A300_ConfRoomActivity activity;
    private ConfUser target;
    private String title;
    private int targetId;
    private ChatAdapter adapter;
    /**
     * Held by reference and handed to the ChatAdapter, so appending here and calling
     * notifyDataSetChanged updates the list on screen.
     */
    private final List<ChatMessage> messages;

    // Controls
    public ViewGroup root;
    public ViewGroup msgBox;
    private ViewGroup titleBar;
    private TextView titleText;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    EditText input;
    ImageButton sendButton;

    /**
     * Needs onCreate to have run, because it uses adapter and recyclerView. Empty or null text is
     * ignored. Times are kept to the minute. If the previous entry is from the same user in the
     * same minute, that entry hides its time, so only the last entry in a run shows it. Example:
     * two messages from one user at 10:05 leave only the second showing 10:05.
     */
    public void addMessage(boolean isMine, String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        String msg = activity.popupManager.applyChatFilter(text);
        ChatMessage conf = new ChatMessage();
        conf.isSystem = false;
        conf.isPresider = activity.roomManager.isPresider(target);
        ConfUser user = isMine ? activity.getMyUser() : target;
        conf.userIndex = user.getUserIndex();
        conf.userName = user.getUserName();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        conf.time = formatter.format(new Date());
        if (messages.size() > 0) {
            ChatMessage beforeConf = messages.get(messages.size() - 1);
            if (beforeConf.userIndex == conf.userIndex && StringUtils.equals(beforeConf.time, conf.time)) {
                beforeConf.showTime = false;
            }
        }
        conf.text = msg;
        messages.add(conf);
        adapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }
    
    public PersonalMsgDialog(A300_ConfRoomActivity activity, ConfUser target, List<ChatMessage> messages) {
        super(activity);
        this.activity = activity;
        // Back and outside taps do not dismiss this dialog; only the close button does.
        this.setCancelable(false);
        this.target = target;
        this.title = activity.roomManager.getUserTitle(target);
        this.targetId = target.getUserIndex();
        
        this.messages = messages;
        
        // Runs onCreate immediately, so root is non-null as soon as the constructor returns.
        create();
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.a300_ui_dialog_personal_msg);
    
        // UI
        root = findViewById(R.id.dialog_personal_root);
        msgBox = findViewById(R.id.dialog_personal_msg_box);
        titleBar = findViewById(R.id.dialog_personal_title);
        titleText = findViewById(R.id.dialog_personal_title_text);
        closeButton = findViewById(R.id.dialog_personal_title_close_btn);
        sendButton = findViewById(R.id.dialog_personal_bottom_send_btn);
        input = findViewById(R.id.dialog_personal_bottom_edittext);
        recyclerView = findViewById(R.id.dialog_personal_recyclerview);
        
        // UI 설정
        ThemeManager colors = ThemeManager.getInstance();
        titleBar.setBackgroundColor(colors.getColor(ColorRole.POPUP_TITLE_BACK));
        titleText.setTextColor(colors.getColor(ColorRole.POPUP_TITLE_TEXT));
        ThemeManager.setImage(sendButton, ImageKey.left_edit_send);
        ViewGroup.LayoutParams params = msgBox.getLayoutParams();
        // The message box takes 30% of the screen width, for example 576 px on a 1920 px screen.
        params.width = (int)(activity.ui.screenWidth * 0.3f);
        msgBox.setLayoutParams(params);
    
        // LISTENER
        titleText.setText(title);
        adapter = new ChatAdapter(activity, messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    
        input.setOnFocusChangeListener((v, hasFocus) -> {
            Logger.d("onFocusChange", v.toString() + " " + hasFocus);
            // Gaining focus marks this dialog as the visible one; losing focus sets that back to
            // null, which lets other dialogs pop up again.
            activity.shareManager.setVisibleDialog(hasFocus ? this : null);
        });
        input.setOnEditorActionListener(new SendOnEnterListener(this));
        // A tap on the full-screen root outside the box hides the keyboard and drops focus, but
        // only while the activity reports an overlay showing.
        root.setOnClickListener(v -> {
            // 외부 클릭
            if (activity.isOverlayShowing()) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.clearFocus();
            }
        });
        // Unregisters this dialog and shows the remaining ones before dismissing itself.
        closeButton.setOnClickListener(v -> {
            // 닫기
            activity.shareManager.removeDialog(target);
            activity.shareManager.showAll();
            dismiss();
        });
        sendButton.setOnClickListener(v -> {
            String msg = input.getText().toString();
            // Empty input does nothing; after sending, the field is cleared for the next message.
            if (msg.isEmpty()) {
                return;
            }
            msg = activity.popupManager.applyChatFilter(msg);
            activity.mvLib.sendTransMsg(targetId, msg);
            addMessage(true, msg);
            input.setText("");
        });
    
        // The window fills the screen so root can catch taps outside msgBox, which is sized
        // separately above.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    
    @Override public void show() {
        super.show();
    }
}
