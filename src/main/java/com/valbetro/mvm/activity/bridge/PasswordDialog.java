/*
 * A themed dialog for entering a password. The constructor calls create(), so onCreate runs at
 * once and binding is ready when the constructor returns; getPassword, setPassword and
 * showProgress all read it. The OK and cancel buttons hide the soft keyboard and then pass the
 * dialog to the registered listener, which decides whether to dismiss it; setting either listener
 * also makes the dialog non-cancelable, so the back key cannot bypass it.
 */
package com.valbetro.mvm.activity.bridge;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dialog.BaseDialog;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;
import app.databinding2.PasswordDialogBinding;

import kr.bodanote.R;

public class PasswordDialog extends BaseDialog {

    public PasswordDialogBinding binding;

    // 컨텍스트
    protected Context context;

    /**
     * Mirrors the last setCanceledOnTouchOutside value; the checkbox row's click handler reads it.
     */
    private boolean canceledOnTouchOutside = false;

    private ConfirmListener confirmListener = null;
    private CancelListener cancelListener = null;

    public PasswordDialog(Context context) {
        super(context, R.style.DialogBase);
        this.context = context;
        create();
    }

    public String getPassword() {
        return binding.inputEdit.getText().toString();
    }

    public void setCancelListener(final CancelListener listener) {
        this.cancelListener = listener;
        setCancelable(false);
    }

    /**
     * A null leaves the field as is; otherwise the cursor goes to the end, e.g. index 3 for "abc".
     */
    public void setPassword(String pw) {
        if (pw == null) {
            return;
        }
        binding.inputEdit.setText(pw);
        binding.inputEdit.setSelection(pw.length());
    }

    public void setConfirmListener(final ConfirmListener listener) {
        this.confirmListener = listener;
        setCancelable(false);
    }

    /**
     * Reveals the errorTxt view that onCreate starts as GONE; nothing here hides it again.
     */
    public void showProgress() {
        binding.errorTxt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PasswordDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.errorTxt.setVisibility(View.GONE);

        ThemeManager tm = ThemeManager.getInstance();
        // The OK button's background must be a StateListDrawable with at least five children;
        // children 0 and 4 get the themed join color, and a different drawable makes these casts
        // fail.
        StateListDrawable stateListDrawable = (StateListDrawable) binding.okBtn.getBackground();
        DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        GradientDrawable gradientDrawable1 = (GradientDrawable) dcs.getChild(0);
        gradientDrawable1.setColor(tm.getColor(ColorRole.POPUP_PW_JOIN_BACK));
        GradientDrawable gradientDrawable2 = (GradientDrawable) dcs.getChild(4);
        gradientDrawable2.setColor(tm.getColor(ColorRole.POPUP_PW_JOIN_BACK));

        binding.okBtn.setTextColor(tm.getColor(ColorRole.POPUP_PW_JOIN_TEXT));
        ThemeManager.setImageWithStates(binding.checkboxImg, ImageKey.popup_check);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The click itself never dismisses; with no confirm listener the dialog stays open after
        // hiding the keyboard.
        binding.okBtn.setOnClickListener(v -> {
            imm.hideSoftInputFromWindow(binding.inputEdit.getWindowToken(), 0);
            if (confirmListener != null) {
                confirmListener.onConfirm(PasswordDialog.this);
            }
        });

        binding.cancelBtn.setOnClickListener(v -> {
            imm.hideSoftInputFromWindow(binding.inputEdit.getWindowToken(), 0);
            if (cancelListener != null) {
                cancelListener.onCancel(PasswordDialog.this);
            }
        });

        // Image and label both flip the image's selected state; callers can read it through the
        // public binding.
        binding.checkboxImg.setOnClickListener(v -> binding.checkboxImg.setSelected(!binding.checkboxImg.isSelected()));
        binding.checkboxTxt.setOnClickListener(v -> binding.checkboxImg.setSelected(!binding.checkboxImg.isSelected()));
        // Taps on the checkbox row dismiss only when outside-touch cancelling was turned on.
        binding.checkboxLayout.setOnClickListener(v -> {
            if (canceledOnTouchOutside) {
                dismiss();
            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean b) {
        canceledOnTouchOutside = b;
        super.setCanceledOnTouchOutside(b);
    }

    @Override
    public void show() {
        super.show();
    }    public interface ConfirmListener {
        /**
         * Receives this PasswordDialog itself, so the listener can read its password and dismiss
         * it.
         */
        void onConfirm(DialogInterface dlg);
    }    public interface CancelListener {
        void onCancel(DialogInterface dlg);
    }

}
