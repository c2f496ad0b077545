/*
 * Shows a bottom-anchored dialog with one text field and cancel and confirm buttons whose clicks
 * go to listeners the caller sets. The constructor builds the views at once, so the setters work
 * before show. show focuses the field and raises the keyboard after a delay. dismiss hides the
 * keyboard and empties the field, so a reused dialog opens blank. Neither button closes the
 * dialog; each listener gets the dialog and must dismiss it itself.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.theme.ColorRole;
import app.theme.ThemeManager;

import kr.bodanote.R;

public class EditDialog extends BaseDialog {
    private Activity activity;

    private TextView messageText;

    private EditText editText;

    private ViewGroup okButton;

    private ViewGroup cancelButton;

    private CancelListener cancelListener;

    private ConfirmListener confirmListener;

    public EditDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Dialog.create runs onCreate now, so editText and the buttons are bound before any setter
        // or dismiss reaches them.
        create();
    }

    /**
     * Hides the keyboard, drops focus and clears the text before closing; hint, message and length
     * limit are kept for the next show.
     */
    @Override
    public void dismiss() {
        ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        this.editText.clearFocus();
        this.editText.setText("");
        super.dismiss();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setHint(String hint) {
        if (hint == null)
            return;
        this.editText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        // One LengthFilter replaces every filter on the field; for example, 20 stops input at 20
        // characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        this.editText.setFilters(filters);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String message) {
        if (message == null)
            return;
        this.messageText.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_edit_dialog);
        if (getWindow() != null) {
            // A full-width sheet at the bottom of the screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        this.editText = this.findViewById(R.id.edit_dialog_edit_text);
        this.cancelButton = this.findViewById(R.id.edit_dialog_cancel_btn);
        TextView textView = this.findViewById(R.id.edit_dialog_cancel_btn_text);
        this.okButton = this.findViewById(R.id.edit_dialog_ok_btn);
        this.messageText = this.findViewById(R.id.edit_dialog_ok_btn_text);
        // With no listener set a click does nothing, and the dialog stays open either way.
        this.cancelButton.setOnClickListener(view -> {
            if (this.cancelListener != null)
                this.cancelListener.onCancel(EditDialog.this);
        });
        // The current text is passed as it is, even when empty.
        this.okButton.setOnClickListener(view -> {
            if (this.confirmListener != null)
                this.confirmListener.onConfirm(EditDialog.this, this.editText.getText().toString());
        });
        // The confirm button's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        ThemeManager themeManager = ThemeManager.getInstance();
        ((GradientDrawable)this.okButton.getBackground()).setColor(themeManager.getColor(ColorRole.POPUP_CONFIRM_ACCEPT_BTN_BACK));
    }

    @Override
    public void show() {
        // The field is focused only after the window is shown.
        super.show();
        this.editText.requestFocus();
        // The keyboard request runs 500 ms later on the field's queue, and SHOW_FORCED keeps the
        // keyboard up until dismiss hides it.
        this.editText.postDelayed(() -> ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_FORCED), 500L);
    }

    public static interface CancelListener {
        void onCancel(DialogInterface dialog);
    }

    public static interface ConfirmListener {
        void onConfirm(DialogInterface dialog, String text);
    }
}
