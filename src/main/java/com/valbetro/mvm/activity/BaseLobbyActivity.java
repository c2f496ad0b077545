package com.valbetro.mvm.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.system.Os;
import android.system.OsConstants;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.theme.Logger;
import app.core.AppConfig;
import c.d.b.dialog.LogLevelHolder;
import app.media.ShmvUtil;
import app.core.config.media.DebugDetector;
import app.crypto.seed.SeedCipher;
import app.logging.AppLogger;
import app.logging.RemoteBlockManager;
import app.security.v3.V3Manager;
import app.dialog.CustomAlertDialog;
import app.conf.quality.AppSettings;

import com.valbetro.mvm.activity.bridge.PasswordDialog;
import com.valbetro.mvm.activity.web.params.ReqParamParser;
import com.valbetro.mvm.activity.web.params.WebParam;
import com.valbetro.mvm.manager.ActivityStack;
import com.valbetro.mvm.manager.AppManager;
import com.valbetro.mvm.manager.DeviceSettings;
import com.valbetro.mvm.widget.KeyboardAwareView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 로비에서 사용하는 액티비티들의 기본 액티비티 입니다.
 * 필요한 권한 목록, URL 스키마 로그인과 관련된 처리,
 * 화상회의 대화방등으로 이동하는 역할과 공통으로 사용되는 객체의 초기화를 담당하고
 * 필요할 때 사용할 수 있는 Util을 사용할 수 있도록 처리합니다.
 * */
public class BaseLobbyActivity extends AppCompatActivity
{
	// 필요한 Permission을 배열로 선언 합니다.
	protected static final String[] REQUIRED_PERMISSIONS  = new String[]{
			Manifest.permission.MODIFY_AUDIO_SETTINGS
			, Manifest.permission.RECORD_AUDIO
			, Manifest.permission.CAMERA
			, Manifest.permission.WRITE_EXTERNAL_STORAGE
			, Manifest.permission.READ_PHONE_STATE
	};

	public KeyboardAwareView contentView;
	public KeyboardAwareView.KeyboardListener contentPanelListener;

	public AppSettings appState;   // 앱에서 사용하는 설정 객체
	public V3Manager adManager;
	public DeviceSettings screenManager;

	/**
	 * Home Key(단말 Home 또는 Recent Apps) 이벤트를 잡을수 있는 Receiver의 선언
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			Logger.info( "", ">>> Home Event" );
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				String reason = intent.getStringExtra("reason");
				if (reason != null)
				{
					if (reason.equals("homekey"))
					{
						Logger.info("", ">>> Home Clcik Event");
					}
					else if (reason.equals("recentapps"))
					{
						Logger.info("", ">>> Home Long Press Event");

					}
				}
			}
		}
	};

	boolean receiverRegistered = false;

	/**
	 * 로그출력에 기본으로 사용되는 문자열 상수 입니다.
	 * */
	private final String logPrefix = "[" + getClass().getName() + "]";

	public boolean verified = false;

	/**
	 * Uri로부터 이미지 파일을 읽어 Bitmap으로 가져옵니다.
	 */
	public static Bitmap loadBitmap (ContentResolver contentResolver, Uri uri) {
		Bitmap result = null;
		try {
			// The descriptor is closed by try-with-resources once decoding ends, so the returned
			// Bitmap must not depend on it afterwards.
			try (ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")) {
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				// EXIF attributes are read before decoding, and the descriptor is rewound after the
				// read, so the decode starts at the image's first byte.
				new ExifInterface(fileDescriptor);
				Os.lseek(fileDescriptor, 0, OsConstants.SEEK_SET);
				result = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			} // try
		} // try
		catch (IOException e) {
			Logger.error( "SHMV", "IOException : " + e);
		}
		catch ( Exception e )
		{
			Logger.error( "SHMV", "Exception : " + e );
		}

		// Null when the Uri cannot be opened, the EXIF read or the rewind fails, or the data is not
		// a decodable image.
		return result;
	}

	/**
	 * @desc 구글 드라이브 또는 OneDrive 저장소의 Uri인지 확인하는 함수.
	 */
	public static boolean isCloudStorageUri(Uri uri) {
		// Matches by substring of the authority, so any authority containing either string counts;
		// a Uri without an authority throws a NullPointerException.
		return uri.getAuthority().contains("com.google.android.apps.docs.storage") || uri.getAuthority().contains("com.microsoft.skydrive.content.external");
	}

