/*
 * Hosts the lobby web view, lets the user point the app at a company server, and keeps the login
 * session alive or ends it. onCreate reads the launch extras and builds the exit and logout
 * dialogs, the slide-in device settings layer and the server input dialog. It then adds a
 * LobbyWebFragment that starts at either the passed directWebInfo or the saved connect URL plus
 * /rest/api/login. Server input flows handleServerUrl → requestCompanyInfo → applyCompanyInfo, and
 * each step writes into the shared appState and saves it. webLoginType picks the web-token or
 * native path in relogin, logout, back handling and the exit dialog, while onResume and onPause
 * start and stop a static idle Timer.
 */
package com.valbetro.mvm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;

import app.core.AppConfig;
import app.core.AppContext;
import c.d.b.dialog.FeatureFlags;
import app.media.ShmvUtil;
import app.dialog.CustomAlertDialog;
import app.conf.quality.AppSettings;
import app.conf.quality.ConfSettingLayerAdapter;
import app.logging.AppLogger;

import com.valbetro.mvm.activity.lobbyweb.LobbyWebFragment;
import com.valbetro.mvm.activity.dialog2.MessageInputDialog;
import com.valbetro.mvm.manager.AppManager;
import com.valbetro.mvm.model.login.LoginTokenResponse;
import com.valbetro.mvm.model.login.ServiceLoginResponse;
import com.valbetro.mvm.net.ApiClient;
import com.valbetro.mvm.widget.AnimationListenerAdapter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A200_LobbyActivity extends BaseLobbyActivity {
    /**
     * Assigned in onCreate before the fragment transaction is committed; login, logout and back
     * handling all load URLs or navigate through it.
     */
    protected LobbyWebFragment webViewFragment;

    public View serverSettingButton;
    protected MessageInputDialog serverSettingDialog;

    /**
     * Starts from the web_login_type extra and turns true once requestCompanyInfo receives a web
     * login page; it decides server-button visibility, where logout goes and which exit dialog
     * appears.
     */
    private boolean webLoginType = false; // false : Native, true : W3C Web

    /**
     * Login page URL, taken from the directWebInfo extra or from the company info reply. When
     * non-empty in onCreate it becomes the fragment's start URL, and in native mode it makes
     * showExitDialog offer only the exit dialog.
     */
    protected String directWebInfo;

    public static boolean isCodeLogin() {
        return codeLogin;
    }

    /**
     * Static, so onCreate resets it to false whenever the code extra is absent; otherwise a value
     * from an earlier launch would stick.
     */
    private static boolean codeLogin;

    public ViewGroup settingLayer;
    public ConfSettingLayerAdapter settingBinding;
    /**
     * slideInAnimation plays in showSettingLayer(2) and slideOutAnimation in hideSettingLayer(2);
     * onCreate attaches their listeners.
     */
    public Animation slideInAnimation;
    public Animation slideOutAnimation;

    /**
     * exitDialog offers only exit or cancel; logoutMenuDialog adds a logout button.
     */
    private CustomAlertDialog exitDialog;
    private CustomAlertDialog logoutMenuDialog;

    /**
     * Bound to the main looper so other threads can post dialogs here: what 50008 shows the
     * bad-network string, and 50009 shows msg.obj's text unless obj is null. Returning false also
     * lets the plain Handler's own handleMessage run, which does nothing.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 50008: {
                    showDialog(getString(R.string.LANG_MSG_BAD_NETWORK), EmptyDialogListener.instance, null);
                    break;
                }

                case 50009: {
                    if (msg.obj != null) {
                        showDialog(msg.obj.toString(), EmptyDialogButtonListener.instance, null);
                    }
                    break;
                }
            }

            return false;
        }
    });

    private void handleServerUrl(String inputUrl) {
        AppLogger.debugUser("SERVER_SET", "url = " + inputUrl);
        String inputDisplayUrl = ShmvUtil.trimUrl(inputUrl);
        // An input that trims to empty is rejected with an alert and no request is made.
        if (inputDisplayUrl.isEmpty()) {
            showAlert(getString(R.string.LANG_ERROR_LOGIN_COM_CODE));
            return;
        }

        boolean hasPathSeparator = ShmvUtil.hasPathSeparator(inputDisplayUrl);

        if (hasPathSeparator || ShmvUtil.hasMultipleDots(inputDisplayUrl)) {
            String serverUrlNoProtocol;
            String[] urlParts = inputDisplayUrl.split("://");
            if (urlParts.length == 1) {
                serverUrlNoProtocol = urlParts[0];
            } else if (urlParts.length == 2) {
                serverUrlNoProtocol = urlParts[1];
            } else {
                showAlert(getString(R.string.LANG_ERROR_LOGIN_CHECK_COMPANY_ID));
                return;
            }

            if (ShmvUtil.hasPathSeparator(serverUrlNoProtocol)) {
                // URL and Id
                int index = inputDisplayUrl.lastIndexOf("/");
                String urlPart = inputDisplayUrl.substring(0, index);
                String idPart = inputDisplayUrl.substring(index + 1, inputDisplayUrl.length());
                String commaHttpUrl = urlPart;

                if (!ShmvUtil.isHttpUrl(commaHttpUrl)) { // http 또는 https 로 시작되는지 분석
                    commaHttpUrl = "https://" + commaHttpUrl;
                }

                // Saved before the request, so the typed server and ID persist even if the request
                // fails; applyCompanyInfo logs webServerInputUrl as the "from" side.
                appState.webServerInputUrl = commaHttpUrl;
                appState.webServerCompanyId = idPart;

                appState.saveAll();

                AppLogger.logTrace("SERVER_SET : Login_1_getCompanyInfo with full URL : " + commaHttpUrl + " , " + idPart);
                // REST Call to get ConnectUrl
                requestCompanyInfo(commaHttpUrl, idPart);
            } else {
                // Domain without company ID
                showAlert(getString(R.string.LANG_ERROR_LOGIN_CHECK_COMPANY_ID));
            }
        } else {
            // ID Only
            String domainName = AppConfig.serverUrl;
            AppLogger.logTrace("SERVER_SET : Login_1_getCompanyInfo with base URL : " + domainName + " , " + inputDisplayUrl);
            // Input with no separator and no extra dots counts as a company ID on the built-in
            // AppConfig.serverUrl, and the saved webServerInputUrl is left unchanged.
            requestCompanyInfo(domainName, inputDisplayUrl);
        }
    }

    /**
     * Asks the server at inputUrl for the company's login setup. Login type 0 ends this activity
     * with result 200, handing control back to its caller. Any other type stores the connect URL
     * and settings, switches to web login and loads the returned login page. Non-success replies
     * and network failures fall back to applyCompanyInfo with no service code, theme or
     * auto-logout data.
     */
    protected void requestCompanyInfo(String inputUrl, String companyId) {
        AppLogger.debugWithCategoryMessage("COMPANY_INFO", AppLogger.LogCategory.REST, "inputUrl = " + inputUrl + ", companyId = " + companyId);

        ApiClient.getInstance().getCompanyInfo(inputUrl, companyId, new Callback<ServiceLoginResponse>() {
            @Override
            public void onResponse(Call<ServiceLoginResponse> call, Response<ServiceLoginResponse> response) {
                AppLogger.debugWithCategoryMessage("COMPANY_INFO", AppLogger.LogCategory.REST, "response code = " + response.code());
                if (response.isSuccessful()) {
                    ServiceLoginResponse loginData = response.body();
                    if (loginData != null) {
                        if (loginData.appLoginPage.loginType == 0) {
                            setResult(200);
                            finish();
                        } else {
                            // connectUrl 정보를 받아서 저장한 후 로그인 페이지로 이동
                            appState.webServerConnectUrl = loginData.connectUrl;
                            appState.webServerCompanyId = companyId;
                            ServiceLoginResponse.AutoLogoutSetting autoLogoutSetting = loginData.appUnusedAutoLogout;
                            // Auto-logout values are only overwritten when the reply carries them;
                            // otherwise the saved ones stay.
                            if (autoLogoutSetting != null) {
                                appState.unusedAutoLogout = autoLogoutSetting.use;
                                appState.unusedAutoLogoutIdle = autoLogoutSetting.idleTime;
                            }
                            int subscriptionId = loginData.serviceCode;
                            // Service code is kept only above 1, so 0 or 1 leaves the saved code
                            // as it is.
                            if(subscriptionId > 1) {
                                appState.webServerServiceCode = subscriptionId;
                            }

                            if(StringUtils.isNotEmpty(loginData.serviceCodeThemeColor)) {
                                appState.webServerServiceCodeThemeColor = loginData.serviceCodeThemeColor;
                            }

                            appState.saveAll();

                            directWebInfo = loginData.appLoginPage.url;
                            // Set before the page loads, so later logout and back handling take
                            // the web-token path.
                            webLoginType = true;

                            webViewFragment.loadUrlWithCookies(directWebInfo);
                        }
                    }
                } else {
                    // On 301, apply the redirected server URL
                    if (response.code() == 301) {
                        String errorBody = response.headers().get("Location");
                        if (StringUtils.isNotEmpty(errorBody)) {
                            String x = errorBody.trim().replace("/rest/api/companyInfo", "");
                            applyCompanyInfo(x, companyId, 0, null, null);
                        }
                    }

                    // Every non-success reply stores inputUrl as the connect URL along with the
                    // company ID.
                    applyCompanyInfo(inputUrl, companyId, 0, null, null);
                }

            }

            @Override
            public void onFailure(Call<ServiceLoginResponse> call, Throwable t) {
                AppLogger.logWarning("Login_1_getCompanyInfo failure");
                // A network failure also keeps the requested server as the connect URL.
                applyCompanyInfo(inputUrl, companyId, 0, null, null);
            }
        });
    }

    /**
     * Writes the connect URL and company ID into appState and saves them. subscriptionId replaces
     * the stored service code only when above 1, and themeColor only when non-empty, so callers
     * passing 0 and null leave both untouched. The trace logs the old input URL first, then the
     * new connect URL.
     */
    protected void applyCompanyInfo(String connectUrl, String companyId, int subscriptionId, String themeColor, ServiceLoginResponse.AutoLogoutSetting autoLogoutSetting) {
        StringBuilder builder = new StringBuilder();
        builder.append("COMPANY_INFO url : ").append(appState.webServerInputUrl).append(" > ").append(connectUrl).append(" / ").append(companyId);
        builder.append(" , ").append(subscriptionId);
        builder.append(" , ").append(themeColor);
        AppLogger.logTrace(builder.toString());

        appState.webServerConnectUrl = connectUrl;
        appState.webServerCompanyId = companyId;
        if(subscriptionId > 1) {
            appState.webServerServiceCode = subscriptionId;
        }

        if(StringUtils.isNotEmpty(themeColor)) {
            appState.webServerServiceCodeThemeColor = themeColor;
        }

        appState.saveAll();
    }

    // 서버 도메인 입력창을 터치한 경우..
    public void onServerSettingClick(View view) {

        // Tapping toggles the selected state and the dialog opens only when it becomes selected,
        // so every second tap just clears the selection.
        view.setSelected(!view.isSelected());

        if (view.isSelected()) {
            // FULL domain 까지 보여주도록 처리해야함.

            String input = "";
            if(StringUtils.isEmpty(appState.webServerCompanyId)) {
                input = "";
            } else if(StringUtils.isNotEmpty(appState.webServerInputUrl)) {
                input = appState.webServerInputUrl + "/" + appState.webServerCompanyId;
            } else {
                input = appState.webServerCompanyId;
            }


            serverSettingDialog.setInputText(input);
            serverSettingDialog.show();

            if (appState.webServerCompanyId.isEmpty()) {
                // With no company saved, cancelling exits the app. This replaces the dismiss-only
                // cancel listener set in onCreate for the rest of the dialog's life.
                serverSettingDialog.setCancelListener(dialog -> exitApp());
            }
        }

    }

    public void openSettingLayer() {
        // Type 2 is the only value showSettingLayer and hideSettingLayer act on; any other type
        // does nothing.
        showSettingLayer(2);
    }

    public void hideSettingLayer(int type) {
        if (type == 2) {
            // Only starts the slide-out animation; settingLayer's visibility is not changed here.
            settingBinding.container.clearAnimation();
            settingBinding.container.startAnimation(slideOutAnimation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("A200_LobbyActivity:onActivityResult " + requestCode + " " + resultCode);

        // A child result of -99 exits the app and 100 logs out; other codes are only logged.
        if (resultCode == -99) {
            exitApp();
        } else if (resultCode == 100) {
            logout();
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.debugWithCategory("BACK_PRESSED", AppLogger.LogCategory.BACK);
        // Checked in order: an open settings layer closes first, then web history goes back, and
        // only after that is exiting considered.
        if (settingLayer.getVisibility() == View.VISIBLE) {
            hideSettingLayer(2);
        } else {
            if (webViewFragment.getWebView().canGoBack()) {
                webViewFragment.getWebView().goBack();
            } else {
                // In web mode with no saved token there is no session to end, so the app exits
                // without asking.
                if (webLoginType && StringUtils.isEmpty(appState.getLoginInfo())) {
                    runOnUiThread(this::exitApp);
                } else {
                    showExitDialog();
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.logInfo("START : LOBBY");

        // Extras are read before any view is built because webLoginType and directWebInfo decide
        // the fragment URL and the server button's visibility.
        if (getIntent().hasExtra("directWebInfo")) {
            directWebInfo = getIntent().getStringExtra("directWebInfo");
        }

        if (getIntent().hasExtra("web_login_type")) {
            webLoginType = getIntent().getBooleanExtra("web_login_type", false);
        }

        if (getIntent().hasExtra("code")) {
            codeLogin = getIntent().getBooleanExtra("code", false);
        } else {
            codeLogin = false;
        }

        setContentView(R.layout.a200_main);

        // Back Key Pressed Dialog
        exitDialog = new CustomAlertDialog(this, true);
        // The negative button exits the app; the positive one only logs, so it acts as cancel.
        exitDialog.setOnNegativeClickListener(dialog -> {
            AppLogger.debug("logout_dialog_end_app_btn");
            exitApp();
        });

        exitDialog.setOnPositiveClickListener(dialog -> AppLogger.debug("logout_dialog_cancel_btn"));
        exitDialog.setMessage(getString(R.string.LANG_MSG_EXIT_APP));

        exitDialog.setCancelable(true);

        logoutMenuDialog = new CustomAlertDialog(this, true);
        // Three buttons in order: exit app, logout, cancel.
        logoutMenuDialog.setButtons(
                getString(R.string.LANG_MENU_EXIT_APP),
                dialog -> {
                    AppLogger.debug("logout_dialog_end_app_btn");
                    exitApp();
                },
                getString(R.string.LANG_LOGOUT),
                dialog -> {
                    AppLogger.debug("logout_dialog_logout_btn");
                    logout();
                },
                getString(R.string.LANG_CANCEL),
                dialog -> AppLogger.debug("logout_dialog_cancel_btn"),
                true
        );

        logoutMenuDialog.setMessage(getString(R.string.LANG_MSG_LOGOUT));
        logoutMenuDialog.setCancelable(true);

        // Right Slide Menu
        settingLayer = findViewById(R.id.conf_settingLayer);
        // Must exist before refreshSettingLayer below, which writes into its device buttons.
        settingBinding = new ConfSettingLayerAdapter(this, settingLayer);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_visible_right);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_invisible_left);
        // Show and hide listeners wrap the layer's slide-in and slide-out animations.
        slideInAnimation.setAnimationListener(new AnimationListenerAdapter(new LobbyShowListener(this)));
        slideOutAnimation.setAnimationListener(new AnimationListenerAdapter(new LobbyHideListener(this)));

        LobbyClickListener settingsBtnListener = new LobbyClickListener(this);
        settingLayer.setOnClickListener(settingsBtnListener);

        refreshSettingLayer();

        // =====================================
        // 웹뷰에서 주소를 입력해주는 페이지
        // =====================================
        MessageInputDialog bodaNoteDomainInputDialog = new MessageInputDialog(this);


        // Only site ID 20 adds an extra notice to the server input dialog.
        if (AppConfig.getSiteId() == 20) {
            bodaNoteDomainInputDialog.setMessage(getString(R.string.LANG_LOGIN_NOTICE_FOR_KT_FLOW_USER));
        }
        // The dialog is dismissed whether or not the input is valid; handleServerUrl reports bad
        // input with its own alerts.
        bodaNoteDomainInputDialog.setConfirmListener((dialog, inputText) -> {
            handleServerUrl(inputText);
            bodaNoteDomainInputDialog.dismiss();
        });

        bodaNoteDomainInputDialog.setCancelListener(dialog -> bodaNoteDomainInputDialog.dismiss());
        // Kept so onServerSettingClick can prefill and reopen the same dialog.
        serverSettingDialog = bodaNoteDomainInputDialog;

        serverSettingButton = findViewById(R.id.login_server_setting_btn);
        serverSettingButton.setOnClickListener(this::onServerSettingClick);

        // The server button is only shown in web login mode and can be hidden by a feature flag;
        // relogin hides it and a web-mode logout shows it again.
        if (!webLoginType || FeatureFlags.hideServerSetting) {
            serverSettingButton.setVisibility(View.GONE);
        }

        // =====================================
        // 웹뷰 시작..
        // =====================================
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (StringUtils.isNotEmpty(directWebInfo)) {
            LobbyWebFragment fragment = new LobbyWebFragment();
            Bundle args = new Bundle();
            args.putString("initUrl", directWebInfo);
            args.putBoolean("web_login_type", webLoginType);
            fragment.setArguments(args);
            webViewFragment = fragment;
        } else {
            AppSettings appSettings = appState;
            String webLobbyUrl = appSettings.webServerConnectUrl + "/rest/api/login";

            LobbyWebFragment fragment = new LobbyWebFragment();
            Bundle args = new Bundle();
            args.putString("initUrl", webLobbyUrl);
            args.putBoolean("web_login_type", false);
            fragment.setArguments(args);
            webViewFragment = fragment;
        }
        ft.add(R.id.main_webview_layout, webViewFragment);
        ft.commit();

        // Marks the last-use time that the reload check in onResume and the idle timer measure
        // from.
        appState.unusedLong = new Date(System.currentTimeMillis()).getTime();
    }

    @Override
    protected void onDestroy() {
        AppLogger.logInfo("QUIT : LOBBY");

        super.onDestroy();
    }

    /**
     * True between onPause and onResume.
     */
    boolean paused = false;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        // Stops auto-logout checks while paused; onResume creates a fresh timer.
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logDebug("A200_LobbyActivity:onResume() CONFROOM_ACT_STARTED:" + AppConfig.kioskMode +
                " context:" + AppContext.getContext());
        // Without an application context the app exits before any state is touched.
        if (AppContext.getContext() == null) {
            exitApp();
            return;
        }

        AppConfig.kioskMode = false;

        if (webViewFragment != null) {
            long now = new Date(System.currentTimeMillis()).getTime();
            // Example: resuming after 7 hours exceeds the 21,600,000 ms (6 hours) limit, so the
            // web view reloads and the clock restarts.
            long idleTime = (now - appState.unusedLong);
            logDebug("A200_LobbyActivity:onResume() idleTime:" + (idleTime / 1000));
            if (idleTime >= (1000 * 60 * 60 * 6)) { // 6 시간 이상 사용이 없으면 새로 로딩
                logDebug("A200_LobbyActivity:onResume() mLobbyWebViewFragment.reload()");
                webViewFragment.reloadWebView();
                appState.unusedLong = new Date(System.currentTimeMillis()).getTime();
            }
        }

        paused = false;

        if (appState.unusedAutoLogout) {
            // idleTimer is static, so only one checker runs across lobby instances, and it is only
            // created when auto-logout is on.
            if (idleTimer == null) {
                idleTimer = new Timer();
                // resetIdleOnResume is a static switch: when true, each resume restarts the idle
                // clock, so time spent away does not count.
                if (resetIdleOnResume) {
                    appState.unusedLong = new Date(System.currentTimeMillis()).getTime();
                }
                // Checks every 1000 ms from the start. With unusedAutoLogoutIdle 30, logout fires
                // once 1,800,000 ms pass without use.
                idleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            long now = new Date(System.currentTimeMillis()).getTime();
                            long idleTime = (now - appState.unusedLong);
                            if (appState.unusedAutoLogout && idleTime >= (appState.unusedAutoLogoutIdle * 60000L)) {
                                runOnUiThread(() -> {
                                    // Ticks can queue several UI runnables; the null check lets
                                    // only the first one log out, since it also cancels and clears
                                    // the timer.
                                    if (idleTimer != null) {
                                        releaseObject("장시간 미사용으로 자동 로그아웃 처리되었습니다.");
                                        logout();
                                        appState.unusedLong = new Date(System.currentTimeMillis()).getTime();
                                        idleTimer.cancel();
                                        idleTimer = null;
                                    }
                                });
                            }
                        }
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * Restores the session from saved credentials. Web mode sends the saved token (an empty token
     * does nothing) and on success hides the server button and loads the connect URL's login page.
     * Native mode logs in with the saved ID and password and reloads the fragment's initial URL.
     * Any rejection or network failure logs out.
     */
    public void relogin() {
        AppLogger.debugWithCategory("RELOGIN", AppLogger.LogCategory.REST);
        if (webLoginType) {
            if (appState.getLoginInfo().isEmpty()) {
                return;
            }

            ApiClient.getInstance().loginWithToken(appState.getLoginInfo(), new Callback<LoginTokenResponse>() {
                @Override
                public void onResponse(Call<LoginTokenResponse> call, Response<LoginTokenResponse> response) {
                    AppLogger.debugWithCategoryMessage("WEB_VIEW_LOGIN", AppLogger.LogCategory.REST, "response code = " + response.code() + ", success = " + ((response.body() != null) && response.body().success));

                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        if (webViewFragment != null) {
                            serverSettingButton.setVisibility(View.GONE);
                            webViewFragment.loadUrlWithCookies(appState.webServerConnectUrl + "/rest/api/login");
                        }
                    } else {
                        logout();
                    }
                }

                @Override
                public void onFailure(Call<LoginTokenResponse> call, Throwable t) {
                    AppLogger.logWarning("WebView Login failure");
                    logout();
                }
            });
        } else {
            ApiClient.getInstance().login(appState.getLoginId(), appState.getLoginPwd(), null, new Callback<LoginTokenResponse>() {
                @Override
                public void onResponse(Call<LoginTokenResponse> call, Response<LoginTokenResponse> response) {
                    AppLogger.debugWithCategoryMessage("NATIVE_LOGIN", AppLogger.LogCategory.REST, "response code = " + response.code() + ", success = " + ((response.body() != null) && response.body().success));

                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        if (webViewFragment != null) {
                            webViewFragment.loadInitialUrl();
                        }
                    } else {
                        logout();
                    }
                }

                @Override
                public void onFailure(Call<LoginTokenResponse> call, Throwable t) {
                    AppLogger.logWarning("Login failure");
                    logout();
                }
            });
        }
    }

    public void enableWebBackButton() {
        // Re-enables the fragment's refreshLayout; it is posted to the UI thread so callers on
        // other threads can use it, and does nothing when the fragment or layout is missing.
        if(webViewFragment != null && webViewFragment.refreshLayout != null) {
            runOnUiThread(() -> webViewFragment.refreshLayout.setEnabled(true));
        }
    }

    public void disableWebBackButton() {
        // Mirror of enableWebBackButton that disables refreshLayout.
        if(webViewFragment != null && webViewFragment.refreshLayout != null) {
            runOnUiThread(() -> webViewFragment.refreshLayout.setEnabled(false));
        }
    }

    /**
     * Verifies a token from the web page with the server and only stores it as login info once
     * accepted; a rejection or failure logs out.
     */
    public void webViewLogin(String jwt) {
        AppLogger.debugWithCategory("WEB_VIEW_LOGIN", AppLogger.LogCategory.REST);
        ApiClient.getInstance().loginWithToken(jwt, new Callback<LoginTokenResponse>() {
            @Override
            public void onResponse(Call<LoginTokenResponse> call, Response<LoginTokenResponse> response) {
                AppLogger.debugWithCategoryMessage("WEB_VIEW_LOGIN", AppLogger.LogCategory.REST, "response code = " + response.code() + ", success = " + ((response.body() != null) && response.body().success));

                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    appState.setLoginInfo(jwt);

                    appState.saveAll();
                } else {
                    logout();
                }

            }

            @Override
            public void onFailure(Call<LoginTokenResponse> call, Throwable t) {
                AppLogger.logWarning("WebView Login failure");
                logout();
            }
        });
    }

    /**
     * Static, so these values are shared by every lobby instance and outlive any one of them.
     */
    public static boolean resetIdleOnResume;
    public static Timer idleTimer;

    /**
     * Syncs device settings into appState, then mirrors the camera, microphone and speaker state
     * onto the settings layer's buttons and seek bars.
     */
    public void refreshSettingLayer() {
        appState.syncDeviceSettings();

        int camState = appState.getCameraStatus();

        settingBinding.deviceAdapter.backCameraBtn.setSelected(false);
        settingBinding.deviceAdapter.frontCameraBtn.setSelected(false);
        settingBinding.deviceAdapter.cameraOffBtn.setSelected(false);
        // Camera states 0, 1 and 2 mean back, front and off (as DeviceSettingPanel stores them); any
        // other value leaves all three buttons unselected.
        switch (camState) {
            case 0: {
                settingBinding.deviceAdapter.backCameraBtn.setSelected(true);
                break;
            }
            case 1: {
                settingBinding.deviceAdapter.frontCameraBtn.setSelected(true);
                break;
            }
            case 2: {
                settingBinding.deviceAdapter.cameraOffBtn.setSelected(true);
                break;
            }
        }

        // Labels are refreshed after every selection has been set.
        ToggleButtonHelper.updateToggleBtnText(settingBinding.deviceAdapter.backCameraBtn);
        ToggleButtonHelper.updateToggleBtnText(settingBinding.deviceAdapter.frontCameraBtn);
        ToggleButtonHelper.updateToggleBtnText(settingBinding.deviceAdapter.cameraOffBtn);


        boolean isMicOn = appState.isMicOn();

        settingBinding.deviceAdapter.micBtn.setSelected(isMicOn);
        // When muted, the seek bar is disabled but still shows the stored volume.
        settingBinding.deviceAdapter.micSeekBar.setEnabled(isMicOn);
        ToggleButtonHelper.updateToggleBtnText(settingBinding.deviceAdapter.micBtn);
        int micVol = appState.getMicVolume();
        settingBinding.deviceAdapter.micSeekBar.setProgress(micVol);

        boolean isSpaekerOn = appState.isSpeakerOn();
        settingBinding.deviceAdapter.speakerBtn.setSelected(isSpaekerOn);
        settingBinding.deviceAdapter.speakerSeekBar.setEnabled(isSpaekerOn);
        ToggleButtonHelper.updateToggleBtnText(settingBinding.deviceAdapter.speakerBtn);
        int speakerVol = appState.getSpeakerVolume();
        settingBinding.deviceAdapter.speakerSeekBar.setProgress(speakerVol);
    }

    /**
     * Clears the token and auto-login and saves them first, so they are gone whatever path
     * follows.
     */
    public void logout() {
        appState.setLoginInfo("");
        appState.setAutoLogin(false);
        appState.saveAll();

        // In native mode with auto-logout enabled, the server's logout page is also loaded in the
        // web view.
        if (!webLoginType && appState.unusedAutoLogout) {
            webViewFragment.loadUrlWithCookies(appState.webServerConnectUrl + "/logout?companyid=" + appState.webServerCompanyId);
        }

        if (AppManager.getInstance() != null && AppManager.getInstance() == null) {
            throw null;
        }

        if (webLoginType) {
            serverSettingButton.setVisibility(View.VISIBLE);

            webViewFragment.loadUrlWithCookies(appState.webServerConnectUrl + "/logout?companyid=" + appState.webServerCompanyId);
        } else {
            setResult(100);
            finish();
        }
    }

    public void showExitDialog(){
        // If either dialog is missing, the app exits instead of asking.
        if (exitDialog == null || logoutMenuDialog == null) {
            AppLogger.logErrorMessage("로그아웃 다이얼로그를 생성하지 않았습니다.");
            exitApp();
            return;
        }

        // Web mode: no token offers only exit, and a token adds logout. Native mode: a direct
        // login page offers only exit, and otherwise the logout menu.
        if (webLoginType) {
            if (StringUtils.isEmpty(appState.getLoginInfo())) {
                exitDialog.show();
            } else {
                logoutMenuDialog.show();
            }
        } else {
            if(StringUtils.isNotEmpty(directWebInfo)) {
                exitDialog.show();
            } else {
                logoutMenuDialog.show();
            }
        }
    }


    public void showSettingLayer(int type) {
        if (type == 2) {
            // Preferences are reloaded and the layer refreshed before it becomes visible, so it
            // slides in with current values.
            appState.loadPreferences();
            refreshSettingLayer();
            settingBinding.displayAdapter.refresh();
            settingLayer.setVisibility(View.VISIBLE);
            settingBinding.container.clearAnimation();
            settingBinding.container.startAnimation(slideInAnimation);
        }
    }
}
