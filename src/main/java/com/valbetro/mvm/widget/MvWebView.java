/*
 * Configures a WebView for the app's pages. The constructor sets JavaScript, DOM storage, cookies
 * (including third-party ones), a tagged user agent and fixed text scaling, then installs the two
 * logging clients and a download listener. Downloads go to the system DownloadManager together
 * with the page's cookies. Link navigation passes through openOutside, which keeps links to the
 * current page's host inside the view and hands every other link to an external app. Page scripts
 * reach native code only after addJavascriptBridge has been called.
 */
package com.valbetro.mvm.widget;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.theme.Logger;
import app.media.ShmvUtil;

import com.valbetro.mvm.activity.bridge.WebBridge;

import org.apache.commons.lang3.StringUtils;

public final class MvWebView extends WebView {
    /**
     * Kept so the download listener can look up the DownloadManager service.
     */
    private Context context;

    public MvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Enable JavaScript in the WebView
        WebSettings webSettings = this.getSettings();

        // 1. 기본 설정
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        
        // 2. User Agent 설정 (다운로드 요청에는 원래 값을 사용)
        final String userAgent = webSettings.getUserAgentString();
        // The local userAgent was read before this call, so it holds the untagged string, and the
        // download request sends that instead of userAgent1.
        webSettings.setUserAgentString(userAgent + " NATIVE Android EZVIEWX SHBODA");
        
        // 3. 캐시 설정
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        
        // 4. 뷰포트 및 레이아웃 설정
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(12);
        // Fixing the zoom at 100 stops the system font-size setting from rescaling the 12px
        // default font.
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
        // 5. 렌더링 설정
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        
        // 6. 쿠키 설정
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);

        // WebViewClient 및 WebChromeClient 설정
        this.setWebViewClient(new LoggingWebViewClient());
        this.setWebChromeClient(new LoggingChromeClient());

        // 다운로드 폴더로 파일 다운로드
        this.setDownloadListener(
                (url, userAgent1, contentDisposition, mimetype, contentLength) -> {
                    // The check lastIdx > 0 needs at least two characters. For example,
                    // "attachment; filename=a.pdf;" becomes "attachment; filename=a.pdf" before
                    // the file name is guessed.
                    final int lastIdx = contentDisposition.length() - 1;
                    if ( lastIdx > 0 && contentDisposition.charAt( lastIdx ) == ';' ) {
                        // 파일명 처리 시 끝에 ; 문자가 섞이는 경우 제거
                        contentDisposition = StringUtils.removeEnd( contentDisposition, ";" );
                    }
                    final DownloadManager.Request request = new DownloadManager.Request( Uri.parse( url ) );
                    request.setMimeType( mimetype );
                    //------------------------COOKIE!!------------------------

                    final String cookies = CookieManager.getInstance().getCookie( url );
                    request.addRequestHeader( "cookie", cookies );
                    request.addRequestHeader( "User-Agent", userAgent );
                    request.setDescription( "Downloading file..." );
                    request.setTitle( URLUtil.guessFileName( url, contentDisposition, mimetype ) );
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );
                    // The same guessed name is used as the notification title and as the file name
                    // in the public Downloads folder.
                    request.setDestinationInExternalPublicDir( Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName( url, contentDisposition, mimetype ) );
                    DownloadManager dm = ( DownloadManager ) context.getSystemService( Context.DOWNLOAD_SERVICE );
                    dm.enqueue( request );
                    ShmvUtil.showToast( "Downloading File" );
                }
        );
    }


    /**
     * A link to a site other than those of siteUrls opens outside the web view (in the browser),
     * so that no other site's page reaches its native bridge. Returns whether it did.
     */
    public static boolean openOutside(WebView view, Uri uri, String... siteUrls) {
        for (String siteUrl : siteUrls) {
            String host = siteUrl == null ? null : Uri.parse(siteUrl).getHost();
            if (host != null && host.equalsIgnoreCase(uri.getHost())) return false;
        }
        // If no app can open the uri, the failure is only logged. The method still returns true,
        // so the navigation is consumed either way.
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Logger.d("MvWebViewClient", "no app opens " + uri);
        }
        return true;
    }

    // JavaScript 인터페이스 추가
    public void addJavascriptBridge(WebBridge interfaceObject) {
        // The same object is registered under three names, so scripts may call it through any of
        // them.
        this.addJavascriptInterface( interfaceObject, "AJInterface" );
        this.addJavascriptInterface( interfaceObject, "callbackHandler" );
        this.addJavascriptInterface( interfaceObject, "android" );
    }

    private class LoggingWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory( view, url, isReload );
            // Beyond the default handling, this override only reads the view's current URL.
            view.getUrl();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d( "MvWebViewClient", "onPageStarted: " + url );
            super.onPageStarted( view, url, favicon );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d( "MvWebViewClient", "onPageFinished: " + url );
            super.onPageFinished( view, url );
        }

        // (PUBLIC SDK) 클라이언트 인증서 서버 요청 처리
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // The default handling cancels the request without a client certificate; this override
            // only adds logging.
            super.onReceivedClientCertRequest( view, request );
            Logger.d( "MvWebViewClient", "onReceivedClientCertRequest: " + request.getHost() );

        }

        // 서버 인증서 오류 (https)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on a certificate error; this override only
            // adds logging.
            super.onReceivedSslError( view, handler, error );
            Logger.d( "MvWebViewClient", "onReceivedSslError: " + error );

        }

        @TargetApi( Build.VERSION_CODES.N )
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The only allowed site is the page currently shown. Before any page has loaded,
            // view.getUrl() can be null, and then every link opens outside. Same-host links are
            // loaded explicitly, and the method returns true so the WebView does not load them a
            // second time.
            if (openOutside( view, request.getUrl(), view.getUrl() )) return true;
            view.loadUrl( request.getUrl().toString() );
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is the string-URL variant used on older platforms, and it applies the same
            // rule.
            if (openOutside( view, Uri.parse( url ), view.getUrl() )) return true;
            view.loadUrl( Uri.parse( url ).toString() );
            return true;
        }
    }

    private class LoggingChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger.d( "MvWebChromeClient", "onJsAlert === " + message + " === " + url );

            // The default returns false, which lets the WebView show its standard alert dialog
            // after the message is logged.
            return super.onJsAlert( view, url, message, result );
        }
    }

}
