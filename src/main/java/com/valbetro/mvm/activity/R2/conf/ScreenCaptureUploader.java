package com.valbetro.mvm.activity.R2.conf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ui.theme.Logger;
import app.core.AppConfig;
import app.media.ShmvUtil;
import app.crypto.seed.SeedCipher;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.model.e.EncryptMethodType;
import com.valbetro.mvm.net.HttpRequester;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 화면 캡처를 보내는 클래스 */
public class ScreenCaptureUploader {
	
	A300_ConfRoomActivity activity;
	
	//서버로부터 가져온 정보
	private String uploadUrl = "";
	private int interval = 0;
	private int maxCount = 0;
	private int sentCount = 0;
	
	public ScreenCaptureUploader(A300_ConfRoomActivity activity, JSONObject item) {
		this.activity = activity;

		try {
			// Under the extended method every field is SEED-decrypted before parsing. Any parse
			// error is logged and leaves the remaining defaults, and interval 0 turns captures
			// off.
			if (activity.webParams.getEncryptMethod() == EncryptMethodType.EXTEND.getValue()) {
				this.uploadUrl		= SeedCipher.decryptString(item.getString("url"));
				this.interval		= Integer.parseInt(SeedCipher.decryptString(item.getString("term")));
				this.maxCount		= Integer.parseInt(SeedCipher.decryptString(item.getString("maxCount")));
			} else {
				this.uploadUrl		= item.getString("url");
				this.interval		= item.getInt("term");
				this.maxCount		= item.getInt("maxCount");
			}
			
		} catch (JSONException e) {
			Logger.logException(ScreenCaptureUploader.class.getName(),  "parse", e);
		} catch (Exception e) {
			Logger.logException(ScreenCaptureUploader.class.getName(),  "parse", e);
		}
	}

	/** 화면 캡처 */
	private void captureScreen() {

		if (activity.getMyUser() == null) return;
		
		int w = activity.ui.screenWidth;
		int h = activity.ui.screenHeight;

		// 이미지를 만든다.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bm);
		// 뷰를 그려서 캔버스(Bitmap)를 채운다. -> 비트맵 완성
		activity.ui.rootLayout.draw(canvas);
		
		String roomCode = activity.webParams.getRoomCode();
		String userIdx = activity.getMyUser().getUserId();
		String captureTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		// The path is the temp folder, user ID and a second-precision timestamp, so two
		// captures in one second share a name.
		String fileName = AppConfig.password + userIdx + "_" + captureTime + ".jpeg";
		
		File saveFile = new File(fileName);

		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(saveFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
		
				// The bitmap is recycled only on success; on an I/O error it stays live.
				bm.recycle();
				
			} catch (FileNotFoundException e) {
				Logger.logException(ShmvUtil.class.getName(), "bitmapToFile", e);
			} catch (IOException e) {
				Logger.logException(ShmvUtil.class.getName(), "bitmapToFile", e);
			}
		}
		finally {
			ShmvUtil.closeOutputStream(out);
		}
		
		// Upload runs after the stream is closed, so the file is complete.
		activity.runOnUiThread(() -> {
			upload(roomCode, userIdx, captureTime, saveFile);
		});
	}
	
	/** 타이머의 경과시간에 따라 사진을 캡처한다. (TickTimer에서 1초마다 호출한다.) */
	public void onTick(int tick) {
		if (interval == 0) return;
		
		// With interval 30, ticks 0, 30, 60 and so on capture; maxCount 0 means unlimited.
		if (tick % interval == 0) {
			if(maxCount == 0) {
				activity.runOnUiThread(() -> captureScreen());
			}
			else {
				if (sentCount < maxCount) {
					activity.runOnUiThread(() -> captureScreen());
					// The counter is raised at scheduling time, before the capture actually runs.
					sentCount++;
				}
			}
		}
	}

    /**
     * 저장된 캡처 이미지를 서버로 올린다.
     *
     * @param roomCode
     * @param userIdx
     * @param timeNow
     * @param imageFile
     */
	public void upload(String roomCode, String userIdx, String timeNow, File imageFile) {		
		String url = this.uploadUrl;
		CaptureUploadHandler handler = new CaptureUploadHandler(this);
		try {
			RequestParams params = new RequestParams();
			params.put("roomCode", roomCode);
			params.put("userId", userIdx);
			params.put("captureTime", timeNow);
			params.put("img", imageFile);
			// Default ports for HTTP and HTTPS.
			AsyncHttpClient client = new AsyncHttpClient(80, 443);
			client.addHeader("User-Agent", "User-Agent");
			client.post(url, params, handler);
		} catch (FileNotFoundException e) {
			Logger.logException(HttpRequester.class.getName(), "postConferenceImage", e);
		}
	}
	
	/**
	 *  경과시간에 맞춰 보낸 캡처 개수를 갱신한다.
	 * @param currentTime
	 */
	void updateSentCount(int currentTime)
	{
		if (interval == 0) return; 
		if (currentTime == 0) {
			sentCount = 0;
		} else {
			// This counts captures already due, tick 0 included. With interval 30 and time 65, it
			// gives 65/30+1 = 3, matching the captures at 0, 30 and 60.
			sentCount = (currentTime / interval) + 1;
		}
	}
}
