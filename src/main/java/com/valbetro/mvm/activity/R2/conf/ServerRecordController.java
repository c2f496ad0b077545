package com.valbetro.mvm.activity.R2.conf;

import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;

/** 서버 부분 녹화의 시작/종료를 경과시간에 따라 관리하는 클래스 */
public class ServerRecordController {
	/** 서버 녹화 사용 여부 */
	private boolean recording = false;

	/** 부분 녹화 시작 주기(초) */
	private int interval = 0;

	/** 부분 녹화 시작 후 종료까지의 시간(초) */
	private int startOffset = 0;
	
	/** 최대 부분 녹화 횟수 (0 = 제한없음) */
	private int maxParts = 0;
	
	/** 녹화 발생 회수(maxParts까지) */
	private int partCounter = 0;
	
	/** 부분 녹화 유형. 2이면 서버로 보내지 않는다. */
	private int partType = 0;
	
	/** 현재 파트의 마지막 시간 */
	private int partEndTime = 0;
	
	private A300_ConfRoomActivity activity;
	
	public ServerRecordController(A300_ConfRoomActivity activity, BoardSettings settings) {
		this.activity = activity;
	
		this.recording = settings.serverRecord;
		this.interval = settings.recordTerm;
		this.startOffset = settings.recordLength;
		this.maxParts = settings.recordMaxCount;
		this.partType = settings.recordType;
	}
	
	/** 초마다 호출된다. 
	 * @param mElapsedTime*/
	public void onRecordTick(int mElapsedTime) {

		if (activity.getMyUser() == null) return;
		// With an interval of 0 there are no parts to start or end, as in computePartEnd.
		if (interval == 0) return;
		
		boolean isOwner = (activity.roomManager.getMyRole() == UserRole.진행자);
		
		if (recording) {
			if (mElapsedTime % interval == 0) {
				if(partCounter < maxParts || maxParts == 0) {
					activity.logDebug("녹화 : " + isOwner);
					
					// Only the presenter sends start and end, and type 2 is never sent. Every role
					// still tracks the counters locally.
					if (isOwner && partType != 2) {
						activity.logDebug("서버 부분 녹화 시작 send.");
						activity.mvLib.sendConfServerRecordPart(true, partType);							
					}
					
					// With startOffset 10, a part starting at 60 ends at 70.
					partEndTime = (mElapsedTime + startOffset);
					partCounter++;
					
					activity.logDebug("서버 부분 녹화 시작 : " + mElapsedTime + " , counter : " + partCounter);
				}
			}
			
			// This compares exactly against the tick, so a skipped second misses the end.
			if (partEndTime == mElapsedTime) {
				if (isOwner && partType != 2) {
					activity.logDebug("서버 부분 녹화 종료 send.");
					activity.mvLib.sendConfServerRecordPart(false, partType);							
				}
				
				activity.logDebug("서버 부분 녹화 종료 : " + mElapsedTime);					
			}
		}
	}

	/** 타이머의 경과시간에 따라서 파트정보를 업데이트한다. */
	void computePartEnd(int mElapsedTime) {
		if (recording == false) return;

		if (mElapsedTime == 0 || interval == 0) {
			partCounter = 0;
		}
		else {
			// This rebuilds the counters as in ScreenCaptureUploader: time 65 with interval 30
			// gives 3 parts, with the last starting at 60.
			partCounter = (mElapsedTime / interval) + 1;
		}
		
		// On reset partCounter is 0, which gives -interval + startOffset, so a tick can still hit
		// it.
		partEndTime = (partCounter-1) * interval + startOffset;
	
	}
}
