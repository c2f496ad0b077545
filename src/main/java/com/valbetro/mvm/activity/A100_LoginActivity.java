/*
 * Drives the login screen: it restores the saved ID and auto-login flag, paints the company logo,
 * background and button color from cached state, and lets the user log in with ID and password or
 * with a code. A server entry dialog feeds onServerSet, which stores the address and company ID
 * and calls requestCompanyInfo. That request's reply goes through procCompanyInfo, which saves the
 * settings and asks for the company skin. The download helpers record file IDs and paths in
 * appState and then run a caller's Action. Screen state is switched by a few show* methods that
 * set the splash, logo circle, input and code windows together, and appState.saveAll persists each
 * change.
 */
package com.valbetro.mvm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppContext;
import c.d.b.callback.Action;
import c.d.b.dialog.FeatureFlags;
import app.media.ImageUtils;
import app.media.ShmvUtil;
import app.logging.AppLogger;
import app.ui.theme.Logger;

import com.valbetro.mvm.activity.dialog2.InputDialog;
import com.valbetro.mvm.activity.dialog2.MessageInputDialog;
import com.valbetro.mvm.model.login.ImageDownload;
import com.valbetro.mvm.model.login.LoginTokenResponse;
import com.valbetro.mvm.model.login.ServiceLoginResponse;
import com.valbetro.mvm.model.login.ServiceLoginResponse.AutoLogoutSetting;
import com.valbetro.mvm.net.ApiClient;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login activity whose appState, logDebug, showAlert, showDialog, setLogoImage,
 * setLoginBackground, exitApp and openLobby come from the superclass chain.
 */
public class A100_LoginActivity extends BaseLobbyActivity
{
    /**
     * Assigned the same MessageInputDialog instance as serverInputDialog in initComponent, so both
     * names reach one dialog.
     */
    protected MessageInputDialog serverSettingDialog;
    protected InputDialog guestDialog;

    protected ViewGroup loginRootView;
    protected ImageView splashBg;
    protected ImageView splashLogo;
    protected ViewGroup splashLogoCircle;
    protected View      serverSettingBtn;
    protected MessageInputDialog serverInputDialog;

    protected ViewGroup loginInputWindow;
    /**
     * Index 0 holds the ID field and index 1 the password field; the login button reads them in
     * that order.
     */
    protected EditText[] loginInputs = new EditText[2];
    protected ViewGroup loginButton;

    /**
     * Selects what onGuestClick does: true opens guestDialog, false shows the code input window
     * instead.
     */
    boolean guestEnabled = false;

    protected ViewGroup guestButton;

    protected ViewGroup loginCodeInputWindow;
    protected EditText  loginCodeInput;
    protected ViewGroup codeLoginButton;

    protected ViewGroup switchLoginButton;
    protected TextView switchLoginText;

