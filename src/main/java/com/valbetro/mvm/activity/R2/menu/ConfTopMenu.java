/*
 * Builds the conference title bar from views found by id, colours them from ThemeManager, and
 * wires each button to a private handler that mostly forwards to the activity's ui, dialog and
 * helper objects. The bar slides in and out with two animations whose listeners set the container
 * visible at start and gone at end. Public update methods refresh the title, network icon, elapsed
 * time and notice text from outside. The title and the notice share one slot, so showing one hides
 * the other.
 */
package com.valbetro.mvm.activity.R2.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.logging.AppLogger;
import app.model.UserRole;
import app.room.members.RoomManager;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.notice.NoticeDialog;
import com.valbetro.mvm.widget.AnimationListenerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.bodanote.R;

public class ConfTopMenu extends ConfMenuBase {
	public TextView titleView;
	public ViewGroup noticeLayout;
	public TextView noticeText;
	public TextView runningTimeView;

	public ImageView noticeButton;
	public ImageView settingButton;
	public ImageView callInfoButton;
	public ImageView helpButton;
	public ImageView leaveButton;
	
	public Animation showAnimation;
	public Animation hideAnimation;
	
	public ConfTopMenu(A300_ConfRoomActivity activity) {
		super(activity, (ViewGroup) activity.findViewById(R.id.conf_top_menu));
		titleView = (TextView) activity.findViewById(R.id.conf_title);
		noticeLayout = (ViewGroup) activity.findViewById(R.id.conf_notice);
		noticeText = (TextView) activity.findViewById(R.id.conf_notice_tv);
		runningTimeView = (TextView) activity.findViewById(R.id.conf_runningTime);
		noticeButton = (ImageView) activity.findViewById(R.id.conf_btn_notice);
		settingButton = (ImageView) activity.findViewById(R.id.conf_btn_setting);
		callInfoButton = (ImageView) activity.findViewById(R.id.conf_btn_callinfo);
		helpButton = (ImageView) activity.findViewById(R.id.conf_btn_help);
		leaveButton = (ImageView) activity.findViewById(R.id.conf_btn_leave);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate_visible_down);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate_invisible_up);

		// Colours are read once at construction; this class does not apply them again later.
		final ThemeManager theme = ThemeManager.getInstance();
		container.setBackgroundColor(theme.getColor(ColorRole.MODE_TITLE_BACK));
		titleView.setTextColor(theme.getColor(ColorRole.MODE_TITLE_TEXT));
		((TextView)activity.findViewById(R.id.conf_notice_tv2)).setTextColor(theme.getColor(ColorRole.MODE_TITLE_TEXT));
		((TextView)activity.findViewById(R.id.conf_notice_tv)).setTextColor(theme.getColor(ColorRole.MODE_TITLE_NOTICE_TEXT));
		runningTimeView.setTextColor(theme.getColor(ColorRole.MODE_TITLE_TEXT));

		showAnimation.setAnimationListener(new AnimationListenerAdapter((AnimationListenerAdapter.OnStartListener) animation -> container.setVisibility(View.VISIBLE)));
		hideAnimation.setAnimationListener(new AnimationListenerAdapter((AnimationListenerAdapter.OnEndListener) animation -> container.setVisibility(View.GONE)));
		
		runningTimeView.setOnClickListener(this::onRunningTimeClick);
		noticeButton.setOnClickListener(this::onNoticeClick);
		settingButton.setOnClickListener(this::onSettingClick);
		callInfoButton.setOnClickListener(this::onCallInfoClick);
		helpButton.setOnClickListener(this::onHelpClick);
		leaveButton.setOnClickListener(this::onLeaveClick);
	}
	
	private void onCallInfoClick(View view) {
		// Call info and settings share onLeftPanelToggle and differ only in the code passed, 21
		// here and 20 for settings.
		activity.ui.onLeftPanelToggle(view, 21);
	}
	
	private void onHelpClick(View view) {
		// When getValidUrl gives null for the configured help URL, only a warning with the raw
		// value is logged and no browser intent is sent.
		String helpUrl = Logger.getValidUrl(activity.settings.config.helpUrl);
		
		if (helpUrl == null) {
			AppLogger.logWarning("유효하지 않은 Help url입니다. url = " + activity.settings.config.helpUrl);
			return;
		}
		
		Intent helpWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
		activity.startActivity(helpWeb);
	}
	
	private void onLeaveClick(View view) {
		activity.ui.showLeaveDialog();

		activity.ui.bottomMenu.animateMenu(false);
	}
	
	private void onNoticeClick(View view) {
		// The notice dialog is created on first use and cached on activity.ui; later clicks reuse
		// it with edit mode off. Its text is set from roomManager.statusText only when it is first
		// created.
		if (activity.ui.confDialog != null) {
			activity.ui.confDialog.setEditMode(false);
			activity.ui.confDialog.show();
		} else {
			activity.ui.confDialog = new NoticeDialog(activity, false);
			activity.ui.confDialog.setNoticeText(activity.roomManager.statusText);
			activity.ui.confDialog.show();
		}
	}
	
	private void onSettingClick(View view) {
		activity.ui.onLeftPanelToggle(view, 20);
	}

	private void onRunningTimeClick(View view) {
		RoomManager roomManager = activity.roomManager;
		// The timer option dialog opens only when the media session mode is 1 and the current user
		// role is 진행자; any other click is ignored.
		if (roomManager.mediaSession.mode == 1 && roomManager.getCurrentUserRole() == UserRole.진행자) {
			activity.activityHelper.showTimerOptionDialog();
		}
	}

	public void updateTitle() {
		String title = activity.roomManager.getSubject();
		
		// A non-zero group number appends that group's name from groupInfos in brackets, e.g.
		// subject Weekly with group 3 named Team A gives Weekly [Team A]; group 0 keeps the bare
		// subject.
		if (activity.getMyUser() != null && activity.getMyUser().getGroupNo() != 0) {
			title = title + " [" + activity.roomManager.groupInfos.get(activity.getMyUser().getGroupNo()).name + "]";
		}
		
		titleView.setText(title);
	}


	public void updateNetworkIcon(int score) {
		// Scores map to four icons by strict thresholds: 81 and up good, 71 to 80 normal, 61 to 70
		// bad, 60 and below worst; a score of exactly 80 shows normal.
		if (score > 80) {
			ThemeManager.setImage(callInfoButton, ImageKey.menu_top_network_good);
		} else if (score > 70) {
			ThemeManager.setImage(callInfoButton, ImageKey.menu_top_network_normal);
		} else if (score > 60) {
			ThemeManager.setImage(callInfoButton, ImageKey.menu_top_network_bad);
		} else {
			ThemeManager.setImage(callInfoButton, ImageKey.menu_top_network_worst);
		}
	}
	
	public void updateRunningTime(int value) {
		// Negative seconds are clamped to zero, so the view shows 00:00:00.
		if (value < 0) {
			value = 0;
		}
		
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		final Calendar cal = Calendar.getInstance();
		// Clearing puts the calendar at the start of the epoch in the default time zone, and the
		// lenient SECOND field then rolls over into minutes and hours, e.g. 3725 seconds gives
		// 01:02:05. The formatter uses the same default zone, so the offset cancels; HH wraps
		// after a day, so 90000 seconds shows 01:00:00.
		cal.clear();
		cal.set(Calendar.SECOND, value);
		String runningTime = sdf.format(cal.getTime());
		runningTimeView.setText(runningTime);
	}
	
	
	/**
	 * True hides the title and fills the notice; false restores the title and hides the notice
	 * without clearing its text.
	 */
	public void showNotice(boolean show, String text) {
		if (show) {
			titleView.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.VISIBLE);
			// The notice text gets one leading space before display.
			String noticeStr = String.format(" %s", text);
			noticeText.setText(noticeStr);
		} else {
			titleView.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
		}
	}
}
