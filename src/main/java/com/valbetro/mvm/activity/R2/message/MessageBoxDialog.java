/*
 * Shows a message box whose buttons, labels, "don't show again" checkbox, input field and
 * auto-hide timer are driven by a MessageBoxInfo. Call setup with the info and button definitions
 * before show; show does nothing while no info is set. Showing sets the activity's
 * dialogManager.deferred flag. Dismissing clears that flag and asks dialogManager to show its next
 * queued box. Each button either calls its stored listener with this dialog or, with no listener,
 * simply dismisses. The checkbox writes into the shared MessageBoxInfo, so the choice carries over
 * to later show calls with the same info.
 */
package com.valbetro.mvm.activity.R2.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.core.AppConfig;
import app.dialog.BaseDialog;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

/**
 * 메시지박스 다이얼로그
 */
public class MessageBoxDialog extends BaseDialog {

    private final A300_ConfRoomActivity activity;
    /**
     * The same object passed to setup; dismiss and the checkbox handler write dontShowAgain and
     * visible back into it, so whoever holds this info sees those changes.
     */
    private MessageBoxInfo info;

    TextView messageText;
    EditText inputEditText;
    ViewGroup checkboxContainer;
    ImageView checkboxImage;
    Group button1Group, button2Group, button3Group;
    TextView button1Text, button2Text, button3Text;
    /**
     * Copied from the MessageBoxButton arguments in setup; a null listener makes its button close
     * the dialog instead of calling back.
     */
    public MessageBoxButton.ButtonListener positiveListener, negativeListener,neutralListener;


    public MessageBoxInfo getInfo() {

        return info;
    }

    public MessageBoxDialog(A300_ConfRoomActivity activity) {

        super(activity);
        this.activity = activity;
        // create() forces onCreate to run now, so the views are already bound when setup, called
        // after construction, touches them.
        create();
        // Back key and outside touches cannot close the box; only a button or the auto-hide timer
        // can.
        setCancelable(false);
    }

    @Override
    public void dismiss() {

        // 「다시 보기 않기」 checkbox에 체크가 된 경우, 표시 안 함.
        if(checkboxImage.isSelected()) info.dontShowAgain = true;

        // 자동 숨김 타이머 제거
        if(info.autoHideSec > 0) handler.removeMessages(0);
        // Both flags are cleared before super.dismiss and showNextQueued, so a queued dialog shown
        // next is not held back by this one's deferred state.
        activity.dialogManager.deferred = false;
        info.visible = false;

        super.dismiss();
        activity.dialogManager.showNextQueued();
    }


    /**
     * 버튼, 클릭 리스너 셋업 등의 초기 설정
     * @param info  버튼 구성을 결정하는 값을 포함한 메시지박스 정보
     * @param positive  첫 번째 버튼의 리스너 및 버튼 문구
     * @param negative  [선택 사항] 두 번째 버튼의 리스너 및 버튼 문구
     * @param neutral   [선택 사항] 세 번째 버튼의 리스너 및 버튼 문구
     */
    public void setup(MessageBoxInfo info,
                      MessageBoxButton positive,
                      MessageBoxButton negative,
                      MessageBoxButton neutral) {

        // 버튼 설정
        this.info = info;
        // Layouts 2–5 use fixed labels and ignore the button texts passed in; 1 uses the caller's
        // texts. Any other value leaves button visibility and labels untouched. Example: 4 shows
        // Yes and No and hides the third button.
        switch (info.buttonLayout) {
            case 2: // 「OK」
                button1Group.setVisibility(View.VISIBLE);
                button1Text.setText(activity.getString(R.string.LANG_OK));
                button2Group.setVisibility(View.GONE);
                button3Group.setVisibility(View.GONE);
                break;

            case 3: // 「OK」, 「Cancel」
                button1Group.setVisibility(View.VISIBLE);
                button1Text.setText(activity.getString(R.string.LANG_OK));
                button2Group.setVisibility(View.VISIBLE);
                button2Text.setText(activity.getString(R.string.LANG_CANCEL));
                button3Group.setVisibility(View.GONE);
                break;

            case 4:  //「Yes」, 「No」
                button1Group.setVisibility(View.VISIBLE);
                button1Text.setText(activity.getString(R.string.LANG_YES));
                button2Group.setVisibility(View.VISIBLE);
                button2Text.setText(activity.getString(R.string.LANG_NO));
                button3Group.setVisibility(View.GONE);
                break;

            case 5:  //「Yes」, 「No」, 「Cancel」
                button1Group.setVisibility(View.VISIBLE);
                button1Text.setText(activity.getString(R.string.LANG_YES));
                button2Group.setVisibility(View.VISIBLE);
                button2Text.setText(activity.getString(R.string.LANG_NO));
                button3Group.setVisibility(View.VISIBLE);
                button3Text.setText(activity.getString(R.string.LANG_CANCEL));
                break;

            // positive is dereferenced here and again when listeners are copied, so it must be
            // non-null for every layout; only negative and neutral may be null.
            case 1: // 사용자 지정
                if(positive.text == null)
                    positive.text = activity.getString(R.string.LANG_YES);
                if(negative != null && negative.text == null)
                    negative.text = activity.getString(R.string.LANG_NO);
                if(neutral != null && neutral.text == null)
                    neutral.text = activity.getString(R.string.LANG_CANCEL);
                // The number of visible buttons follows the optional arguments: a neutral button
                // passed without a negative one is not shown, and only one button appears.
                if(negative == null) {
                    button1Group.setVisibility(View.VISIBLE);
                    button1Text.setText(positive.text);
                    button2Group.setVisibility(View.GONE);
                    button3Group.setVisibility(View.GONE);
                }
                else {
                    if(neutral == null) {
                        button1Group.setVisibility(View.VISIBLE);
                        button1Text.setText(positive.text);
                        button2Group.setVisibility(View.VISIBLE);
                        button2Text.setText(negative.text);
                        button3Group.setVisibility(View.GONE);
                    }
                    else {
                        button1Group.setVisibility(View.VISIBLE);
                        button1Text.setText(positive.text);
                        button2Group.setVisibility(View.VISIBLE);
                        button2Text.setText(negative.text);
                        button3Group.setVisibility(View.VISIBLE);
                        button3Text.setText(neutral.text);
                    }
                }
                break;
        }

        // 「다시 보지 않기」 checkbox 표시 여부
        if(info.showNeverSeeAgainBtn) {
            checkboxContainer.setVisibility(View.VISIBLE);
        }

        // 버튼 클릭 리스너 설정
        positiveListener = positive.listener;
        // The optional buttons may be null, so their listeners fall back to null, and those
        // buttons simply dismiss.
        negativeListener = (negative == null) ? null : negative.listener;
        neutralListener = (neutral == null) ? null : neutral.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a300_ui_dialog_message_box);

