/*
 * Shows an alert dialog with its input area visible and reports the entered text to a
 * ConfirmListener. Each setter applies its value to the edit field at once, or, if the field is
 * not bound yet, saves it for onCreate, where null and -1 mean not set. onCreate applies the saved
 * values and wires the two buttons and a focus listener. A text watcher keeps the confirm button
 * enabled only while the main field has text. show makes the window focusable for input and, when
 * autoFocus is set, focuses the field after a delay so the keyboard comes up.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputDialog extends CustomAlertDialog {
    private String message;
    private String hint;
    private String secondHint;
    private String defaultText;
    private String secondText;
    private String privateImeOptions;
    /**
     * Read only in show, so it must be set before show to take effect.
     */
    public boolean autoFocus = true;
    /**
     * Used to reach the input method service from the button and focus handlers.
     */
    protected Context context2;

    public InputDialog(Context context, String message, String hint) {
        super(context, false);
        this.context2 = context;
        this.message = message;
        this.hint = hint;
        // Back press and taps outside the dialog do not cancel it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setConfirmListener(InputDialog.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Before the field exists, the value is kept in defaultText. Once the field exists, null is
     * written as an empty string.
     */
    public void setText(String text) {
        if (this.inputEdit != null) {
            if (text == null)
                text = "";
            this.inputEdit.setText(text);
            return;
        }
        this.defaultText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The input area is shown for this dialog.
        this.inputLayer.setVisibility(View.VISIBLE);
        // Values saved while the views were missing are applied here, in the same order the
        // setters would apply them.
        if (this.message != null){
            setMessage(this.message);
        }
        if (this.hint != null) {
            if (this.inputEdit != null) {
                this.inputEdit.setHint(this.hint);
            }else{
                this.hint = this.hint;
            }
        }

        if (this.secondHint != null) {
            if (this.inputSubEdit == null) {
                this.secondHint = this.secondHint;
            }else{
                this.inputSubEdit.setVisibility(View.VISIBLE);
                this.inputSubEdit.setHint(this.secondHint);
            }
        }

        if (this.privateImeOptions != null) {
            if (this.inputEdit != null) {
                this.inputEdit.setPrivateImeOptions(this.privateImeOptions);
            } else {
                this.privateImeOptions = this.privateImeOptions;
            }
        }

        if (this.inputType != -1) {
            if (this.inputEdit != null) {
                this.inputEdit.setInputType(this.inputType);
            } else {
                this.inputType = this.inputType;
            }
        }

        if (this.maxLines != -1)
            setMaxLines(this.maxLines);
        if (this.maxLength != -1)
            setMaxLength(this.maxLength);

        if (this.defaultText != null)
            setText(this.defaultText);
        // The second field only gets text and a hint; confirm reports the main field alone.
        if (this.secondText != null) {
            if (this.inputSubEdit != null) {
                String str = this.secondText;
                if (this.secondText == null)
                    str = "";
                this.inputSubEdit.setText(str);
            }else{
                this.secondText = this.secondText;
            }
        }

        this.button2Layout.setOnClickListener(view -> {
            // Empty text is ignored here as well as by the button's disabled state.
            if (InputDialog.this.inputEdit.getText().toString().isEmpty())
                return;
            ((InputMethodManager)InputDialog.this.context2.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(InputDialog.this.inputEdit.getWindowToken(), 0);
            if (InputDialog.this.confirmListener != null)
                InputDialog.this.confirmListener.onConfirm(InputDialog.this, InputDialog.this.inputEdit.getText().toString());
            // Closing after a click depends on dismissOnButtonClick, which the parent holds.
            if (InputDialog.this.dismissOnButtonClick)
                InputDialog.this.dismiss();
        });
        // button1 reports to positiveListener without passing the text.
        button1Layout.setOnClickListener(view -> {
            ((InputMethodManager)InputDialog.this.context2.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(InputDialog.this.inputEdit.getWindowToken(), 0);
            if (InputDialog.this.positiveListener != null)
                InputDialog.this.positiveListener.onClick(InputDialog.this);
            if (InputDialog.this.dismissOnButtonClick)
                InputDialog.this.dismiss();
        });
        // On gaining focus, for example after the delayed request in show, the keyboard is forced
        // up and the cursor moves to defaultText.length(); a default of "abc" puts it at 3.
        this.inputEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ((InputMethodManager)InputDialog.this.context2.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(InputDialog.this.inputEdit, InputMethodManager.SHOW_FORCED);
                if (InputDialog.this.defaultText != null)
                    InputDialog.this.inputEdit.setSelection(InputDialog.this.defaultText.length());
            }
        });
        this.inputEdit.addTextChangedListener(this.textWatcher);
        // The watcher was added after the text was set, so it never saw that text. This check
        // syncs the button: a default "abc" starts it enabled, and no default starts it disabled.
        if (this.inputEdit.getText() != null && this.inputEdit.getText().length() != 0) {
            this.button2Layout.setEnabled(true);
            this.button2Text.setEnabled(true);
        } else {
            this.button2Layout.setEnabled(false);
            this.button2Text.setEnabled(false);
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.inputEdit != null) {
            this.inputEdit.setMaxLines(maxLines);
            return;
        }
        this.maxLines = maxLines;
    }

    /**
     * The same single-filter array goes to the main field and, if it exists, the second field; 10
     * caps each field at 10 characters.
     */
    public void setMaxLength(int maxLength) {
        if (this.inputEdit != null) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            this.inputEdit.setFilters(filters);
            if (this.inputSubEdit != null)
                this.inputSubEdit.setFilters(filters);
            return;
        }
        this.maxLength = maxLength;
    }

    public void setInputType(int inputType) {
        if (this.inputEdit != null) {
            this.inputEdit.setInputType(inputType);
            return;
        }
        this.inputType = inputType;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Clearing both flags lets the window take focus and receive input method input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (this.autoFocus) {
            // Both modes pan the window for the keyboard; only this one keeps the keyboard up.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Focus is requested 500 ms after show; the focus listener then raises the keyboard.
            this.windowLayout.postDelayed(() -> InputDialog.this.inputEdit.requestFocus(), 500L);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Deleting the last character disables both the confirm layout and its label; typing any
     * character enables them again.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null || editable.length() == 0) {
                InputDialog.this.button2Layout.setEnabled(false);
                InputDialog.this.button2Text.setEnabled(false);
                return;
            }
            InputDialog.this.button2Layout.setEnabled(true);
            InputDialog.this.button2Text.setEnabled(true);
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {}

    };

    /**
     * -1 here and in the next two fields marks a value no setter has saved.
     */
    private int maxLines = -1;

    private int inputType = -1;

    private int maxLength = -1;

    private InputDialog.ConfirmListener confirmListener;

    /**
     * Null until inputEdit is bound; the setters test the same null to tell whether the views
     * exist.
     */
    public EditText getEditText() {
        return this.inputEdit;
    }

    public static interface ConfirmListener {
        void onConfirm(DialogInterface dialog, String text);
    }
}
