package com.valbetro.mvm.activity.conference.control;

import app.logging.AppLogger;
import c.d.b.callback.Action;

/**
 * 숙제 저장 정보 다운로드 실패시의 처리 프로세서 객체
 */
public final class DownloadFailListener implements Action
{
	/**
	 * The class holds no state, so a single shared instance is used and the private constructor
	 * prevents others.
	 */
	public static final DownloadFailListener INSTANCE = new DownloadFailListener();
	
	private DownloadFailListener() { }

	@Override
	public final void execute()
	{
		AppLogger.logWarning("숙제 저장 정보 다운로드를 실패했습니다.");
	}
}
