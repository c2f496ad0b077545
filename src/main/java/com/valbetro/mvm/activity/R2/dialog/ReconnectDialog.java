/*
 * Shows a full-screen dialog over the conference room activity while the server connection is
 * retried. setStatus then switches it into a wait-for-approval state that has a join-request
 * button. scheduleAutoJoinConfirm and refreshJoinButton change that button as users are reported.
 * After a 1.5 s delay, the current presider either gets an automatic join request or the button
 * becomes usable. Passing the presider to refreshJoinButton dims the button again. Both return at
 * once unless the dialog is showing, so the views bound in onCreate already exist when they touch
 * them.
 */
package com.valbetro.mvm.activity.R2.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.conf.user.ConfUser;
import app.logging.AppLogger;
import c.d.b.callback.Action;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class ReconnectDialog extends BaseDialog {
    private TextView messageText;
    public TextView joinConfirmButton;
    /**
     * Last value given to setStatus: 0 means reconnecting, 1 means waiting for approval. Any other
     * value leaves the views as they are.
     */
    public int	status = 0;

    Action listener;
    A300_ConfRoomActivity activity;

    public ReconnectDialog(A300_ConfRoomActivity elgRoomActivity, Action listener) {
        super(elgRoomActivity);
        this.activity = elgRoomActivity;
        this.listener = listener;
        // Back presses and outside touches never close the dialog on their own. Leaving goes
        // through onBackPressed or the leave control.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

	public void scheduleAutoJoinConfirm(final ConfUser user) {
		if(!isShowing()) return;
		// Also needs join confirmation to be on and the local user to be known, since both are
		// read below and inside the delayed task.
		if(!activity.penRoomManager.joinConfirmEnabled) return;
		if(activity.getMyUser() == null) return;

		if(!activity.getMyUser().getJoinResult().equals(ConfUser.JoinResult.ACCEPT)) {
			/**
			 * 1.5초 기다렸다가,
			 * [승인 요청] 버튼 누르게
			 */
			activity.callbackHandler.postDelayed(()->{
				// The presider is read again when the delay ends, so a presider change during the
				// wait is honoured. With no presider, nothing happens and the button stays as it
				// was.
				ConfUser admUser = activity.roomManager.getPresider();
				if(admUser == null) return;

				// Only the user who is the presider when the delay ends triggers the request; the
				// automatic request is skipped while the attender dialog is open. Without it, the
				// request button can be used now that there is a presider to ask.
				if(user.getUserIndex() == admUser.getUserIndex()) {
					// Checked again because the dialog may have been dismissed during the 1.5 s
					// wait.
					if(isShowing()) {
						if(activity.settings.config.autoJoinRequest && !activity.ui.attenderDialog.isShowing()) {
							activity.mvLib.sendJoinConfirmRequest(new int[]{admUser.getUserIndex()});
						} else {
							joinConfirmButton.setClickable(true);
							joinConfirmButton.setAlpha(1f);
						}
					}
				}
			}, 1500);
		}
	}

    /**
     * Only acts for a user other than the local one, while the local join is not yet accepted. If
     * that user is the current presider, the join button is dimmed and made unclickable until
     * scheduleAutoJoinConfirm enables it again.
     */
    public void refreshJoinButton(ConfUser user) {
        if(!isShowing()) return;

		if (!user.isMyInfo() && activity.getMyUser() != null && !activity.getMyUser().getJoinResult().equals(ConfUser.JoinResult.ACCEPT)) {
			ConfUser admUser = activity.roomManager.getPresider();
			if (admUser == null) return;

			if (admUser.getUserIndex() == user.getUserIndex()) {
				joinConfirmButton.setClickable(false);
				joinConfirmButton.setAlpha(0.5f);
			}
		}
	}

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    /**
     * Needs onCreate to have run, because it uses messageText, joinConfirmButton and findViewById.
     */
    public void setStatus(int status) {
        this.status = status;

        // The retry message is the default, so a status other than 0 or 1 still sets a message.
        String msg = activity.getString(R.string.LANG_RETRY_CONNECT_SERVER);

        switch (status) {
            case 0:
                findViewById(R.id.reconnect_progressbar).setVisibility(View.VISIBLE);
                msg = activity.getString(R.string.LANG_RETRY_CONNECT_SERVER);
                break;
            case 1:
                findViewById(R.id.reconnect_progressbar).setVisibility(View.GONE);
                msg = activity.getString(R.string.LANG_JOIN_CONFIRM_WAIT_MSG);

                joinConfirmButton.setVisibility(View.VISIBLE);

                // The button is shown disabled at 50% opacity. Only the delayed task in
                // scheduleAutoJoinConfirm makes it clickable.
                joinConfirmButton.setClickable(false);
                joinConfirmButton.setAlpha(0.5f);
                break;
            default:
                break;
        }

        messageText.setText(msg);
    }

    @Override public void onBackPressed() {
        AppLogger.debugWithCategory("BACK_PRESSED", AppLogger.LogCategory.BACK);

        // With a listener, back runs it instead of the default handling.
        if(listener == null) super.onBackPressed();
        else listener.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a300_ui_connect_dialog);
        // Stretches the window to fill the screen. This must come after setContentView.
        if(this.getWindow() != null) this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        messageText = (TextView)findViewById(R.id.reconnect_msg);
        joinConfirmButton = (TextView)findViewById(R.id.reconnect_join_confirm_request_txt);

        joinConfirmButton.setOnClickListener(v -> {
			// The button is disabled before sending, so repeated taps send one request. If there
			// is no presider it stays disabled.
			joinConfirmButton.setClickable(false);
			joinConfirmButton.setAlpha(0.5f);

            AppLogger.debugViewMessage(joinConfirmButton, "clicked : ");
            ConfUser admUser = activity.roomManager.getPresider();
            if(admUser == null) return;

            activity.mvLib.sendJoinConfirmRequest(new int[]{admUser.getUserIndex()});
        });

        findViewById(R.id.reconnect_leave).setOnClickListener(view -> {
            AppLogger.debugViewMessage(findViewById(R.id.reconnect_leave), "START");
			// The leave control uses the same Action as back.
			listener.execute();
        });
    }

	@Override
	public void show() {
		// A finishing activity gets no dialog, so a reconnect event during shutdown does not raise
		// it.
		if(activity.isFinishing()) return;
		super.show();
	}
}
