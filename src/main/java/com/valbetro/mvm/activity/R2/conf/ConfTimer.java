package com.valbetro.mvm.activity.R2.conf;

import app.core.AppConfig;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.manager.RoomTimerManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down remainingSeconds once per second, but only in test mode and while
 * AppConfig.lastStatus is 1; a presenter ends the session when it reaches zero.
 */
public class ConfTimer {

	public A300_ConfRoomActivity activity;
	
	public ConfTimer(A300_ConfRoomActivity activity) {
		this.activity = activity;
	}

	public Timer timer;
	
	/** 시작 여부 */
	private boolean started = false;
	
	/** 남은 시간(초) */
	private int remainingSeconds;
	
	/** 남은 시간(초)을 설정한다. */
	public void setTime(int seconds) {
		this.remainingSeconds = seconds;
	}
	
	/** 타이머 갱신 */
	public void updateDisplay() {
		if (activity.settings.board.testMode == true) {
			// 남은 시간을 보여준다. 음수일 경우 0으로 보정
			if (remainingSeconds < 0) remainingSeconds = 0;
			
			activity.ui.sideMenu.updateRunningTime(remainingSeconds);
		}
	}
	
	public void start() {
		activity.logDebug("startTimer");
		
		// 이미 시작된 경우 무시한다.
		if (started) return;
		
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// This locks the TimerTask instance, not ConfTimer, so it only serializes runs
					// of this one task.
					synchronized (this) {
						if (!started)
							// 시작 (처음에만 들어온다)
							started = true;
						
						if (activity.settings.board.testMode) {
							if (AppConfig.lastStatus == 1) {
								// The field is written on the timer thread and read by
								// updateDisplay on the UI thread without a shared lock.
								remainingSeconds--;
								
								activity.activityHelper.putTimerValue(RoomTimerManager.timerIndex, remainingSeconds);
								activity.logDebug("mTimerElapsedTime = " + remainingSeconds);
								
								activity.runOnUiThread(() -> updateDisplay());
								
								// 진행자는 남은 시간이 다 되면 종료 처리를 한다.
								if (activity.roomManager.getMyRole() == UserRole.진행자) {
									// The end callback fires on every tick where the count is at
									// or below zero, not just once, until stop() cancels the
									// timer.
									if (remainingSeconds <= 0) {
										// 0으로 보정
										remainingSeconds = 0;
										
										activity.runOnUiThread(() -> activity.activityHelper.onTimerOptionSelected(0));
									}
								}
							}
						}						
					} // synchronized {
				} // run
			} // TimerTask
				, 0, 1000);
		}
	}
	
	public void stop() {
		if (timer != null) {
			timer.cancel();
			// Clearing the timer lets a later start() create and schedule a fresh one.
			timer = null;
			
			started = false;
			
			activity.ui.sideMenu.updateRunningTime(0); 
		}
	}
}
