/*
 * Hosts the lobby screen's web content in a WebView that sits under a splash view and inside a
 * pull-to-refresh layout. onCreateView wires a JavaScript bridge, a navigation client and a chrome
 * client, then either asks the activity to re-login or loads the start URL from the fragment
 * arguments. Start URLs get a token and language query or forwarded login cookies, depending on
 * the path. Page-finished events hide the splash on known landing pages and stop the refresh
 * spinner. Messages from the page arrive through bridgeCallback and drive modal state, refresh
 * gating, the clipboard, login data and device info.
 */
package com.valbetro.mvm.activity.lobbyweb;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppContext;
import app.logging.AppLogger;
import app.dialog.BaseFragment;
import app.conf.quality.AppSettings;
import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A200_LobbyActivity;
import com.valbetro.mvm.activity.bridge.WebBridge;
import com.valbetro.mvm.widget.MvWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments must hold "web_login_type" and may hold "initUrl"; getArguments() is read without a
 * null check, so the fragment must be created with a Bundle.
 */
public class LobbyWebFragment extends BaseFragment {
    protected MvWebView webView;
    protected WebBridge bridge;
    protected A200_LobbyActivity activity;
    protected ViewGroup splashView;
    protected AppSettings userInfo;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set from the page's touchScroll message; when false, the swipe gesture never triggers a
     * refresh.
     */
    protected boolean refreshEnabled = true;
    /**
     * Read in onCreateView and again in loadInitialUrl; it selects the plain-load branch, the
     * splash rule and the logout behaviour.
     */
    boolean webLoginType = false;

    /**
     * A message with what 100 must carry a String URL in obj, which is loaded into webView;
     * returning false lets Handler.handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                final String url = (String) msg.obj;
                webView.loadUrl(url);
            }
            return false;
        }
    });

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be A200_LobbyActivity; any other host throws
        // ClassCastException here.
        activity = ((A200_LobbyActivity) getActivity());

        Context context = activity.getApplicationContext();
        userInfo = AppSettings.getInstance(context); // 사용자 설정값 Get
    }

    public void onRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View webLayout = inflater.inflate(R.layout.a200_main_webview_fragment, container, false);

        webView = (MvWebView) webLayout.findViewById(R.id.main_webview_01);
        refreshLayout = (SwipeRefreshLayout) webLayout.findViewById(R.id.main_webView_swipe);
        splashView = (ViewGroup) webLayout.findViewById(R.id.main_webview_splash);

        activity.setLogoImage((ImageView) webLayout.findViewById(R.id.splash_logo));
        activity.setLoginBackground((ImageView) webLayout.findViewById(R.id.splash_bg));

        // bridgeCallback is a field initializer, so it is already set when this runs.
        this.bridge = new WebBridge(activity, bridgeCallback);

        webView.addJavascriptBridge(this.bridge);
        webView.setWebViewClient(new LobbyWebViewClient(bridge));
        webView.setWebChromeClient(new LobbyChromeClient());
        // History, cache and drawn content are cleared before the first load, so a reused WebView
        // starts empty.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearView();

        webLoginType = getArguments().getBoolean("web_login_type");
        // With web login and stored login info, the activity's relogin takes over and no start URL
        // is loaded here.
        if (webLoginType && !userInfo.getLoginInfo().isEmpty()) {
            activity.relogin();
        } else {
            loadInitialUrl();
        }

        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Returning true tells SwipeRefreshLayout the child can still scroll up, which blocks the
        // pull; a refresh starts only when the page is at scroll 0 and refreshEnabled is true.
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> {
            if (webView.getScrollY() != 0 || !refreshEnabled) {
                return true;
            }
            return false;
        });

        return webLayout;
    }


    /**
     * A missing initUrl becomes "", which loadUrlWithCookies ignores, so nothing is loaded.
     */
    public void loadInitialUrl() {
        String initUrl = getArguments().getString("initUrl", "").trim();
        webLoginType = getArguments().getBoolean("web_login_type");
        loadUrlWithCookies(initUrl);
    }

