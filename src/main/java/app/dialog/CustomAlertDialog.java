/*
 * Alert dialog with its own layout: a title, a message, an optional notice, and either a row of up
 * to three horizontal buttons or a vertical column of three. Setters called before the views exist
 * store their values in pending fields; onCreate finds the views, sets ready, then replays those
 * values, so calls may come before or after creation. Each button runs its listener and then
 * dismisses unless dismissOnButtonClick is false.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.media.ShmvUtil;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import kr.bodanote.R;

public class CustomAlertDialog extends AlertDialog {

	/**
	 * With alert true, create() runs onCreate at once, so the views exist and later setters write
	 * to them directly; otherwise setters are buffered until the first show creates the dialog.
	 */
	public CustomAlertDialog(Context context, boolean alert) {
		super(context, R.style.DialogBase);
		this.context = context;

		if (alert) {
			create();
		}
	}

	public Object getTag() {
		return tag;
	}

	public void setMessages(int messageResId1, int messageResId2) {
		setMessageTexts(context.getString(messageResId1), context.getString(messageResId2));
	}

	/**
	 * The first text goes to button2Text and the second to button1Text in both paths: before ready
	 * they wait in pendingButton1Text and pendingButton2Text, which onCreate passes to
	 * setButton2Label (button2Text) and setButton2Text (button1Text).
	 */
	public void setMessageTexts(String message1, String message2) {
		if (ready) {
			button2Text.setText(message1);
		} else {
			pendingButton1Text = message1;
		}

		if (ready) {
			button1Text.setText(message2);
		} else {
			pendingButton2Text = message2;
		}

	}

	/**
	 * A null listener hides the first button and gives the second a background rounded on both
	 * bottom corners, since it stands alone; a listener shows the first button and rounds only the
	 * second's right corner. Before ready only the listener is kept, and the last step of onCreate
	 * calls this again to apply the layout.
	 */
	public void setOnPositiveClickListener(OnButtonClickListener listener) {
		if (ready) {
			if (listener == null) {
				button1Layout.setVisibility(View.GONE);
				button2Text.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rounded_bottom_gray));
			}
			else {
				button1Layout.setVisibility(View.VISIBLE);
				button2Text.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rounded_right_bottom_gray));
			}
		}

		positiveListener = listener;
	}

	// Callers' names for setMessageTexts: positive label, then negative label
	public void setButtonTexts(String positive, String negative) {
		setMessageTexts(positive, negative);
	}

	public void setButtonLabels(String positive, String negative) {
		setMessageTexts(positive, negative);
	}

	/**
	 * Writes button1Text, or stores the value in pendingButton2Text until onCreate.
	 */
	public void setButton2Text(String message) {
		if (ready) {
			button1Text.setText(message);
		} else {
			pendingButton2Text = message;
		}
	}

	public void setMessage(String message) {
		if (ready) {
			messageText.setText(message);
		} else {
			pendingMessage = message;
		}
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Setting a negative listener also turns cancel off, both in the field read by the root tap
	 * handler and in the dialog itself, so the back key and outside taps no longer close it.
	 */
	public void setOnNegativeClickListener(OnButtonClickListener listener) {
		this.negativeListener = listener;
		this.cancelable = false;
		super.setCancelable(false);
	}

	public void setButton2Label(String label) {
		if (ready) {
			button2Text.setText(label);
		} else {
			pendingButton1Text = label;
		}
	}

	public void setButtonColor(int color) {
		if (ready) {
			button2Text.setTextColor(color);
		} else {
			pendingButton1Color = color;
		}
	}

	/**
	 * Touches the button views with no ready check, so onCreate must already have run, as it has
	 * when the dialog was built with alert true. Listeners map by slot (first positive, second
	 * negative, third neutral) in either orientation, and the dialog becomes non-cancelable. The
	 * horizontal branch shows all three slots, including the third, which starts hidden.
	 */
	public void setButtons(String label1, OnButtonClickListener listener1, String label2, OnButtonClickListener listener2, String label3, OnButtonClickListener listener3, boolean vertical) {
		this.cancelable = false;
		super.setCancelable(false);
		this.positiveListener = listener1;
		this.negativeListener = listener2;
		this.neutralListener = listener3;
		if (vertical) {
			verticalButtons.setVisibility(View.VISIBLE);
			horizontalButtons.setVisibility(View.GONE);
			verButton1Text.setText(label1);
			verButton2Text.setText(label2);
			verButton3Text.setText(label3);
		}
		else {
			verticalButtons.setVisibility(View.GONE);
			horizontalButtons.setVisibility(View.VISIBLE);
			button1Layout.setVisibility(View.VISIBLE);
			button2Layout.setVisibility(View.VISIBLE);
			button3Layout.setVisibility(View.VISIBLE);
			button1Text.setText(label1);
			button2Text.setText(label2);
			button3Text.setText(label3);
		}
	}

	/**
	 * Keeps a copy in the field that the root-layout tap handler checks together with
	 * canceledOnTouchOutside before dismissing.
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		super.setCancelable(cancelable);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		this.canceledOnTouchOutside = cancel;
		super.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Before ready the title is only stored; onCreate shows it, since the title view starts
	 * hidden.
	 */
	public void setTitle(String title) {
		if (ready) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		} else {
			pendingTitle = title;
		}
	}

	public interface OnButtonClickListener {
		public void onClick(DialogInterface dialog);
	}

	/**
	 * A null message becomes a fixed placeholder text. The OK label goes to button2Text and the
	 * Cancel label to button1Text; if the dialog is not yet created, show() creates it and
	 * onCreate applies the buffered texts.
	 */
	public void showMessage(String message) {
		if (message == null) {
			message = "message is null..!";
		}

		if(ready){
			messageText.setText(message);
		} else {
			pendingMessage = message;
		}

		setButton2Label(context.getString(R.string.LANG_OK));
		setButton2Text(context.getString(R.string.LANG_CANCEL));
		show();
	}


	@Override
	public void show() {
		super.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_custom_alert_dialog);

		rootLayout = findViewById(R.id.dialog_custom_root);

		// Keeps the dialog window no wider than 300dp.
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				int width = v.getMeasuredWidth();
				// The limit ShmvUtil.dpToPx(300) is compared with the root's measured width in
				// pixels. When the width is larger, the window width becomes that limit and
				// lp.height is kept; a narrower root leaves the window unchanged.
				if(width > ShmvUtil.dpToPx(300)){
					getWindow().setLayout(ShmvUtil.dpToPx(300), lp.height);
				}
			}
		});

		windowLayout = findViewById(R.id.dialog_custom_window);

		titleText = findViewById(R.id.dialog_custom_title);
		titleText.setVisibility(View.GONE);

		messageText = findViewById(R.id.dialog_custom_msg);
		subMessageText = findViewById(R.id.dialog_custom_msg_sub);
		subMessageText.setVisibility(View.GONE);

		inputLayer = findViewById(R.id.dialog_custom_input_layer);
		inputLayer.setVisibility(View.GONE);
		inputEdit = findViewById(R.id.dialog_custom_input_edittext);
		inputSubEdit = findViewById(R.id.dialog_custom_input_edittext_sub);
		inputSubEdit.setVisibility(View.GONE);


		button1Layout = findViewById(R.id.dialog_custom_hor_btn1);
		button1Text = findViewById(R.id.dialog_custom_hor_btn1_text);

		button2Layout = findViewById(R.id.dialog_custom_hor_btn2);
		button2Text = findViewById(R.id.dialog_custom_hor_btn2_text);

		button3Layout = findViewById(R.id.dialog_custom_hor_btn3);
		button3Text = findViewById(R.id.dialog_custom_hor_btn3_text);
		button3Layout.setVisibility(View.GONE);

		horizontalButtons = findViewById(R.id.dialog_custom_horizontal_btn);
		horizontalButtons.setVisibility(View.VISIBLE);
		verticalButtons = findViewById(R.id.dialog_custom_ver_btn);
		verticalButtons.setVisibility(View.GONE);

		verButton1Layout = findViewById(R.id.dialog_custom_ver_btn1);
		verButton1Text = findViewById(R.id.dialog_custom_ver_btn1_text);

		verButton2Layout = findViewById(R.id.dialog_custom_ver_btn2);
		verButton2Text = findViewById(R.id.dialog_custom_ver_btn2_text);

		verButton3Layout = findViewById(R.id.dialog_custom_ver_btn3);
		verButton3Text = findViewById(R.id.dialog_custom_ver_btn3_text);

		noticeBottomText = findViewById(R.id.dialog_custom_notice_bottom);
		noticeBottomText.setVisibility(View.GONE);

		// From here on, setters write to the views instead of the pending fields, which is why the
		// replay below can go through the normal setters.
		ready = true;

		//style
		ThemeManager theme = ThemeManager.getInstance();

		// Button text colours come from the theme; a colour passed earlier to setButtonColor is
		// applied after this, in the replay, so it overrides the theme colour.
		button1Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));
		button2Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));
		button3Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));

		verButton1Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));
		verButton2Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));
		verButton3Text.setTextColor(theme.getColor(ColorRole.POPUP_ALERT_BTN_TEXT));


		// A tap on the root, outside the card, closes the dialog only when both flags are true;
		// setOnNegativeClickListener and setButtons clear cancelable, so those dialogs ignore such
		// taps.
		rootLayout.setOnClickListener(view -> {
			if ( cancelable && canceledOnTouchOutside )
				dismiss();
		});

		// Consumes clicks on the dialog body so they do not reach the root layout.
		windowLayout.setOnClickListener(view -> {

		});

		// The listener runs before the dismiss check, so a listener that sets dismissOnButtonClick
		// to false keeps the dialog open for that click.
		button1Layout.setOnClickListener(v -> {
			if ( positiveListener != null ) {
				positiveListener.onClick(this);
			}
			if(dismissOnButtonClick) {
				dismiss();
			}
		});
		button2Layout.setOnClickListener(v -> {
			if ( negativeListener != null ) {
				negativeListener.onClick(this);
			}

			if(dismissOnButtonClick) {
				dismiss();
			}
		});

		button3Layout.setOnClickListener(v -> {
			if ( neutralListener != null ) {
				neutralListener.onClick(this);
			}

			if(dismissOnButtonClick) {
				dismiss();
			}
		});

		verButton1Layout.setOnClickListener(v -> {
			if ( positiveListener != null ) {
				positiveListener.onClick(this);
			}
			if(dismissOnButtonClick) {
				dismiss();
			}
		});

		verButton2Layout.setOnClickListener(v -> {
			if ( negativeListener != null ) {
				negativeListener.onClick(this);
			}
			if(dismissOnButtonClick) {
				dismiss();
			}
		});

		verButton3Layout.setOnClickListener(v -> {
			if ( neutralListener != null ) {
				neutralListener.onClick(this);
			}
			if(dismissOnButtonClick) {
				dismiss();
			}
		});

		// Replays values stored before creation; ready is already true here, so each value goes
		// straight to its view.
		if(pendingTitle != null){
			if(ready){
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(pendingTitle);
			} else {
				pendingTitle = pendingTitle;
			}
		}

		if(pendingMessage != null){
			setMessage(pendingMessage);
		}

		if(pendingSubMessage != null){
			if(ready){
				subMessageText.setVisibility(View.VISIBLE);
				subMessageText.setText(pendingSubMessage);
				messageText.setTypeface(null, Typeface.BOLD);
			} else {
				pendingSubMessage = pendingSubMessage;
			}
		}

		if(pendingButton1Text != null){
			setButton2Label(pendingButton1Text);
		}

		if(pendingButton2Text != null){
			setButton2Text(pendingButton2Text);
		}

		if(pendingButton1Color != -1){
			if(ready){
				button2Text.setTextColor(pendingButton1Color);
			} else {
				pendingButton1Color = pendingButton1Color;
			}
		}

		if(pendingButton2Color != -1){
			if(ready){
				button1Text.setTextColor(pendingButton2Color);
			} else {
				pendingButton2Color = pendingButton2Color;
			}
		}

		// The notice size goes through TextView.setTextSize(float), which reads it in sp; the
		// default size is 10.
		if(pendingNotice != null){

			int noticeSize = pendingNoticeSize;
			if(ready){
				noticeBottomText.setVisibility(View.VISIBLE);
				noticeBottomText.setText(pendingNotice);
				noticeBottomText.setTextSize(noticeSize);
			} else {
				pendingNotice = pendingNotice;
				pendingNoticeSize = noticeSize;
			}
		}

		// Applies the button layout for whatever positive listener was set before creation; with
		// none, only the second button shows, and it takes the fully rounded bottom.
		setOnPositiveClickListener(positiveListener);
	}

	/**
	 * Pending fields hold values set before onCreate; null means there is nothing to replay.
	 */
	protected String pendingTitle = null;
	protected String pendingMessage = null;
	protected String pendingSubMessage = null;
	protected String pendingButton1Text = null;
	protected String pendingButton2Text = null;
	protected String pendingNotice = null;
	protected int pendingNoticeSize = 10;
	protected int pendingButton1Color = -1;
	protected int pendingButton2Color = -1;

	protected OnButtonClickListener positiveListener = null;
	protected OnButtonClickListener negativeListener = null;
	protected OnButtonClickListener neutralListener = null;
	/**
	 * False until onCreate has found the views; the setters check it to choose between writing to
	 * a view and storing a pending value.
	 */
	protected boolean ready = false;
	protected boolean cancelable = true;
	protected boolean canceledOnTouchOutside = true;

	protected ViewGroup rootLayout;
	protected ViewGroup windowLayout;
	protected TextView titleText;
	protected TextView messageText;
	protected TextView subMessageText;
	protected ViewGroup inputLayer;
	protected EditText inputEdit;
	protected EditText inputSubEdit;
	protected TextView noticeBottomText;
	protected ViewGroup button1Layout;
	protected TextView button1Text;
	protected ViewGroup button2Layout;
	protected TextView button2Text;
	protected ViewGroup button3Layout;
	protected TextView button3Text;

	protected ViewGroup horizontalButtons;
	protected ViewGroup verticalButtons;
	protected ViewGroup verButton1Layout;
	protected TextView verButton1Text;
	protected ViewGroup verButton2Layout;
	protected TextView verButton2Text;
	protected ViewGroup verButton3Layout;
	protected TextView verButton3Text;

	protected Context context;
	private Object tag;

	/**
	 * Read after each button's listener runs; false leaves closing the dialog to the listener.
	 */
	public boolean dismissOnButtonClick = true;
}
