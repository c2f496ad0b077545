package com.valbetro.mvm.activity.conference.control;

import android.content.DialogInterface;

import app.dialog.CustomAlertDialog;

/**
 * 대화상자의 버튼 클릭시 상태 0 을 설정하는 처리 객체
 */

public final class ConfirmListener implements CustomAlertDialog.OnButtonClickListener
{
	// ConfRoomSession 객체의 참조
	public final ConfRoomSession activity;
	
	/**
	 * 대화상자의 버튼 클릭시 처리하는 객체를 생성한다.
	 *
	 * @param activity ConfRoomSession 객체의 참조
	 */
	public ConfirmListener(ConfRoomSession activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog)
	{
		// Every button click sets device 0 with true; the dialog argument is not used.
		activity.activity.boardManager.setDevice(0, true);
	}
}
