package com.valbetro.mvm.activity.R2.menu2;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/**
 * 아무 동작도 하지 않는 버튼 클릭 핸들러 (싱글톤)
 */
public final class NoOpDialogListener implements CustomAlertDialog.OnButtonClickListener {
    /**
     * Shared stateless instance, so one listener object serves every dialog that needs a button
     * with no action.
     */
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    private NoOpDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog) {
        // 빈 구현 - 아무 동작 없음
    }
}