    /**
     * Set by onActivityResult; once true, restoreLoginInputs no longer arms auto-login, so
     * returning from another screen does not log in again by itself.
     */
    protected boolean activityResultReceived = false;
    /**
     * Raised by restoreLoginInputs and consumed by checkAutoLogin, which resets it to false on
     * every call.
     */
    protected boolean autoLoginPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a100_login);
        // initComponent must run first: it creates serverInputDialog and binds every view the
        // following calls touch, and updateServerUrlText would otherwise dereference a null
        // dialog.
        initComponent();
        // 로그인 UI 설정: 회사 테마 로딩, 자동 로그인 체크, 회사 정보 조회
        updateServerUrlText();
        // Has to precede checkAutoLogin because it sets the autoLoginPending flag that
        // checkAutoLogin reads.
        restoreLoginInputs();
        loadCompanyTheme();
        checkAutoLogin();
        // Runs last, so when it starts a request its showSplashLogoOnly replaces whichever window
        // checkAutoLogin just opened.
        fetchCompanyInfoIfNeeded();
    }

    /**
     * Prefills the ID when ID saving is on, and arms auto-login only when auto-login is on, a
     * password is stored and no activity result has arrived yet.
     */
    protected void restoreLoginInputs() {
        if(appState.isSaveId())
            loginInputs[0].setText(appState.getLoginId());

        if(appState.isAutoLogin() && StringUtils.isNotEmpty(appState.getLoginPwd())){
            if( activityResultReceived == false ) {
                autoLoginPending = true;
            }
        }
    }


    protected void updateServerUrlText() {
        if (StringUtils.isEmpty(appState.webServerCompanyId)) {
            serverInputDialog.setInputText("");
        } else if (StringUtils.isNotEmpty(appState.webServerInputUrl)) {
            serverInputDialog.setInputText(appState.webServerInputUrl + "/" + appState.webServerCompanyId);
        } else {
            serverInputDialog.setInputText(appState.webServerCompanyId);
        }
    }

    /**
     * Each part falls back on its own: an empty logo or background path uses the default image,
     * and an empty color leaves the buttons as they are.
     */
    private void loadCompanyTheme() {
        // 로고/배경/색상 복원
        runOnUiThread(() -> {
            // 1. 로고 복원
            String logoUrl = appState.logoFilePath;
            if (StringUtils.isEmpty(logoUrl)) {
                logDebug("SHLOGIN loadCompanyTheme > loadLogoDefault");
                loadLogoDefault();
            } else {
                logDebug("SHLOGIN loadCompanyTheme > loadLogoFile : " + logoUrl);
                loadLogoFile(logoUrl);
            }

            // 2. 배경 복원
            String bgUrl = appState.bgFilePath;
            if (StringUtils.isEmpty(bgUrl)) {
                logDebug("SHLOGIN loadCompanyTheme > loadBgDefault");
                loadDefaultBg();
            } else {
                logDebug("SHLOGIN loadCompanyTheme > loadBgFile : " + bgUrl);
                loadBgFile(bgUrl);
            }

            // 3. 색상 설정
            String colorCode = appState.webServerServiceCodeThemeColor;
            if (StringUtils.isNotEmpty(colorCode)) {
                logDebug("SHLOGIN loadCompanyTheme > loadServiceColor");
                applyServiceColor(colorCode);
            }
        });
    }

    /**
     * Clears appState.bgBitmap before calling setLogoImage; the loaded logo is stored in that same
     * field, see loadLogoFile.
     */
    private void loadLogoDefault() {
        appState.bgBitmap = null;
        setLogoImage((ImageView) findViewById(R.id.splash_logo));
    }

    /**
     * Loads the file asynchronously; on success it scales it, stores the result in
     * appState.bgBitmap and redraws the logo, and on error onLogoLoadError drops the saved path.
     */
    private void loadLogoFile(String logoFilePath) {
        ImageUtils.loadBitmapAsync(this, logoFilePath,
                bitmap -> {
                    // 로드 성공
                    float width = (float) getResources().getDimensionPixelSize(R.dimen.login_logo_width) / (float) bitmap.getWidth();

                    Matrix matrix = new Matrix();
                    matrix.postScale(width, width);
                    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    appState.bgBitmap = resizeBitmap;
                    setLogoImage((ImageView) findViewById(R.id.splash_logo));
                },
                this::onLogoLoadError
        );
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; an unparseable code throws
     * IllegalArgumentException, which is logged and leaves both login buttons with their current
     * colors.
     */
    private void applyServiceColor(String colorCode) {
        try {
            int color = Color.parseColor(colorCode);
            findViewById(R.id.btn_login_color).setBackgroundColor(color);
            findViewById(R.id.btn_code_login_color).setBackgroundColor(color);
        } catch (IllegalArgumentException e) {
            Logger.logError(A100_LoginActivity.class.getName(), "loadServiceColor", e);
        }
    }

    private void initComponent() {
        loginInputs[0] = findViewById(R.id.login_input_id);
        loginInputs[1] = findViewById(R.id.login_input_pwd);

        // Site 9 gets white hint text on both input fields.
        if( AppConfig.getSiteId() == 9 ) {
            loginInputs[0].setHintTextColor(getResources().getColor(R.color.multiview_white, null));
            loginInputs[1].setHintTextColor(getResources().getColor(R.color.multiview_white, null));
        }

        // Shows versionName from the package manager; if the lookup fails the label keeps its
        // layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

            TextView version_text = (TextView) findViewById(R.id.login_version_view);
            version_text.setText(getString(R.string.version_text, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(A100_LoginActivity.class.getName(), "initcomponent", e);
        }

        loginRootView = findViewById(R.id.login_root_view);
        // Tapping anywhere on the background hides the soft keyboard.
        loginRootView.setOnClickListener((v) -> {
            ShmvUtil.hideKeyboard(this);
        });

        splashBg = findViewById(R.id.splash_bg);
        splashLogoCircle = findViewById(R.id.splash_logo_circle);
        splashLogo = findViewById(R.id.splash_logo);

        loginInputWindow = findViewById(R.id.login_input_window);
        // Hidden until checkAutoLogin or a closed dialog decides which window to show.
        loginInputWindow.setVisibility(View.GONE);

        serverInputDialog = new MessageInputDialog(this);

        if (AppConfig.getSiteId() == 20) {
            serverInputDialog.setMessage(getString(R.string.LANG_LOGIN_NOTICE_FOR_KT_FLOW_USER));
        }

        // Confirming hides the login window and leaves only the logo circle before onServerSet
        // parses the entered text.
        serverInputDialog.setConfirmListener((dialog, message) -> {
            showSplashLogoOnly();
            onServerSet(message);
        });
        // This cancel listener is replaced each time showServerSettingPanel opens the dialog.
        serverInputDialog.setCancelListener(this::onServerDialogDismiss);
        serverSettingDialog = serverInputDialog;

        serverSettingBtn = findViewById(R.id.login_server_setting_btn);
        // The button toggles its selected state: selecting refreshes the text and opens the server
        // panel; deselecting returns to the login window, which also dismisses the dialog.
        serverSettingBtn.setOnClickListener((v) -> {
            v.setSelected(!v.isSelected());

            if (v.isSelected()) {
                updateServerUrlText();
                showServerSettingPanel();
            } else {
                showLoginWindow();
            }
        });

        if(FeatureFlags.serverSettingHidden){
            serverSettingBtn.setVisibility(View.GONE);
        }

        loginButton = findViewById(R.id.btn_login);
        // Disables the button for 500 ms against repeated taps; the null check guards the delayed
        // re-enable. Spaces are stripped from the ID, but the password is passed as typed.
        loginButton.setOnClickListener((v) -> {
            ShmvUtil.hideKeyboard(this);
            loginButton.setEnabled(false);
            loginButton.postDelayed(() -> {
                if(loginButton != null) loginButton.setEnabled(true);
            }, 500);
            loginWithId(loginInputs[0].getText().toString().replace(" ", ""), loginInputs[1].getText().toString());
        });

        loginCodeInputWindow = findViewById(R.id.login_code_input_window);
        loginCodeInputWindow.setVisibility(View.GONE);
        loginCodeInput = findViewById(R.id.login_code_input_code);
        codeLoginButton = findViewById(R.id.btn_code_login);
        // Same 500 ms tap guard as the ID login; spaces are removed from the code before it is
        // sent.
        codeLoginButton.setOnClickListener((v) -> {
            ShmvUtil.hideKeyboard(this);
            codeLoginButton.setEnabled(false);
            codeLoginButton.postDelayed(() -> {
                if(codeLoginButton != null) codeLoginButton.setEnabled(true);
            }, 500);
            loginWithCode(loginCodeInput.getText().toString().replace(" ", ""));
        });
        switchLoginButton = findViewById(R.id.btn_switch_login);
        // Switches back from the code window to the ID and password window.
        switchLoginButton.setOnClickListener((v) -> {
            loginInputWindow.setVisibility(View.VISIBLE);
            loginCodeInputWindow.setVisibility(View.GONE);
        });

        // Cancelling the guest dialog restores the splash and login window by hand; unlike
        // showLoginWindow it leaves the code window and server dialog as they are.
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setConfirmListener((dialog, message) -> onGuestCode(message));
        inputDialog.setCancelListener((dialog) -> {
            splashBg.setVisibility(View.VISIBLE);
            splashLogo.setVisibility(View.VISIBLE);
            splashLogoCircle.setVisibility(View.GONE);

            serverSettingBtn.setSelected(false);
            guestDialog.dismiss();

            loginInputWindow.setVisibility(View.VISIBLE);
        });
        guestDialog = inputDialog;
        guestButton = findViewById(R.id.btn_guest);
        // When guest login is off the button is INVISIBLE rather than GONE, so it still takes its
        // layout space.
        if(FeatureFlags.guestLoginEnabled){
            guestButton.setOnClickListener(this::onGuestClick);
            guestButton.setVisibility(View.VISIBLE);
        } else {
            guestButton.setVisibility(View.INVISIBLE);
        }

        switchLoginText = findViewById(R.id.btn_switch_login_txt);
        // Wraps the existing label in an HTML u tag so it renders underlined; the guest label
        // below gets the same treatment.
        switchLoginText.setText(Html.fromHtml("<u>" + switchLoginText.getText().toString() + "</u>", Html.FROM_HTML_MODE_LEGACY));

        TextView guestText = findViewById(R.id.btn_guest_txt);
        guestText.setText(Html.fromHtml("<u>" + guestText.getText().toString() + "</u>", Html.FROM_HTML_MODE_LEGACY));

        View useAndPrivacyButton = findViewById(R.id.login_use_and_privacy_btn);

        // Opens the terms page under AppConfig.serverUrl in an external viewer; NEW_TASK is added
        // because the intent is started from the application context rather than this activity.
        useAndPrivacyButton.setOnClickListener((v) -> {
            Uri uri = Uri.parse(AppConfig.serverUrl + "/term.do?term=1");

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        });

        // The terms button stays visible only when the language is Korean and the site is not 9.
        if(!AppContext.getLanguage2().equals("ko")){
            useAndPrivacyButton.setVisibility(View.GONE);
        }
        if(AppConfig.getSiteId() == 9){
            useAndPrivacyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Either logs in with the stored credentials or picks the first screen: site 31 shows a notice
     * whose dismissal exits the app; otherwise the server panel opens when neither company ID nor
     * input URL is stored, and the login window opens in every other case.
     */
    protected void checkAutoLogin() {
        logDebug("checkAutoLogin : " + autoLoginPending);

        if (autoLoginPending) {
            loginWithId(appState.getLoginId(), appState.getLoginPwd());
        } else {
            // 자동로그인 비활성화 시 Company ID 유무에 따라 분기
            if( AppConfig.getSiteId() == 31 ) {
                showDialog("민원인의 회의개설은 웹사이트를 이용해 주시기 바랍니다.",
                        (dialog) -> {
                            exitApp();
                        }, null);
            } else {
                if (appState.webServerCompanyId.isEmpty() && appState.webServerInputUrl.isEmpty()) {
                    showServerSettingPanel();
                } else {
                    showLoginWindow();
                }
            }
        }
        // Reset after every call, so an armed auto-login fires at most once.
        autoLoginPending = false;
    }

    /**
     * Requests company info when a user-entered URL and company ID are both stored, or else when a
     * site code is configured and any of logo path, background path or theme color is missing.
     * Example: no stored URL, siteCode set and an empty logo path give a request to
     * AppConfig.serverUrl with siteCode. Otherwise the screen chosen earlier stays.
     */
    protected void fetchCompanyInfoIfNeeded() {
        if (!appState.webServerInputUrl.isEmpty() && !appState.webServerCompanyId.isEmpty()) {
            showSplashLogoOnly();
            requestCompanyInfo(appState.webServerInputUrl, appState.webServerCompanyId);
        } else if (StringUtils.isNotEmpty(AppConfig.siteCode) &&
                (appState.logoFilePath.isEmpty() || appState.bgFilePath.isEmpty() || appState.webServerServiceCodeThemeColor.isEmpty())) {
            showSplashLogoOnly();
            requestCompanyInfo(AppConfig.serverUrl, AppConfig.siteCode);
        }
    }

    /**
     * Busy state while company info is requested: only splashLogoCircle remains visible.
     */
    protected void showSplashLogoOnly() {
        splashBg.setVisibility(View.GONE);
        splashLogo.setVisibility(View.GONE);
        splashLogoCircle.setVisibility(View.VISIBLE);
        loginInputWindow.setVisibility(View.GONE);
    }

    /**
     * Reapplies the theme, shows the login window and fades in background, logo and inputs with
     * one shared animation.
     */
    protected void showLoginScreen() {
        loadCompanyTheme();
        showLoginWindow();
        // fade visible animation
        Animation fadeVisible = AnimationUtils.loadAnimation(this, R.anim.fade_visible);
        splashBg.startAnimation(fadeVisible);
        splashLogo.startAnimation(fadeVisible);
        loginInputWindow.startAnimation(fadeVisible);
    }

    /**
     * Idle state: splash and logo visible, circle hidden, ID and password window shown, code
     * window hidden, and the server dialog closed with its toggle unselected.
     */
    protected void showLoginWindow() {
        splashBg.setVisibility(View.VISIBLE);
        splashLogo.setVisibility(View.VISIBLE);
        splashLogoCircle.setVisibility(View.GONE);

        serverSettingBtn.setSelected(false);
        serverInputDialog.dismiss();
        loginInputWindow.setVisibility(View.VISIBLE);
        loginCodeInputWindow.setVisibility(View.GONE);
    }

    /**
     * Hides the splash and login window and opens the server dialog. Cancelling depends on whether
     * a company ID is stored: without one the app exits, and with one the text is restored and the
     * login window returns.
     */
    protected void showServerSettingPanel() {
        splashBg.setVisibility(View.GONE);
        splashLogo.setVisibility(View.GONE);
        splashLogoCircle.setVisibility(View.GONE);

        loginInputWindow.setVisibility(View.GONE);

        serverSettingBtn.setSelected(true);
        serverInputDialog.show();

        if (appState.webServerCompanyId.isEmpty()) {
            serverInputDialog.setCancelListener((dialog) -> exitApp());
        } else {
            serverInputDialog.setCancelListener((dialog) -> refreshServerSettings());
        }
    }

    /**
     * Shown during a login request or a direct web login: background, logo and circle all visible,
     * inputs hidden.
     */
    protected void showSplashAndLogo() {
        splashBg.setVisibility(View.VISIBLE);
        splashLogo.setVisibility(View.VISIBLE);
        splashLogoCircle.setVisibility(View.VISIBLE);
        loginInputWindow.setVisibility(View.GONE);
    }

    protected void refreshServerSettings() {
        updateServerUrlText();
        showLoginWindow();
    }

    /**
     * Stores the connect URL and company ID, then the optional fields: auto-logout only when a
     * setting came back, service code only above 1, and theme color only when non-empty, so the
     * failure paths that pass 0 and null keep earlier values. After saveAll it requests the
     * company skin and closes the server dialog if it is still open.
     */
    protected void procCompanyInfo(String connectUrl, String companyId, int serviceCode, String serviceCodeThemeColor, AutoLogoutSetting appUnusedAutoLogout) {
        AppLogger.logTrace(new StringBuilder("COMPANY_INFO url : ")
                .append(appState.webServerInputUrl).append(" > ")
                .append(connectUrl).append(" / ").append(companyId).append(" , ")
                .append(serviceCode).append(" , ").append(serviceCodeThemeColor)
                .toString());

        appState.webServerConnectUrl = connectUrl;
        appState.webServerCompanyId = companyId;

        // 자동로그아웃 설정 저장
        if (appUnusedAutoLogout != null) {
            appState.unusedAutoLogout = appUnusedAutoLogout.use;
            appState.unusedAutoLogoutIdle = appUnusedAutoLogout.idleTime;
        }
        if(serviceCode > 1)
            appState.webServerServiceCode =serviceCode;
        if(StringUtils.isNotEmpty(serviceCodeThemeColor))
            appState.webServerServiceCodeThemeColor = serviceCodeThemeColor;

        appState.saveAll();

        // Read back from appState so the skin request uses exactly the values just saved.
        String connectUrl2 = appState.webServerConnectUrl;
        String companyId2 = appState.webServerCompanyId;

        AppLogger.debugUser("COMPANY_LOGO", AppLogger.LogCategory.REST, "connectUrl = " + connectUrl2 + ", companyId = " + companyId2);

        ApiClient.getInstance().getCompanySkin(connectUrl2, companyId2, new CompanyLogoCallback(this, connectUrl2, companyId2));

        if (serverSettingDialog.isShowing()) {
            serverSettingDialog.dismiss();
        }
    }

    /**
     * An HTTP error or network failure still calls procCompanyInfo, with the entered URL as
     * connect URL and no optional fields, so the skin request is made either way.
     */
    protected void requestCompanyInfo(String inputUrl, String companyId) {
        AppLogger.debugUser("COMPANY_INFO", AppLogger.LogCategory.REST, "inputUrl = " + inputUrl + ", companyId = " + companyId);
        ApiClient.getInstance().getCompanyInfo(inputUrl, companyId, new Callback<ServiceLoginResponse>() {
            @Override
            public void onResponse(Call<ServiceLoginResponse> call, Response<ServiceLoginResponse> response) {
                AppLogger.debugUser("COMPANY_INFO", AppLogger.LogCategory.REST, new StringBuilder("response code = ").append(response.code()).toString());
                if (response.isSuccessful()) {
                    ServiceLoginResponse body = response.body();

                    // Login type 0 means the normal login page: only the settings are stored and
                    // the screen chosen earlier stays.
                    if (body.appLoginPage.loginType == 0) { // login page
                        procCompanyInfo(body.connectUrl, companyId, body.serviceCode, body.serviceCodeThemeColor, body.appUnusedAutoLogout);
                    }
                    // direct login
                    else {
                        procCompanyInfo(body.connectUrl, companyId, body.serviceCode, body.serviceCodeThemeColor, body.appUnusedAutoLogout);

                        // Any other login type skips the form: the splash is shown and the lobby
                        // is started with the returned page URL.
                        showSplashAndLogo();
                        // Posted to the main looper so the lobby starts after this callback
                        // returns; the extras carry the page URL as directWebInfo with
                        // web_login_type set to true.
                        new Handler(getApplicationContext().getMainLooper()).post(() -> {
                            Intent intent = new Intent(getApplicationContext(), A200_LobbyActivity.class);
                            intent.putExtra("directWebInfo", body.appLoginPage.url);
                            intent.putExtra("web_login_type", true);

                            startActivity(intent);
                        });
                    }
                } else {
                    procCompanyInfo(inputUrl, companyId, 0, null, null);
                }
            }

            @Override
            public void onFailure(Call<ServiceLoginResponse> call, Throwable t) {
                AppLogger.logWarning("Login_1_getCompanyInfo failure");

                procCompanyInfo(inputUrl, companyId, 0, null, null);
            }
        });
    }

    /**
     * Forgets the cached logo path and saves it, so the next theme load uses the default logo,
     * then draws the default right away.
     */
    public void onLogoLoadError() {
        appState.logoFilePath = "";
        appState.saveAll();
        logDebug("SHLOGIN loadLogoFile > err > loadLogoDefault");
        appState.bgBitmap = null;
        setLogoImage((ImageView) findViewById(R.id.splash_logo));
    }

    /**
     * Background counterpart of onLogoLoadError: drops the saved path so later loads use the
     * default background, then draws it now.
     */
    public void onBgLoadError() {
        appState.bgFilePath = "";
        appState.saveAll();
        logDebug("SHLOGIN loadBgFile > err > loadBgDefault");
        appState.logoBitmap = null;
        setLoginBackground((ImageView) findViewById(R.id.splash_bg));
    }

    /**
     * The background bitmap is kept in appState.logoBitmap, so that is the field cleared before
     * drawing the default.
     */
    private void loadDefaultBg() {
        appState.logoBitmap = null;
        setLoginBackground((ImageView) findViewById(R.id.splash_bg));
    }

    /**
     * Unlike the logo, the loaded background bitmap is stored without scaling.
     */
    private void loadBgFile(String bgFilePath) {
        ImageUtils.loadBitmapAsync(this, bgFilePath,
                bitmap -> {
                    // 로드 성공
                    appState.logoBitmap = bitmap;
                    setLoginBackground((ImageView) findViewById(R.id.splash_bg));
                },
                this::onBgLoadError
        );
    }

    /**
     * Resolves the logo file and in every branch finishes by running procAction. A missing company
     * ID, URL or file ID clears the stored logo path; a file ID equal to appState.logoFileId
     * reuses the existing file without touching the path; otherwise the image is downloaded as
     * fileID.png into a folder named from AppConfig.userName plus logo.
     */
    void downloadLogoFile(String companyID, String imgUrl, String fileID, Action procAction) {
        AppLogger.debugUser("DOWNLOAD_LOGO", AppLogger.LogCategory.REST, "Login_3_downloadLogoFile companyID = " + companyID + ", imgUrl = " + imgUrl + ", fileID = " + fileID);

        if (StringUtils.isEmpty(companyID) || StringUtils.isEmpty(imgUrl) || StringUtils.isEmpty(fileID)) {
            procDownloadLogo("", procAction);
        } else {
            if (fileID.equals(appState.logoFileId)) {
                logDebug("DOWNLOAD_LOGO Login_3_downloadLogoFile already exist : " + fileID);
                procAction.execute();
            } else {
                String siteID = AppConfig.userName;
                String localPath = siteID + "logo";
                String downFileName = fileID + ".png";

                ImageDownload shmvImageDownload = new ImageDownload(siteID, localPath);
                shmvImageDownload.setDownloadListener(new ImageDownload.DownloadListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        AppLogger.logTrace("DOWNLOAD_LOGO Login_3_downloadLogoFile downloadSuccess : " + filePath);
                        // The file ID is recorded only on success, so a failed download is tried
                        // again with the same ID next time.
                        appState.logoFileId = fileID;
                        appState.saveAll();
                        procDownloadLogo(filePath, procAction);
                    }

                    @Override
                    public void onError(String file_path, String error_msg) {
                        AppLogger.logWarning("DOWNLOAD_LOGO Login_3_downloadLogoFile downloadFailed : " + file_path + " --- " + error_msg);
                        // Failure stores an empty path, which makes loadCompanyTheme fall back to
                        // the default logo.
                        procDownloadLogo("", procAction);
                    }
                });
                shmvImageDownload.download(new String[]{imgUrl, downFileName});
            }
        }
    }

    /**
     * Same flow as downloadLogoFile for the background, keyed by appState.bgFileId and a folder
     * suffixed with bg.
     */
    void downloadBgFile(String companyID, String imgUrl, String fileID, Action procAction) {
        AppLogger.debugUser("DOWNLOAD_BG", AppLogger.LogCategory.REST, "Login_4_downloadBgFile companyID = " + companyID + ", imgUrl = " + imgUrl + ", fileID = " + fileID);

        if (StringUtils.isEmpty(companyID) || StringUtils.isEmpty(imgUrl) || StringUtils.isEmpty(fileID)) {
            procDownloadBg("", procAction);
        } else {
            if (fileID.equals(appState.bgFileId)) {
                AppLogger.logTrace("DOWNLOAD_BG Login_4_downloadBgFile already exist : " + fileID);
                procAction.execute();
            } else {
                String siteID = AppConfig.userName;
                String localPath = siteID + "bg";
                String downFileName = fileID + ".png";

                ImageDownload shmvImageDownload = new ImageDownload(siteID, localPath);
                shmvImageDownload.setDownloadListener(new ImageDownload.DownloadListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        AppLogger.logTrace("DOWNLOAD_BG Login_4_downloadBgFile downloadSuccess : " + filePath);
                        appState.bgFileId = fileID;
                        appState.saveAll();
                        procDownloadBg(filePath, procAction);
                    }

                    @Override
                    public void onError(String file_path, String error_msg) {
                        AppLogger.logWarning("DOWNLOAD_BG Login_4_downloadBgFile downloadFailed : " + file_path + " --- " + error_msg);
                        procDownloadBg("", procAction);
                    }
                });
                shmvImageDownload.download(new String[]{imgUrl, downFileName});
            }
        }
    }

    /**
     * Saves the path, empty meaning default, before procAction runs, so the next step sees it
     * persisted.
     */
    private void procDownloadLogo(String logoFilePath, Action procAction) {
        AppLogger.logTrace("DOWNLOAD_LOGO procDownloadLogo : " + logoFilePath);

        appState.logoFilePath = logoFilePath;

        appState.saveAll();
        procAction.execute();
    }

    private void procDownloadBg(String bgFilePath, Action procAction) {
        AppLogger.logTrace("DOWNLOAD_BG procDownloadBg : " + bgFilePath);

        appState.bgFilePath = bgFilePath;
        appState.saveAll();
        procAction.execute();
    }

    /**
     * Sends empty ID and password; loginWithCredentials skips its ID and password checks when a
     * code is present.
     */
    protected void loginWithCode(String code) {
        logDebug("SHLOGIN Login_5_ezViewLogin code : " + code);
        loginWithCredentials("", "", code);
    }
    protected void loginWithId(String userId, String userPwd) {
        logDebug("SHLOGIN Login_5_ezViewLogin : " + userId);
        loginWithCredentials(userId, userPwd, "");
    }

    /**
     * Without a code, an empty ID or password stops here with an alert and sends no request. The
     * code is passed through, and its presence is reported to openLobby.
     */
    protected void loginWithCredentials(String userId, String userPwd, String code) {
        // Example: empty code, ID u and empty password show the password alert; any non-empty code
        // goes straight to the request.
        if (code.isEmpty() && userId.isEmpty()) {
            showAlert(getString(R.string.LANG_ERROR_LOGIN_ID));
        } else if (code.isEmpty() && userPwd.isEmpty()) {
            showAlert(getString(R.string.LANG_INSERT_PASSWORD));
        } else {
            // The logo circle stays visible until a reply or failure returns the user to the login
            // window or opens the lobby.
            showSplashAndLogo();
            ApiClient.getInstance().login(userId, userPwd, code, new Callback<LoginTokenResponse>() {
                @Override
                public void onResponse(Call<LoginTokenResponse> call, Response<LoginTokenResponse> response) {
                    AppLogger.debugUser("NATIVE_LOGIN", AppLogger.LogCategory.REST, new StringBuilder("response code = ").append(response.code()).append(", success = ").append(response.body() != null && response.body().success).toString());
                    // A 2xx reply with a body is split by its success flag: true opens the lobby,
                    // false shows the server message and returns to the login window.
                    if (response.isSuccessful() && response.body() != null) {
                        if(response.body().success){
                            // The second argument tells openLobby whether this was a code login.
                            openLobby("", StringUtils.isNotEmpty(code));
                        } else {
                            runOnUiThread(() -> {
                                String msg = (response.body() != null) ? response.body().message : getString(R.string.LANG_ERROR_LOGIN_FAILED);
                                showAlert(msg);
                                showLoginWindow();
                            });
                        }
                    } else {
                        // Other replies: a message in the body wins, with literal backslash-n
                        // sequences turned into line breaks; otherwise 403 and 401 get their own
                        // texts and any other status keeps the generic failure text.
                        String msg = getString(R.string.LANG_ERROR_LOGIN_FAILED);
                        LoginTokenResponse data = response.body();
                        if (data != null && StringUtils.isNotEmpty(data.message)) {
                            msg = data.message.replace("\\n", "\n");
                        } else {
                            int code = response.code();
                            switch (code) {
                                case 403:
                                    msg = getString(R.string.LANG_ERROR_CPS_1132);
                                    break;
                                case 401: // 유저 정보 입력이 올바르지 않습니다.
                                    msg = getString(R.string.LANG_ERROR_LOGIN_CHECK_USER_INFO);
                                    break;
                            }
                        }
                        String finalMsg = msg;
                        runOnUiThread(() -> showError(finalMsg));
                    }
                }
                @Override
                public void onFailure(Call<LoginTokenResponse> call, Throwable t) {
                    // A network failure shows the generic failure alert and returns to the login
                    // window.
                    AppLogger.logWarning("Login failure");
                    runOnUiThread(() -> {
                        showAlert(getString(R.string.LANG_ERROR_LOGIN_FAILED));
                        showLoginWindow();
                    });
                }
                // Used by the error path: shows a dialog with no callbacks, then returns to the
                // login window.
                public void showError(String msg) {
                    A100_LoginActivity.this.showDialog(msg, null, null);
                    showLoginWindow();
                }
            });
        }
    }

    /**
     * Parses the dialog text into a server URL and company ID. An empty result of trimUrl gives an
     * alert; text with neither a path separator nor multiple dots is taken as a bare company ID on
     * AppConfig.serverUrl; anything else must carry a server address ending in a slash and the
     * company ID.
     */
    private void onServerSet(String url) {
        AppLogger.debug("SERVER_SET", "url = " + url);
        String inputUrl = ShmvUtil.trimUrl(url);

        if (inputUrl.isEmpty()) {
            // 1. Company ID가 없는 경우
            showAlert(getString(R.string.LANG_ERROR_LOGIN_COM_CODE));
        } else if (!ShmvUtil.hasPathSeparator(inputUrl) && !ShmvUtil.hasMultipleDots(inputUrl)) {
            // 2. Company ID만 입력된 경우
            String defaultServerUrl = AppConfig.serverUrl;
            appState.webServerInputUrl = defaultServerUrl;
            appState.webServerCompanyId = inputUrl;
            appState.saveAll();

            AppLogger.logTrace("SERVER_SET : Login_1_getCompanyInfo with base URL : " + defaultServerUrl + " , " + inputUrl);
            requestCompanyInfo(defaultServerUrl, inputUrl);

        } else {
            // 3. 서버 주소가 함께 입력된 경우
            String[] pathes = inputUrl.split("://");
            String host;

            if (pathes.length == 1) {
                host = pathes[0];
            } else if (pathes.length == 2) {
                host = pathes[1];
            } else {
                showAlert(getString(R.string.LANG_ERROR_LOGIN_CHECK_COMPANY_ID));
                return;
            }

            if (ShmvUtil.hasPathSeparator(host)) { // node 가 포함되어 있음
                int pos = inputUrl.lastIndexOf("/");
                String server = inputUrl.substring(0, pos);
                String company = inputUrl.substring(pos + 1, inputUrl.length());

                if (!ShmvUtil.isHttpUrl(server)) {
                    server = "https://" + server;
                }

                appState.webServerInputUrl = server;
                appState.webServerCompanyId = company;
                appState.saveAll();

                AppLogger.logTrace("SERVER_SET : Login_1_getCompanyInfo with full URL : " + server + " , " + company);
                requestCompanyInfo(server, company);
            } else {
                showAlert(getString(R.string.LANG_ERROR_LOGIN_CHECK_COMPANY_ID));
            }
        }
    }

    /**
     * Closing the company ID dialog restores its text from stored settings and returns to the
     * login window.
     */
    public void onServerDialogDismiss( DialogInterface dialogInterface )
    {
        // 회사ID 설정 팝업 종료
        updateServerUrlText();
        showLoginWindow();
    }

    /**
     * Marks that a result arrived, which blocks later auto-login, then branches on resultCode: 100
     * clears the password and shows the login window; -99 exits the app and returns at once; 200
     * replays the onCreate sequence after initComponent, now without auto-login because of the
     * flag.
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        activityResultReceived = true;
        if( resultCode == 100 )
        {
            runOnUiThread( () -> {
                // 비밀번호 입력칸 초기화
                if (loginInputs[1] != null) {
                    loginInputs[1].setText("");
                }
                showLoginWindow();
            } );

        }
        else
        if( resultCode == -99 )
        {
            exitApp();
            return;
        }
        else if( resultCode == 200 )
        {
            // 로그인 입력값 복원 및 자동로그인/서버설정 분기 처리
            restoreLoginInputs();
            loadCompanyTheme();
            checkAutoLogin();
            fetchCompanyInfoIfNeeded();
        }

        // 스플래시 로고 숨김
        if( requestCode == 0 && resultCode == RESULT_OK )
        {
            splashLogoCircle.setVisibility(View.GONE);
        }
    }

    /**
     * With guestEnabled the whole login screen is hidden and the guest code dialog opens;
     * otherwise the code input window takes the place of the ID and password window.
     */
    public void onGuestClick(View view) {
        if(guestEnabled) {
            splashBg.setVisibility(View.GONE);
            splashLogo.setVisibility(View.GONE);
            splashLogoCircle.setVisibility(View.GONE);
            loginInputWindow.setVisibility(View.GONE);
            guestDialog.show();
        } else {
            splashLogoCircle.setVisibility(View.GONE);
            loginCodeInputWindow.setVisibility(View.VISIBLE);
            loginInputWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Guest codes take the same code login path as the code window.
     */
    private void onGuestCode(String message) {
        AppLogger.debug("GUEST_CODE", "code = " + message);
        loginWithCode(message);
    }
}