    /**
     * url must not be null. The branches are tested in order: a login REST path wins even under
     * web login, then web login loads as is, then invite links, then every other URL.
     */
    public void loadUrlWithCookies(String url) {
        if (! url.isEmpty()) {
            logInfo("load initUrl : " + url);

            // /rest/api/login 경로는 토큰과 언어를 붙여서 접속
            if (url.contains("/rest/api/login")) {
                try {
                    userInfo.appVersion = AppContext.getLanguage2();
                    // The stored language goes into appVersion before use. For example,
                    // ".../rest/api/login" becomes ".../rest/api/login?token=<encoded
                    // scratchText>&language=<encoded language>". If encoding fails, the error is
                    // logged and nothing loads.
                    String query = "?token=" + URLEncoder.encode(userInfo.scratchText, "UTF-8") + "&language=" + URLEncoder.encode(userInfo.appVersion, "UTF-8");
                    url = url + query;
                    webView.loadUrl(url);

                } catch (UnsupportedEncodingException e) {
                    Logger.error(LobbyWebFragment.class.getName(), "loadInitUrl", e);
                }

            } else if (webLoginType) {
                webView.loadUrl(url);
            }
            // 초대링크
            else if (url.contains("/invite/") ) {
                // Map 방식
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                Map<String, String> cookieMap = new HashMap<>();
                // Invite links take the cookies stored for the input server's loginProcessing URL,
                // while the final branch reads those of the connect server.
                String inputUrl = userInfo.webServerInputUrl + "/login/loginProcessing";
                String cookieHeader = cookieManager.getCookie(inputUrl);
                // The cookie string goes out as a request header named "Set-Cookie", and is also
                // written into the cookie store under the connect URL.
                cookieMap.put("Set-Cookie", cookieHeader);
                cookieManager.setCookie(userInfo.webServerConnectUrl, cookieHeader);
                webView.loadUrl(url, cookieMap);

            } else {
                // Map 방식
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                Map<String, String> cookieMap = new HashMap<>();
                String inputUrl = userInfo.webServerConnectUrl + "/login/loginProcessing";
                String cookieHeader = cookieManager.getCookie(inputUrl);
                cookieMap.put("Set-Cookie", cookieHeader);
                cookieManager.setCookie(userInfo.webServerConnectUrl, cookieHeader);

                webView.loadUrl(url, cookieMap);
            }
        }
    }

    /**
     * Decides which pages hide the splash, which navigations stay in the WebView, and when the
     * refresh spinner starts and stops.
     */
    protected class LobbyWebViewClient extends WebViewClient {
        WebBridge bridge;