        ViewGroup window = findViewById(R.id.message_box_window);

        messageText = findViewById(R.id.message_box_msg);
        inputEditText = findViewById(R.id.message_box_input_edittext);
        checkboxContainer = findViewById(R.id.message_box_checkbox);
        checkboxImage = findViewById(R.id.message_box_checkbox_img);
        TextView checkboxText = findViewById(R.id.message_box_checkbox_text);
        // Toggles the selected state and mirrors it to dontShowAgain immediately, so unchecking
        // before closing clears the flag again.
        checkboxContainer.setOnClickListener(v -> {
            boolean selected = checkboxImage.isSelected();
            checkboxImage.setSelected(!selected);
            info.dontShowAgain = !selected;
        });
        button1Group = findViewById(R.id.message_box_btn1);
        button1Text = findViewById(R.id.message_box_btn1_text);
        button2Group = findViewById(R.id.message_box_btn2);
        button2Text = findViewById(R.id.message_box_btn2_text);
        button3Group = findViewById(R.id.message_box_btn3);
        button3Text = findViewById(R.id.message_box_btn3_text);

        // When a listener is set, it gets this dialog and must dismiss it itself if the box should
        // close.
        button1Text.setOnClickListener(v -> {

            if (positiveListener == null)
                dismiss();
            else
                positiveListener.onClick(this);
        });

        button2Text.setOnClickListener(v -> {

            if (negativeListener == null)
                dismiss();
            else
                negativeListener.onClick(this);
        });

        button3Text.setOnClickListener(v -> {

            if (neutralListener == null)
                dismiss();
            else
                neutralListener.onClick(this);
        });


        ThemeManager theme = ThemeManager.getInstance();

        // 다시보지 않기 이미지 선택
        ThemeManager.setImageWithStates(checkboxImage, ImageKey.popup_check);


        button1Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));
        button2Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));
        button3Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));
    }


    /**
     * 메시지박스 정보에 따라 다이얼로그를 표시
     */
    @Override
    public void show() {
        
        // Guards against show being called before setup has assigned an info.
        if(info == null)
            return;

        Activity current = activity;
        // Nothing is shown once the activity is finishing, or while the app is paused.
        if (current == null || current.isFinishing() || AppConfig.isPaused())
            return;


        // Once dontShowAgain is set, every later show returns here silently, without setting
        // deferred or starting the timer.
        if(info.dontShowAgain)
            return;

        // 입력 타입이 1이면 입력창 표시
        if(info.inputType == 1) {
            inputEditText.setVisibility(View.VISIBLE);
        }

        super.show();
        // Set only after the dialog is actually shown; dismiss resets it.
        activity.dialogManager.deferred = true;
        // 자동 숨김 타이머 추가
        if(info.autoHideSec > 0)
            handler.sendEmptyMessageDelayed(0, info.autoHideSec * 1000);
    }
    /**
     * Handles the auto-hide message. The isShowing check keeps a late message from calling dismiss
     * on a box that is already closed. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 0 && isShowing())
                dismiss();
            return false;
        }
    });
}
