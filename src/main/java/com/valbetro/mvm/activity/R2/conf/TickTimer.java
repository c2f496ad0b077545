package com.valbetro.mvm.activity.R2.conf;

import app.core.AppConfig;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.Timer;
import java.util.TimerTask;

/** 수업 경과시간을 1초 단위로 세는 타이머 */
public class TickTimer {

	public A300_ConfRoomActivity activity;
	
	public TickTimer(A300_ConfRoomActivity activity) {
		this.activity = activity;
	}

	public Timer timer;
	
	// When the last throttled toast was shown (A300.showToastThrottled)
	public long lastShowTime = 0;
	
	// 시작/재생
	public void startTimer() {
		activity.logDebug("startTimer");
		
		// In test mode ConfTimer counts down instead, so this elapsed timer never starts.
		if (activity.settings.board.testMode) return;
		
		// An existing timer is reused and a new task is added each call, so calling twice ticks
		// twice per second.
		if (timer == null)
			timer = new Timer();

		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (this) {
					// Ticks only count while AppConfig.lastErrorCode is 2; otherwise elapsed time
					// stays frozen.
					if (AppConfig.lastErrorCode == 2) {
						// 녹화타이머 체크
						if (recordController != null && activity.settings.board.serverRecord) {
							// Listeners see the value before the increment, so the first tick
							// reports 0.
							recordController.onRecordTick(elapsedSeconds);
						}
						
						// 스크린캡처 타이머 체크
						if (screenCaptureUploader != null) {
							screenCaptureUploader.onTick(elapsedSeconds);
						}
						
						// 순서 타이머는 처리되지 않고 예외가 발생한다.
						if (activity.settings.board.sequenceTimer) {
							throw new NullPointerException();
						}
						
						elapsedSeconds++;
						
						activity.runOnUiThread(() -> refreshTimer());
						
						if (activity.settings.board.ratio == 4) {
							
							// 진행자는 제한시간이 지나면 옵션을 보낸다.
							if (activity.roomManager.getMyRole() == UserRole.진행자) {
								// Once the limit is reached, the option is sent again on every
								// later tick.
								if (elapsedSeconds >= limitSeconds && limitSeconds != 0) {
									activity.mvLib.sendConfOption(8256, 4);	
								}
							}
						}								
					}
				} // synchronized (this) {
			} // run
		} // TimerTask
			, 0, 1000); // 1초 단위로 schedule
	}
	
	/** 수업 제한시간(분)을 설정한다. */
	public void setEstimatedEndTime(int durationMinutes) {
		// Minutes to seconds, e.g. 50 gives 3000; 0 turns the limit check off.
		this.limitSeconds = durationMinutes* 60;
	}
	
	/** 경과시간(초)을 설정한다. */
	public void setElapsedTime(int seconds) {
		this.elapsedSeconds = seconds;
		// Resyncs capture and record counters so a mid-session jump keeps their schedules
		// consistent.
		notifyListeners();
		
		if (activity.settings.board.testMode == false)
			activity.ui.sideMenu.updateRunningTime(elapsedSeconds);
	}
	
	/** 타이머 갱신 */
	public void refreshTimer() {
		if (activity.settings.board.testMode == false) {
			activity.ui.sideMenu.updateRunningTime(elapsedSeconds); 
		}
	}
	
	/** 수업 경과시간 (초단위) */
	private int elapsedSeconds;
	private int limitSeconds = 0;// 수업제한시간 (초단위)
	 
	/** 경과시간을 스크린캡처와 녹화 파트 정보에 반영한다. */
	public void notifyListeners() {
		if (this.screenCaptureUploader != null)
			this.screenCaptureUploader.updateSentCount(elapsedSeconds);
		
		// 메인녹화 파트정보 업데이트
		if (this.recordController != null && activity.settings.board.serverRecord) {
			this.recordController.computePartEnd(elapsedSeconds);
		}
	}

	public ScreenCaptureUploader screenCaptureUploader;

	//순서타이머
	public ItemListParser items;

	public ServerRecordController recordController;		
}
