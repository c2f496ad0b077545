/*
 * Hosts an embedded browser for the conference room's web-sharing mode. A URL typed into the
 * address bar, or reached by navigation, is loaded locally and, if the room permission check
 * passes and restricted mode is off, sent to others through activity.mvLib.sendBoardUrl.
 * onCreateView builds and configures the WebView and toolbar. onViewCreated then attaches the
 * WebView clients and button handlers and loads any URL queued before the view existed. The
 * sharing and pendingRedirect flags decide whether navigations are followed and broadcast, and
 * setSharing also switches whether the toolbar accepts input.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.ShareMode;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.theme.Logger;
import app.media.ShmvUtil;
import app.logging.AppLogger;
import app.dialog.BaseFragment;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.widget.ConfRoomGestureListener;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class WebShareFragment extends BaseFragment {
    private final String logTag2 = WebShareFragment.class.getSimpleName();
    private View rootView;
    public WebShareView webView;
    public ImageView webCover;
    private EditText addressBar;
    public ImageButton sendUrlButton;
    public ImageButton clearButton;
    public ImageView backButton;
    public ImageView forwardButton;
    public ImageView refreshButton;
    public ImageButton handButton;
    /**
     * URL to load later. It is set by loadUrl while webView is still null and by pauseLoading, and
     * read back by onViewCreated and reloadPendingUrl. It may be null, which loadUrl ignores.
     */
    private String pendingUrl;
    /**
     * Set through setSharing. While true, link navigations and redirects seen by the WebView
     * clients are passed to loadUrl and shareUrl.
     */
    public boolean sharing;
    private A300_ConfRoomActivity activity;
    private GestureDetector gestureDetector;

    /**
     * Has the same effect as sharing in the WebView clients. shouldOverrideUrlLoading clears it
     * after it forwards the first URL that differs from the original one.
     */
    public boolean pendingRedirect = false;
    /**
     * Last URL forwarded from onPageFinished. It stops the same redirected address from being
     * loaded and shared again on each finish event.
     */
    private String lastUrl = "about:blank";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logInfo("onCreateView");

        rootView = inflater.inflate(R.layout.a300_conf_mode_webshare_fragment, container, false);
        activity = (A300_ConfRoomActivity) getActivity();

        webView = rootView.findViewById(R.id.webshare_webview);
        webCover = rootView.findViewById(R.id.webshare_webview_cover);
        // The cover starts visible, so the blank page stays hidden until loadUrl opens a real
        // address.
        webCover.setVisibility(View.VISIBLE);
        gestureDetector = new GestureDetector(getActivity(), new ConfRoomGestureListener(getActivity()));
        // Touch gestures on the WebView are handed to ConfRoomGestureListener through this
        // detector.
        webView.setGestureDetector(gestureDetector);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);


        String userAgent = webView.getSettings().getUserAgentString();
        // Rewrites the Mobile and Android tokens in the default user agent, so servers that look
        // for those words do not find them.
        userAgent = userAgent.replace("Mobile", "eliboM").replace("Android", "diordnA");
        webView.getSettings().setUserAgentString(userAgent);

        // Pages are always fetched from the network, never from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With multiple windows enabled, window.open and target=_blank links reach onCreateWindow
        // below instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Media may autoplay, and HTTP resources load inside HTTPS pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        addressBar = rootView.findViewById(R.id.webshare_addressbar);
        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action goes through the same path as tapping the send
                // button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    sendUrlButton.performClick();
                    return true;
                }
                return false;
            }
        });

        clearButton = rootView.findViewById(R.id.webshare_btn_clear);
        sendUrlButton = rootView.findViewById(R.id.webshare_btn_sendurl);
        backButton = rootView.findViewById(R.id.webshare_btn_back);
        forwardButton = rootView.findViewById(R.id.webshare_btn_forward);
        refreshButton = rootView.findViewById(R.id.webshare_btn_refresh);
        handButton = rootView.findViewById(R.id.webshare_btn_hand);

        ThemeManager theme = ThemeManager.getInstance();
        rootView.findViewById(R.id.webshare_controller).setBackgroundColor(theme.getColor(ColorRole.MODE_DOC_TOOL_BACK));
        ThemeManager.setImage(webCover, ImageKey.mode_web);
        ThemeManager.setImage(backButton, ImageKey.toolbar_web_back);
        ThemeManager.setImage(forwardButton, ImageKey.toolbar_web_forward);
        ThemeManager.setImage(refreshButton, ImageKey.toolbar_web_refresh);
        ThemeManager.setImageWithStates(handButton, ImageKey.toolbar_web_finger);
        ThemeManager.setImage(sendUrlButton, ImageKey.toolbar_web_send);
        ThemeManager.setImage(clearButton, ImageKey.toolbar_web_url_clear);

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int w = v.getWidth();
                int h = v.getHeight();
                // Logs only when the size actually changed, not on every layout pass.
                if (((oldRight - oldLeft) != w) || ((oldBottom - oldTop) != h)) {

                    Logger.d(logTag2, "SHSCREEN : WebShareView : " + w + " , " + h);
                }
            }
        });
        return rootView;
    }

    public void clearWebViews() {
        // Removes child views held inside the WebView before a new URL is submitted.
        if (webView.getChildCount() != 0) webView.removeAllViews();
    }

    public void onSendUrlClicked(View v)
    {
        // With an empty bar nothing is loaded or shared. The keyboard is hidden only if the
        // activity reports it is backgrounded.
        if (addressBar.getText().toString().isEmpty()) {
            if (activity.isBackgrounded) ShmvUtil.hideKeyboard(activity);
            return;
        }

        // Submitting requires this room permission. Otherwise a message is shown and the current
        // page stays.
        if (activity.roomManager.isAllowed(16391)) {
            clearWebViews();
            submitUrl((addressBar.getText() == null ? "about:blank" : addressBar.getText().toString().trim()));
        } else {
            ShmvUtil.showMessage(getString(R.string.LANG_MSG_DISABLE_SHARE));
        }
    }

    public void reloadPendingUrl()
    {
        loadUrl(pendingUrl);
    }

    /**
     * Guards run in order: an empty or null URL is dropped; with no WebView yet, the URL is queued
     * in pendingUrl; with no local user it is dropped. In restricted mode it is also dropped
     * unless the focused video tile is this user's channel.
     */
    public void loadUrl(String url)
    {
        if (StringUtils.isEmpty(url)) return;
        if (webView == null) {
            pendingUrl = Logger.normalizeUrl(url);
            return;
        }
        if (activity.getMyUser() == null) return;

        if (activity.settings.options.restrictedMode) {
            if (activity.ui.videoGrid.focusIndex != activity.getMyUser().getChannel()) {
                return;
            }
        }

        addressBar.setText(url);

        webView.loadUrl(url);

        // about:blank fades the cover in and empties the bar, and any other URL fades it out. The
        // visibility checks keep a repeated load from restarting the animation.
        if (url.equals("about:blank")) {
            if (webCover.getVisibility() != View.VISIBLE) {
                Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_visible);
                webCover.startAnimation(fadeIn);
                webCover.setVisibility(View.VISIBLE);
            }
            addressBar.setText("");
        } else {
            if (webCover.getVisibility() != View.GONE) {
                Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_invisible);
                webCover.startAnimation(fadeIn);
                webCover.setVisibility(View.GONE);
            }
        }
    }

    public void submitUrl(String url)
    {
        // The URL is normalized once, so the same string is shown locally and sent to others.
        url = Logger.normalizeUrl(url);
        AppLogger.debugViewMessage(sendUrlButton, "url : " + url);

        loadUrl(url);
        shareUrl(url);

        //키패드 내리기 & 포커스 없애기
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard and drops focus from the bar after submitting.
        imm.hideSoftInputFromWindow(addressBar.getWindowToken(), 0);
        addressBar.clearFocus();
    }

    private void shareUrl(String url) {
        // Broadcasting needs the room permission and restricted mode to be off. Local loading in
        // loadUrl does not depend on these checks.
        if (activity.roomManager.isAllowed(16391)) {
            if (!activity.settings.options.restrictedMode) {
                activity.mvLib.sendBoardUrl(url);
            }
        }
    }

    public void pauseLoading()
    {
        // Remembers the current page and swaps it for about:blank so reloadPendingUrl can restore
        // it. An empty or already blank page is skipped, so pendingUrl is not overwritten with a
        // blank address. webView.loadUrl is called directly, which leaves the cover and address
        // bar unchanged.
        if (webView == null) return;
        String url = webView.getUrl();
        if (!StringUtils.equals(url, "") && !StringUtils.equals(url, "about:blank")) {
            pendingUrl = url;
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d(logTag2, "onPageFinished url = " + url);
                Logger.d(logTag2, "onPageFinished getUrl = " + view.getUrl());
                Logger.d(logTag2, "onPageFinished getOriginalUrl = " + view.getOriginalUrl());

                // A redirect shows as a current URL that differs from the finished one. For
                // example, a finished url of x with getUrl y and lastUrl z sets lastUrl to y, then
                // loads and shares y. The later finish for y matches url, so nothing repeats.
                if (sharing || pendingRedirect) {
                    if (!view.getUrl().equalsIgnoreCase(lastUrl) && !view.getUrl().equalsIgnoreCase(url)) {
                        lastUrl = view.getUrl();

                        loadUrl(view.getUrl());
                        shareUrl(view.getUrl());
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // In sharing or redirect mode, a navigation away from the original URL is loaded
                // through loadUrl, shared, and resets both flags. Returning false lets the WebView
                // proceed. Outside those modes, returning touchEnded cancels the navigation
                // whenever that flag is true.
                if (sharing || pendingRedirect) {
                    if (!view.getOriginalUrl().equalsIgnoreCase(uri.toString())) {

                        loadUrl(uri.toString());
                        shareUrl(uri.toString());

                        pendingRedirect = false;
                        webView.touchEnded = false;
                    }
                    return false;
                } else {
                    return webView.touchEnded;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A popup opens in a full-screen dialog with its own JavaScript-enabled WebView. A
                // page closing its window dismisses the dialog.
                WebView newWebView = new WebView(activity);

                newWebView.getSettings().setJavaScriptEnabled(true);

                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(newWebView);

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(params);
                dialog.show();

                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        dialog.dismiss();
                    }
                });

                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        Uri uri = request.getUrl();
                        // While sharing or a redirect is pending, the popup's first navigation is
                        // moved into the main view, broadcast, and the dialog closes.
                        if (sharing || pendingRedirect) {

                            loadUrl(uri.toString());
                            shareUrl(uri.toString());

                            dialog.dismiss();
                        }
                        return false;
                    }
                });

                // Hands the new WebView back to the opener through the transport message.
                // Returning true reports that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }
        });

        // Loads a URL queued through loadUrl or pauseLoading before this point, if any.
        loadUrl(pendingUrl);

        sendUrlButton.setOnClickListener(this::onSendUrlClicked);
        clearButton.setOnClickListener(v -> this.addressBar.setText(""));
        backButton.setOnClickListener(v -> {
            // After goBack, the current entry of the copied history gives the URL that is shared
            // and shown. Forward below works the same way.
            if (!webView.canGoBack()) return;
            webView.goBack();
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            String historyUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl();

            AppLogger.debugViewMessage(v, "backURL : " + historyUrl);

            shareUrl(historyUrl);
            addressBar.setText(historyUrl);
        });
        forwardButton.setOnClickListener(v -> {
            if (!webView.canGoForward()) return;
            webView.goForward();
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            String historyUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl();

            AppLogger.debugViewMessage(v, "forwardURL : " + historyUrl);

            shareUrl(historyUrl);
            addressBar.setText(historyUrl);
        });
        // Reload is local only and is not broadcast.
        refreshButton.setOnClickListener(v -> {
            AppLogger.debug(v);
            webView.reload();
        });
        handButton.setOnClickListener(v -> {
            // Toggles the hand button's selected state and mirrors it into passThrough on the
            // WebView.
            boolean current = this.handButton.isSelected();
            this.handButton.setSelected(!current);
            webView.passThrough = handButton.isSelected();
        });
    }

    /**
     * True fills the bar with the current page and enables the controls. False empties the bar and
     * disables them. The back, forward and refresh buttons switch clickability, while send and
     * clear switch enabled state.
     */
    public void setSharing(boolean mode) {
        sharing = mode;

        if (mode) {
            this.addressBar.setText(webView.getUrl());

            backButton.setClickable(true);
            forwardButton.setClickable(true);
            refreshButton.setClickable(true);
            sendUrlButton.setEnabled(true);
            clearButton.setEnabled(true);
            addressBar.setClickable(true);
            addressBar.setEnabled(true);
            addressBar.setFocusable(true);
            addressBar.setFocusableInTouchMode(true);
        } else {
            this.addressBar.setText("");

            backButton.setClickable(false);
            forwardButton.setClickable(false);
            refreshButton.setClickable(false);
            sendUrlButton.setEnabled(false);
            clearButton.setEnabled(false);
            addressBar.setClickable(false);
            addressBar.setEnabled(false);
            addressBar.setFocusable(false);
            addressBar.setFocusableInTouchMode(false);
        }
    }
}
