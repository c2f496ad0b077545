/*
 * Shows a non-cancelable dialog with a single input field. The constructor forces creation so the
 * view binding exists right away. A text watcher enables the save button only while the field has
 * text, and the exit and save buttons report to listeners registered through the setters. show()
 * focuses the field and raises the soft keyboard after a short delay.
 */
package com.valbetro.mvm.activity.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dialog.BaseDialog;
import app.databinding2.GuestCodeDialogBinding;

public class InputDialog extends BaseDialog {
    private GuestCodeDialogBinding binding;
    private OnDialogActionListener cancelListener;
    private OnDialogInputListener confirmListener;

    public InputDialog(Context context) {
        super(context);

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Calling create() here runs onCreate immediately, so binding is already inflated when the
        // constructor returns rather than only at the first show().
        create();
    }


    // Alert 닫기 버튼같은 Close 액션
    public void setCancelListener(OnDialogActionListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(OnDialogInputListener listener) {
        confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = GuestCodeDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.highlightTxt.setVisibility(View.GONE);

        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: an empty field disables save and dims it to half opacity,
                // and any text restores it. The watcher fires only on changes, so before the first
                // edit the button looks and behaves as the layout defines.
                if (s == null || s.length() == 0) {
                    binding.saveBtn.setEnabled(false);
                    binding.saveBtn.setAlpha(0.5f);
                } else {
                    binding.saveBtn.setEnabled(true);
                    binding.saveBtn.setAlpha(1.0f);
                }
            }
        });
        binding.inputEdit.setFocusable(true);

        binding.exitBtn.setOnClickListener(v -> {
            cancelListener.onAction(this);
        });
        binding.saveBtn.setOnClickListener(v -> {
            // Hands the current text and this dialog to confirmListener; nothing here dismisses
            // the dialog, so closing it is up to the listener.
            confirmListener.onInput(this, binding.inputEdit.getText().toString());
        });

    }

    @Override
    public void show() {
        super.show();

        binding.inputEdit.requestFocus();
        // The keyboard request is posted 500 ms later so the shown window has time to take focus;
        // a request made while the field's window is not yet focused can be ignored.
        binding.inputEdit.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.inputEdit, 0);
        }, 500);

    }
}