        public LobbyWebViewClient(WebBridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            AppLogger.debugWithCategoryMessage("WEBVIEW_NAVIGATION", AppLogger.LogCategory.BACK, "url = " + url);
            // Flushes in-memory cookies to storage so the session cookies forwarded by
            // loadUrlWithCookies survive a restart.
            CookieManager.getInstance().flush();

            boolean showUnspashed = false;

            // server 의 company 별 login 경로 generate
            String inviteLinkUrl = userInfo.webServerCompanyId + "/invite";
            String loginUrl = userInfo.webServerCompanyId + "/login";
            int serviceCode = userInfo.webServerServiceCode;

            // 웹 로그인 경로 또는 특정 서비스의 초대 경로로 진입한 경우
            if ((webLoginType && url.contains(loginUrl))
                    || (serviceCode == 42 && url.contains(inviteLinkUrl))) {
                showUnspashed = true;
            }

            boolean isMatch = false;

            List<String> pages = new LinkedList<>();
            pages.add("/room/listPage");
            pages.add("/lesson/teacherTodayListPage");
            pages.add("/lesson/studentTodayListPage");
            pages.add("/lesson/parentsTodayListPage");
            pages.add("/room/createPage");
            pages.add("/room/template/createPlanPage");
            pages.add("/room/template/createPlanViewPage");
            pages.add("/main/note");

            Iterator<String> itr = pages.iterator();

            while (itr.hasNext()) {
                // Matching uses endsWith, so ".../room/listPage" matches but
                // ".../room/listPage?x=1" does not.
                if (url.endsWith(itr.next())) {
                    isMatch = true;
                    break;
                }
            }

            if (showUnspashed || isMatch) {
                if (splashView != null) {
                    splashView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                if (webView != null) {
                    // Clearing history on a landing page means back navigation cannot return to
                    // the login or splash pages before it.
                    webView.clearHistory();
                }

                if (url.contains("/room/listPage")) {
                    activity.serverSettingButton.setVisibility(View.GONE);
                }
            }

            // refresh 표시 종료
            if (!url.contains(".do") && !url.contains("?token=")) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

            // 최근 열어본 시간 update
            userInfo.unusedLong = new Date(System.currentTimeMillis()).getTime();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // error alert
            activity.messageHandler.sendEmptyMessage(50008);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslhandler, SslError error) {
            // ssl 에러 발생시 사용자에게 계속 진행 여부를 묻는다
            activity.showDialog(getString(R.string.LANG_WEB_NEXT_PAGE), di -> sslhandler.proceed(), di -> sslhandler.cancel())
                    .setButtonLabels("continue", "cancel");
        }

        /**
         * Passes newer-API requests to the String overload and returns true, so the WebView never
         * navigates by itself; every in-app load goes through view.loadUrl there.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            shouldOverrideUrlLoading(view, url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logInfo("#LobbyWebView:shouldOverrideUrlLoading url : " + url);
            if (url.contains("logout=1")) {
                // Any logout link is replaced by the input server's login.do logout URL before the
                // other checks, so it is then handled as an ordinary in-app navigation.
                url = userInfo.webServerInputUrl + "/m/login.do?logout=1";
            }

            if (url.contains("intent://")) {
                if (bridge != null) {
                    bridge.webToApp(url);
                }
            } else if (!MvWebView.openOutside(view, Uri.parse(url), view.getUrl(), userInfo.webServerInputUrl, userInfo.webServerConnectUrl)) {
                // 녹화 파일 경로는 refresh 표시 제외
                if (! url.contains("/file/recordFile?id") ) {
                    if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                        // The spinner starts 200 px from the top, keeps the layout's end offset,
                        // and is not restarted while already showing.
                        refreshLayout.setProgressViewOffset(false, 200, refreshLayout.getProgressViewEndOffset());
                        refreshLayout.setRefreshing(true);
                    }
                }

                // 로그인 화면 진입 시 앱 로그인 화면으로 이동
                if (url.contains("/login/preLoginPage")) {
                    activity.relogin();
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }
    }

    /**
     * Routes JavaScript alerts to the activity and logs each new URL once its load reaches 100%.
     */
    private class LobbyChromeClient extends WebChromeClient {
        String lastUrl;

        // alert 시 발생하는 message 기록 및 전달
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
            AppLogger.debugWithCategoryMessage("WEBVIEW_ALERT", AppLogger.LogCategory.BACK, "message = " + message + ", url = " + url);
            Message msgObj = new Message();
            msgObj.what = 50009;
            msgObj.obj = message;
            activity.messageHandler.sendMessage(msgObj);
            // The alert is confirmed right away so the page's script goes on. Returning true
            // suppresses the WebView's own dialog, leaving display to the activity's handler
            // (message 50009, text in obj).
            jsResult.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                // 새 페이지 또는 xhr 로딩 완료
                String url = view.getUrl();
                // lastUrl is kept per client, so repeated 100% reports for the same URL log only
                // once.
                if (!TextUtils.equals(url, lastUrl)) {
                    lastUrl = url;
                    Logger.debug("TAG", "A new page or xhr loaded, the new url is : " + lastUrl);
                }
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    WebBridge.WebBridgeListener bridgeCallback = new WebBridge.WebBridgeListener() {
        @Override
        public void onWebCommand(final String command) {
            // The command is decoded by the activity, then passed to its scheme login handler with
            // false as the second argument.
            String decodeCommand = activity.decodeScheme(command);
            activity.handleSchemeLogin(decodeCommand, false);
        }

        @Override
        public void onLogout() {
            // Under web login, the stored login info is cleared and auto-login turned off on the
            // calling thread; otherwise the exit dialog is shown on the UI thread.
            if (webLoginType) {
                userInfo.setLoginInfo("");
                userInfo.setAutoLogin(false);
                userInfo.saveAll(); // [logout], set AutoLogin False and save
            } else {
                activity.runOnUiThread(() -> activity.showExitDialog());
            }
        }

        @Override
        public void onAvSet() {
            // Bridge callbacks may arrive off the UI thread, so view work is posted with
            // runOnUiThread.
            activity.runOnUiThread(activity::openSettingLayer);
        }

        @Override
        public void onWebMessage(String message) {
            logInfo("onWebMessage : " +  message);

            // showModal and hideModal need an exact match; the other cases test contains in order,
            // so text holding both "touchScroll" and "copyToClipboard" is handled only as
            // touchScroll.
            if (message.equals("showModal")) {
                activity.disableWebBackButton();
            } else if (message.equals("hideModal")) {
                activity.enableWebBackButton();
            } else if (message.contains("touchScroll")) {
                try {
                    JSONObject object = new JSONObject(message);
                    // Expects {"touchScroll":{"refresh":false}} or similar; a missing key or
                    // invalid JSON throws JSONException, which is logged, and refreshEnabled keeps
                    // its value.
                    refreshEnabled = object.getJSONObject("touchScroll").getBoolean("refresh");
                } catch (JSONException e) {
                    Logger.error(getClass().getName(), "onWebMessage", e);
                }
            } else if (message.contains("copyToClipboard")) {
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.has("copyToClipboard")) {
                        // The clipboard is written only when both copyToClipboard and its text key
                        // exist; otherwise the message is ignored.
                        if (object.getJSONObject("copyToClipboard").has("text")) {
                            String inviteLink = object.getJSONObject("copyToClipboard").getString("text");
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("copied inviteLink", inviteLink);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                            }
                        }
                    }
                } catch (JSONException e) {
                    logError("onCopyToClipboard", e);
                }
            } else if (message.contains("LoginInfo")) {
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.has("LoginInfo")) {
                        if (object.getJSONObject("LoginInfo").has("data")) {
                            // Only LoginInfo.data is passed on; the activity's webViewLogin does
                            // the login.
                            String data = object.getJSONObject("LoginInfo").getString("data");
                            activity.webViewLogin(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (message.contains("DeviceInfo")) {
                // Reply to the page's device info request. The result of userInfo.getDeviceInfo()
                // is spliced into the javascript: URL as the call's argument, so it must be a
                // valid JavaScript expression; the call runs 100 ms later on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:DeviceInfo.setDeviceInfo(" + userInfo.getDeviceInfo() + ")");
                    }
                }, 100);
            }
        }
    };

    /**
     * Same reload as onRefresh; nothing happens before onCreateView has set webView.
     */
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }
}
