package com.valbetro.mvm.activity.conference.control;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/**
 * 아무 동작을 하지 않는 대화상자 클릭시의 처리 프로세서 객체
 */
public final class NoOpListener implements CustomAlertDialog.OnButtonClickListener
{
	/**
	 * One shared instance serves every button that needs a listener but must do nothing.
	 */
	public static final NoOpListener INSTANCE = new NoOpListener();

	private NoOpListener() { }

	@Override
	public final void onClick(DialogInterface dialog) { }
}