	/**
	 * 로비에서 로그인 타입이 스키마인 경우에는 대화명을 확인해서 설정하고 회의실로 이동 합니다.
	 */
	private void handleLoginScheme () {
		// Works on the request last parsed by ReqParamParser, so handleSchemeLogin must have
		// parsed the scheme before this runs.
		WebParam wParam = ReqParamParser.getInstance ().getLastRequest();

		// A missing request or one carrying an error message is fatal: the dialog's only exit
		// closes the whole app.
		if (wParam == null || StringUtils.isNotEmpty(wParam.getErrMsg())) {
			String msg = (wParam == null) ? getString(R.string.LANG_ERROR_LOGIN_SCHEME_VALIDATION) : wParam.getErrMsg();
			showDialog(msg, di -> {
				exitApp();
			}, null);
			return;
		} // FI

		String uName = wParam.getUserName();
		// "0" is treated the same as an empty user name, so the user must supply a conversation
		// name.
		if (StringUtils.isEmpty(uName) || uName.equals("0")) {
			// With "do not ask again" set, the saved invite name is used without showing the
			// dialog.
			if (appState.isInviteNameDoNotSeeAgain()) {
				wParam.setUserName(appState.getInviteName());
				openConfRoom();
			}
			else {
				// UI Setting
				PasswordDialog passwordDialog = new PasswordDialog(this);
				try {
					String hint = String.format("%s(%s%s)", getString(R.string.LANG_CONVERSATION_NAME), getString(R.string.LANG_MAX), getString(R.string.LANG_CHARACTER, 10));

					// Holds the name to at most 10 characters, matching the number shown in the
					// hint.
					InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(10)};
					passwordDialog.binding.inputEdit.setFilters(filters);
					passwordDialog.binding.inputEdit.setHint(hint);

					passwordDialog.setCanceledOnTouchOutside(false);
				} // try
				catch (NullPointerException e) {
					Logger.error("SHMV", "dialog is not create..");
				}

				// Showing a dialog on a finishing activity would fail, so it is skipped; the
				// listeners below are still attached.
				if (!isFinishing()) {
					passwordDialog.show();
				} // FI

				try {
					if (StringUtils.isNotEmpty(appState.getInviteName())) {
						passwordDialog.setPassword(appState.getInviteName());
					} // FI
				} // try
				catch (NullPointerException e) {
					Logger.error("SHMV", "dialog is null..!");
				} // catch

				passwordDialog.setConfirmListener(di -> {
					// Names shorter than 2 characters are rejected; the dialog stays open and only
					// shows its progress state.
					if (passwordDialog.getPassword().length() < 2) {
						passwordDialog.showProgress();
					} // FI
					else {
						String inviteName = passwordDialog.getPassword();

						// The name and the checkbox choice are saved before entering the room, so
						// the next scheme login can skip this dialog.
						appState.setInviteName(inviteName);
						appState.setInviteNameDoNotSeeAgain(passwordDialog.binding.checkboxImg.isSelected());
						appState.saveAll();

						wParam.setUserName(inviteName);

						openConfRoom();

						passwordDialog.dismiss();
					} // ELSE
				}); // passwordDialog.setConfirmListener(...)

				passwordDialog.setCancelListener(di -> {
					exitApp();
				});
			} // ESLE
		} // FI
		else {
			openConfRoom();
		} // ELSE
	} // handleLoginScheme ()

	/**
	 * 스키마에 전달된 정보를 UTF8로 decode 합니다.
	 * */
	public String decodeScheme (String str) {
		try {
			// URL Decode
			str = URLDecoder.decode (str, "utf-8");
			str = str.replaceAll(String.valueOf('\u00A0'),"");
			// Non-breaking spaces are removed everywhere, not only at the ends, before trimming.
			str = str.trim();  // * 중간에 &nbsp 값을 치환하고 앞뒤 공란 삭제

			// Limit -1 keeps trailing empty fields, so "a=1&b=" logs both pairs. The split is only
			// for the log; the decoded string is returned unchanged.
			String[] kvarr = str.split("[&]",-1); // * 공란도 받기 위한 limit -1 넣음.

			StringBuilder newKvarr = new StringBuilder ();
			for (int i = 0; i < kvarr.length; i++) {
				newKvarr.append ("\n");
				newKvarr.append (kvarr[i]);
			} // for (int i = 0; i < kvarr.length; i)

			AppLogger.debugWithCategoryMessage ("DECODE_SCHEME", AppLogger.LogCategory.SCHEME, "\n ===== #scheme UTF-8 decoded ===== " + newKvarr.toString ());
		} // try
		catch(UnsupportedEncodingException uee) {
			AppLogger.logErrorWithException("DECODE_SCHEME", uee);
		} // catch

		// On an encoding failure the input is returned undecoded.
		return str;
	} // decodeScheme(String)

	/**
	 *  비밀번호 입력창을 생성합니다.
	 */
	public PasswordDialog createPasswordDialog () {
		// UI Setting
		PasswordDialog passwordDialog = new PasswordDialog(this);
		try {
			String dialogTitle = getString(R.string.LANG_INSERT_PASSWORD);
			passwordDialog.binding.titleTxt.setText(dialogTitle);

			String wrongPasswordText = getString(R.string.LANG_WRONG_PASSWORD);
			passwordDialog.binding.errorTxt.setText(wrongPasswordText);

			String dialogHint = getString(R.string.LANG_PROPERTYPW);
			passwordDialog.binding.inputEdit.setHint(dialogHint);

			// Numeric password input with a 4-digit limit, and the "do not ask again" checkbox is
			// hidden for conference passwords.
			passwordDialog.binding.inputEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
			passwordDialog.binding.checkboxGroup.setVisibility(View.GONE);

			InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(4)};
			passwordDialog.binding.inputEdit.setFilters(filters);
		} // try
		catch (NullPointerException e) {
			Logger.error("SHMV", "dialog is not create..");
		}

		return passwordDialog;
	} // createPasswordDialog ()

	/**
	 * 마켓에 있는 앱 페이지로 이동한 뒤 앱을 종료 합니다.
	 * */
	public void openMarket ()
	{
		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getPackageName() ) ) );
		// Exits after 1000 ms so the store page has time to open before the process ends.
		new Handler().postDelayed(() -> exitApp(), 1000);
	} // openMarket ()

	/**
	 * 로비에 보여지는 로그인 배경이미지를 설정 합니다.
	 * */
	public void setLoginBackground(ImageView imageView) {
		if (imageView != null) {
			Bitmap logoBitmap;
			// The login background uses the logoBitmap field and the logo image uses bgBitmap; the
			// field names are crossed relative to the method names.
			logoBitmap = appState.logoBitmap;

			if (logoBitmap != null) {
				imageView.setImageBitmap(logoBitmap);
			}
			else {
				imageView.setImageResource(R.drawable.login_background);
			}
		} // FI
	} // setLoginBackground(ImageView)

	/**
	 * 로비에 보여지는 로고 이미지를 설정 합니다.
	 * */
	public void setLogoImage(ImageView imageView) {
		if (imageView != null) {
			Bitmap bgBitmap;
			bgBitmap = appState.bgBitmap;

			// Without a downloaded image, the view is left as it is.
			if (bgBitmap != null) {
				imageView.setImageBitmap(bgBitmap);
			} // FI
		} // FI
	} // setLogoImage()

	/**
	 * 클래스 이름을 앞에 붙여 DEBUG 레벨에 해당하는 로그를 출력 합니다.
	 * */
	public final void logDebug(String logString) {
		Logger.debug("SHMV", logPrefix + logString);
	} // logDebug

	/**
	 * 클래스 이름을 앞에 붙여 ERROR 레벨에 해당하는 로그를 출력 합니다.
	 * */
	public final void logError(String logString) {
		Logger.error("SHMV", logPrefix + logString);
	} // logError

	/**
	 * 클래스 이름을 앞에 붙여 예외와 함께 로그를 출력 합니다.
	 * */
	public final void logException(String logString, Throwable e) {
		Logger.errorWithThrowable("SHMV", logPrefix + logString, e);
	} // logException

	/**
	 * 클래스 이름을 앞에 붙여 INFO 레벨에 해당하는 로그를 출력 합니다.
	 * */
	public final void logInfo(String logString) {
		Logger.info("SHMV", logPrefix + logString);
	} // logInfo

	/**
	 * 앱의 상세 설정 화면을 엽니다.
	 * */
	protected void openAppSettings(int requestCode) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * contentPanel 뷰를 추가하고 리스너를 설정합니다.
	 */
	protected void setContentPanel(KeyboardAwareView.KeyboardListener listener) {
		contentPanelListener = listener;
		contentView = new KeyboardAwareView(this);
		contentView.setKeyboardListener(contentPanelListener);

		addContentView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	} // setContentPanel(KeyboardAwareView.KeyboardListener)

	/**
	 * 다이얼로그를 생성하고 보여줍니다.
	 */
	public CustomAlertDialog showAlert(String msg) {
		return showDialog(msg, null, null);
	}

	/**
	 * 다이얼로그를 생성하고 보여줍니다.
	 */
	public CustomAlertDialog showDialog(String msg, CustomAlertDialog.OnButtonClickListener negative, CustomAlertDialog.OnButtonClickListener positive) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(this, true);
		alertDialog.setOnNegativeClickListener(negative);
		alertDialog.setOnPositiveClickListener(positive);

		// A dialog with a negative action cannot be dismissed by back or outside touch, so the
		// user must go through that action.
		if (negative != null) {
			alertDialog.setCancelable(false);
		} // FI
		else {
			alertDialog.setCancelable(true);
		} // ELSE

		if (!isFinishing ()) {
			alertDialog.showMessage(msg);
		} // FI

		return alertDialog;
	} // showDialog(String, CustomAlertDialog.OnButtonClickListener, CustomAlertDialog.OnButtonClickListener)

	/**
	 * Toast 메시지를 화면에 보여줍니다.
	 * */
	public final void releaseObject(Object obj) {
		ShmvUtil.showToast(obj);
	} // releaseObject(Object)

	/**
	 * Activity에서 설정된  Result를 받기 위한 동작 콜백 메소드 입니다.
	 * */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (AppManager.getInstance () != null) {
			AppManager.getInstance ();
		} // FI
	} // onActivityResult(int, int, Intent)

	/**
	 * Activity 최초 생성때 호출 되는 콜백 메소드 입니다.
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The flag is cleared while an activity is created or resumed and set in onPause.
		AppConfig.setPaused(false);
		appState = AppSettings.getInstance (getApplicationContext());
		screenManager = new DeviceSettings(this, appState);

		// fontScale을 1.0으로 강제 설정
		Configuration configuration = getResources().getConfiguration();
		// Pins font scale to 1.0 so the system font size setting does not change layout;
		// scaledDensity is then recomputed as 1.0 × density.
		configuration.fontScale = (float) 1.0; //0.85 small size, 1 normal size, 1,15 big etc

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

		if (wm != null)
		{
			wm.getDefaultDisplay().getMetrics(metrics);
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			getBaseContext().getResources().updateConfiguration(configuration, metrics);
		}

		if (LogLevelHolder.secureWindow) {
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_SECURE );
		}

		// Each activity is pushed here and removed in onDestroy; exitApp finishes everything on
		// this stack.
		ActivityStack.getInstance().push(this);
		RemoteBlockManager.getInstance ().checkRemoteBlock(this);

		// Registered here and unregistered in onPause, but not registered again in onResume, so
		// home events are only logged until the first pause.
		if (!receiverRegistered )
		{
			IntentFilter filter = new IntentFilter( Intent.ACTION_CLOSE_SYSTEM_DIALOGS );
			registerReceiver( homeKeyReceiver, filter );
			receiverRegistered = true;
		}
	}

	/**
	 * Activity 종료때 호출 되는 콜백 메소드 입니다.
	 * */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityStack.getInstance().finishAndRemove(this);
	}

	/**
	 * Activity 일시 중지 시 호출 되는 콜백 메소드 입니다.
	 * */
	@Override
	protected void onPause() {
		super.onPause();

		AppConfig.setPaused(true);

		if (AppManager.getInstance () != null) {
			AppManager.getInstance ();
		} // if

		if (receiverRegistered) {
			try {
				unregisterReceiver(homeKeyReceiver);
				receiverRegistered = false;
			} // try
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			} // catch
		} // FI
	} // onPause()

	/**
	 * Activity resume 시 호출 되는 콜백 메소드 입니다.
	 * */
	@Override
	protected void onResume()
	{
		super.onResume();

		AppConfig.setPaused(false);

		if (LogLevelHolder.rootCheckEnabled)
		{
			// 루팅된 단말인지 확인
			boolean rooted = false;

			// A build signed with test keys counts as rooted.
			if ((Build.TAGS != null) && Build.TAGS.contains("test-keys"))
			{
				rooted = true;
			}

			try
			{
				if (new File("/system/app/Superuser.apk").exists())
				{
					rooted = true;
				}

				// If "su" can be started, the device counts as rooted; IOException means it cannot
				// and the result is kept.
				Runtime.getRuntime().exec("su");
				rooted = true;
			}
			catch(IOException ignore)
			{
				Logger.debug("SHMV", "isRooted skip");
			}

			if (rooted)
			{
				showDialog (getString(R.string.LANG_MSG_ROOTED_DEVICE), di -> {
					exitApp();
				}, null);
			}

			// 디버거가 붙어 있는지 확인 (TracerPid)
			boolean oppa = false;
			BufferedReader reader = null;

			try
			{
				int pid = android.os.Process.myPid();

				reader = new BufferedReader(new InputStreamReader(new FileInputStream(String.format("/proc/%s/status", pid))));
				String line;

				while ((line = reader.readLine()) != null)
				{
					// Reads the "TracerPid:" line of /proc/<pid>/status; substring(10) skips the
					// name and the colon, and a value above 0 means a tracer is attached.
					if ((line.length() > 9) && line.substring(0, 9).equalsIgnoreCase("TracerPid"))
					{
						if (Integer.decode(line.substring(10).trim()) > 0)
						{
							oppa = true;
						}
						break;
					}
				}
			}
			catch (IOException e)
			{
				Logger.exception(DebugDetector.class.getName(), "hasTracePid", e);
			}
			finally
			{
				ShmvUtil.closeReader(reader);
			}

			// Any of the three checks is enough to show the exit dialog.
			oppa = oppa || DebugDetector.isDebugged() || Debug.isDebuggerConnected();

			if (oppa)
			{
				showDialog (getString(R.string.LANG_MSG_DEBUGGING_APP), di -> {
					exitApp();
				}, null);
			}
		}

		if (AppManager.getInstance () != null) {
			AppManager.getInstance ();
		} // if
	} // onResume()

	/**
	 * Activity stop 시 호출 되는 콜백 메소드 입니다.
	 * */
	@Override
	protected void onStop() {
		super.onStop();

		if (AppManager.getInstance () != null) {
			AppManager.getInstance ();
		} // if
	} // onStop()

	/**
	 * 앱을 종료 하기 위한 처리를 합니다.
	 * 앱에서 사용하는 리소스를 닫습니다.
	 * 앱에서 사용하는 AppSetting을 이곳에서 마지막으로 업데이트 합니다.
	 * */
	public void exitApp() {
		Logger.info("SHMV", "ExitApp()");
		// The start value and end flag are written through apply() before the process is killed
		// below.
		appState.appEnd = true;
		SharedPreferences mSharedPref = appState.defaultPrefs;
		SharedPreferences.Editor ed = mSharedPref.edit ();
		ed.putString("bAppStart", appState.appStartDate);
		ed.putBoolean("bAppEnd", appState.appEnd);
		ed.apply();

		if (adManager != null) {
			adManager.stopV3 ();
		} // FI

		if (AppManager.getInstance () != null) {
			AppManager.getInstance ();
		} // if

		// Every tracked activity is finished, then the task, before System.exit(0) ends the
		// process.
		ActivityStack.getInstance().finishAll();
		finishAffinity();

		System.runFinalization();
		System.exit(0);
	} // exitApp()

	/**
	 * 스키마 로그인을 처리 합니다.
	 * 스키마로 받은 값을 WebParam으로 parsing하고 유효성을 체크 합니다.
	 * 회의 비밀번호가 필요한 경우 비밀번호 입력창을 보여준 뒤 다음 단계로 진행 합니다.
	 * */
	public void handleSchemeLogin (String schemeStr, boolean isScheme) {
		// 이미 처리 중이면 무시
		if (AppConfig.kioskMode) {
			return;
		} // FI

		AppConfig.kioskMode = true;
		WebParam webParam = ReqParamParser.getInstance ().parseRequest(schemeStr);

		if (StringUtils.isNotEmpty(webParam.getErrMsg ())) {
			showDialog(webParam.getErrMsg(), di -> {
				exitApp();
			}, null);

			return;
		} // FI

		webParam.setScheme(isScheme);

		String confPwd = webParam.getConfPwd();

		// The password dialog is only used when a password exists and the conference is static;
		// otherwise the login goes on directly.
		if (StringUtils.isEmpty(confPwd) || !webParam.isConfStatic()) {
			handleLoginScheme();
		} // FI
		else {
			PasswordDialog passwordDialog = createPasswordDialog();

			passwordDialog.setConfirmListener(di -> {
				String inputString = passwordDialog.getPassword();

				// With encryption on and encryption info 1, the typed password is encrypted with
				// SeedCipher before being compared, since confPwd is held in that form.
				String convertedString = (webParam.isEncryption() && webParam.getEncryptionConfInfo() == 1)
						? SeedCipher.encryptString(inputString) : inputString;

				if (confPwd.equals(convertedString)) {
					handleLoginScheme ();
					passwordDialog.dismiss();
				} // IF
				else {
					passwordDialog.showProgress();
				} // ELSE
			}); // passwordDialog.setConfirmListener(...)

			passwordDialog.setCancelListener(di -> {
				// In the lobby without code login, cancelling clears the guard so another scheme
				// can be handled.
				if ((this instanceof A200_LobbyActivity) && !A200_LobbyActivity.isCodeLogin()) {
					AppConfig.kioskMode = false;
					passwordDialog.dismiss();
				} // if
				else if ((this instanceof A200_LobbyActivity) && A200_LobbyActivity.isCodeLogin()) {
					// In the lobby with code login, the lobby returns isCode to its caller instead
					// of closing the app.
					Intent intent = new Intent();
					intent.putExtra("isCode", A200_LobbyActivity.isCodeLogin());

					setResult(RESULT_OK, intent);
					finish();
				} // else if
				else {
					exitApp();
				} // else
			}); // passwordDialog.setCancelListener(...)

			passwordDialog.show();
		} // ELSE
	} // handleSchemeLogin(String, boolean)

	/**
	 * [A200_LobbyActivity] 로 이동합니다.
	 * directWebInfo가 있으면 현재 화면을 종료하고, 없으면 결과를 받도록 실행합니다.
	 */
	public void openLobby (String directWebInfo, boolean code) {
		Intent intent = new Intent(this, A200_LobbyActivity.class);
		if (StringUtils.isNotEmpty(directWebInfo)) {
			intent.putExtra( "directWebInfo", directWebInfo);
			// With directWebInfo the current screen is replaced; without it the lobby is started
			// for a result with request code 0.
			startActivity( intent );
			finish();
		}
		else {
			intent.putExtra("code", code);
			startActivityForResult(intent, 0);
		}

		overridePendingTransition(0, 0);
	} // openLobby()

	/**
	 * 로그인 이후에 대화방으로 입장할 때
	 * 공통으로 필요한 처리등을 해 줍니다.
	 * 대화방으로 이동하기 위한 실행입니다.
	 * */
	public void openConfRoom () {
		// The idle auto-logout timer is cancelled before entering the room and marked to restart
		// when the lobby resumes.
		if(appState.unusedAutoLogout ) {
			if (A200_LobbyActivity.idleTimer != null)
				A200_LobbyActivity.idleTimer.cancel();

			A200_LobbyActivity.idleTimer = null;
			A200_LobbyActivity.resetIdleOnResume = true;
		} // FI

		WebParam webParam = ReqParamParser.getInstance().getLastRequest();

		Intent intent = new Intent( this, A300_ConfRoomActivity.class );

		// Scheme logins replace the current screen; other logins keep it and wait for a result.
		if (webParam.isScheme()) {
			startActivity( intent );
			finish();
			overridePendingTransition(0, 0);
		} // FI
		else {
			startActivityForResult( intent, 0 );
		} // ELSE
	} // openConfRoom()
} // BaseLobbyActivity
