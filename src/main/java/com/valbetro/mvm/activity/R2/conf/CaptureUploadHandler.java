package com.valbetro.mvm.activity.R2.conf;

import app.logging.AppLogger;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** 이미지 파일을 업로드하기 위한 핸들러 */
class CaptureUploadHandler extends AsyncHttpResponseHandler {

	/**
	 * The uploader argument is not stored; the handler only logs results.
	 */
	CaptureUploadHandler(ScreenCaptureUploader uploader) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
		// Failures are only logged; the capture is not retried.
		AppLogger.logWarning("CaptureSend onFailure statusCode : " + statusCode);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		AppLogger.debugWithCategoryMessage("SCREEN_CAPTURE", AppLogger.LogCategory.REST, "onSuccess statusCode : " + statusCode);
	}
	
}
