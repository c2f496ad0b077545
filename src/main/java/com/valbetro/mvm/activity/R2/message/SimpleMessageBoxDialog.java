package com.valbetro.mvm.activity.R2.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;
import app.dialog.BaseDialog;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

/**
 * 예외상황에서 사용하는 간단한 메시지박스 다이얼로그
 */
public class SimpleMessageBoxDialog extends BaseDialog {

    private final A300_ConfRoomActivity activity;
    private MessageBoxInfo info;

    TextView messageText;
    EditText inputEditText;
    ViewGroup checkboxContainer;
    ImageView checkboxImage;
    Group button1Group, button2Group, button3Group;
    TextView button1Text, button2Text, button3Text;
    private MessageBoxButton.ButtonListener positiveListener, negativeListener, neutralListener;

    /**
     * 표시 되었는지를 알리는 플래그
     */
    public boolean displayed = false;


    public MessageBoxInfo getInfo() {

        return info;
    }

    /**
     * Needs setInfo() before setup() or dismiss(), as both read info without a null check.
     */
    public SimpleMessageBoxDialog(A300_ConfRoomActivity activity) {

        super(activity);
        this.activity = activity;
        create();
        setCancelable(false);
    }

    @Override
    public void dismiss() {

        //  「다시 보기 않기」 checkbox에 체크가 된 경우, 표시 안 함.
        if(checkboxImage.isSelected())
            info.dontShowAgain = true;

        // 자동 숨김 타이머 제거
        if(info.autoHideSec > 0)
            handler.removeMessages(0);
        // Lifts the hold that show() set in menuManager and clears displayed, so the same instance
        // can be shown again.
        activity.menuManager.deferred = false;
        displayed = false;

        super.dismiss();
        // Runs after super.dismiss(), so at most one queued dialog is shown per close.
        activity.menuManager.showNextQueued(); // 큐에 보류되어 있던 창 표시
    }


    /**
     * 버튼, 클릭 리스너 셋업 등의 초기 설정
     * @param text      창에 표시되는 메세지 문자열
     * @param positive  첫 번째 버튼의 리스너
     * @param negative  [선택 사항] 두 번째 버튼의 리스너
     * @param neutral   [선택 사항] 세 번째 버튼의 리스너
     */
    public void setup(String text,
                      MessageBoxButton.ButtonListener positive,
                      MessageBoxButton.ButtonListener negative,
                      MessageBoxButton.ButtonListener neutral) {

        // 메시지 내용 설정
        messageText.setText(text);

        // 버튼 설정
        if(negative == null) {
            // Only the single-button case sets its label; with two or three buttons the labels
            // keep whatever the layout gives.
            button1Text.setText(activity.getString(R.string.LANG_OK));
            button1Group.setVisibility(View.VISIBLE);
            button2Group.setVisibility(View.GONE);
            button3Group.setVisibility(View.GONE);
        }
        else if(neutral == null) {
            button1Group.setVisibility(View.VISIBLE);
            button2Group.setVisibility(View.VISIBLE);
            button3Group.setVisibility(View.GONE);
        }
        else {
            button1Group.setVisibility(View.VISIBLE);
            button2Group.setVisibility(View.VISIBLE);
            button3Group.setVisibility(View.VISIBLE);
        }

        // 「다시 보지 않기」 checkbox 표시 여부
        if(info.showNeverSeeAgainBtn)
            checkboxContainer.setVisibility(View.VISIBLE);

        // 버튼 클릭 리스너 설정
        positiveListener = positive;
        negativeListener = negative ;
        neutralListener = neutral;
    }

    /**
     * 외부에서 메시지박스 정보 할당
     * @param info 메시지박스 정보
     */
    public void setInfo(MessageBoxInfo info) {

        this.info = info;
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
        // This checkbox only toggles the image; dontShowAgain is set from it when the dialog
        // closes.
        checkboxContainer.setOnClickListener(v -> {
            boolean selected = checkboxImage.isSelected();
            checkboxImage.setSelected(!selected);
        });
        button1Group = findViewById(R.id.message_box_btn1);
        button1Text = findViewById(R.id.message_box_btn1_text);
        button2Group = findViewById(R.id.message_box_btn2);
        button2Text = findViewById(R.id.message_box_btn2_text);
        button3Group = findViewById(R.id.message_box_btn3);
        button3Text = findViewById(R.id.message_box_btn3_text);

        button1Text.setOnClickListener(v -> {

            if (positiveListener == null)
                dismiss();
            else
                positiveListener.onClick(this);
        });

        // Buttons 2 and 3 do nothing without a listener, unlike button 1, which then dismisses.
        button2Text.setOnClickListener(v -> {

            if (negativeListener != null)
                negativeListener.onClick(this);
        });

        button3Text.setOnClickListener(v -> {

            if (neutralListener != null)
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
    public void show(){

        // info 가 할당되지 않은 경우 표시하지 않음
        if (info == null)
            return;

        // 다시 보지 않기를 선택해서 팝업이 비활성화 된 경우 표시하지 않음.
        if(info.dontShowAgain) {
            activity.menuManager.showNextQueued(); // 큐에 보류되어 있던 다음 창 표시
            return;
        }

        // 입력 타입이 1이면 입력창 표시
        if(info.inputType == 1) {
            inputEditText.setVisibility(View.VISIBLE);
        }

        super.show();
        // Set after super.show(), so any dialog asked for while this one is open goes into the
        // queue.
        activity.menuManager.deferred = true; // 다른 메시지박스는 닫힐 때까지 큐에 보류
        // 자동 숨김 타이머 추가
        if(info.autoHideSec > 0)
            handler.sendEmptyMessageDelayed(0, info.autoHideSec * 1000);
    }
    public Handler handler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what == 0 && isShowing())
                dismiss();
            return false;
        }
    });
}
