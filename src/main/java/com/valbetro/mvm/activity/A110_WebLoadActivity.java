/*
 * Shows a web page in an MvWebView, taking the address and a dynamic-link flag from the launching
 * intent and exposing one bridge object to page scripts under three names. Link navigation first
 * goes through MvWebView.openOutside; any link it does not take is loaded in the same view. When
 * the configured site id is 29, the first page loads only after a background certificate check
 * reports success through the static certCallback, whose failure branch shows a dialog that exits
 * the app. For that site the nested client also checks certificates on SSL errors against trust
 * managers built when the client is created, and reports rejection through the same callback.
 */
package com.valbetro.mvm.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.AppConfig;
import c.d.b.dialog.FeatureFlags;
import app.logging.AppLogger;
import app.ui.theme.Logger;

import com.valbetro.mvm.activity.bridge.WebBridge;
import com.valbetro.mvm.net.CertificateCheck.CertificateCallback;
import com.valbetro.mvm.net.HttpRequester2;
import com.valbetro.mvm.widget.MvWebView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kr.bodanote.R;

public class A110_WebLoadActivity extends BaseLobbyActivity {
    /**
     * Read from the "directWebInfo" extra. Besides being loaded, it is passed to openOutside as
     * the reference address when a navigated link is checked.
     */
    String url;
    boolean dynamicLink;
    private MvWebView webView;

    /**
     * Static so the SSL error handler can reach it. Each site-29 onCreate replaces it with a
     * lambda that captures that activity instance.
     */
    public static CertificateCallback certCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a110_webload);

        url = getIntent().getStringExtra("directWebInfo");
        dynamicLink = getIntent().getBooleanExtra("isDynamicLink", false);

        webView = findViewById(R.id.link_webview);

        // Only pages that are not dynamic links are stretched. The value -1 is
        // ViewGroup.LayoutParams.MATCH_PARENT, so width and height fill the parent. Dynamic links
        // keep the size set in the layout.
        if (!dynamicLink) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();

            params.width = -1;
            params.height = -1;

            webView.setLayoutParams(params);
        }

        // Portrait is forced in debug builds or whenever the address is non-empty, but not on
        // devices Logger.isTablet reports as tablets. With DEBUG true, the || short-circuits and
        // url is not read here.
        if(FeatureFlags.DEBUG || !url.isEmpty()){
            if(!Logger.isTablet(this))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The client is installed before any loadUrl, so the first navigation and its SSL errors
        // are already handled by CertWebViewClient.
        webView.setWebViewClient(new CertWebViewClient());
        WebBridge bridge = new WebBridge(this, new SchemeListener(this));
        // The same WebBridge instance is registered under three names. Scripts calling
        // AJInterface, callbackHandler or android all reach one object and its state.
        webView.addJavascriptInterface(bridge, "AJInterface");
        webView.addJavascriptInterface(bridge, "callbackHandler");
        webView.addJavascriptInterface(bridge, "android");

        Logger.d("SHMV", "SHLAUNCH link_webview loadUrl : " + url);
        // For site 29 the server certificate is checked before the page is loaded
        if(AppConfig.getSiteId() == 29){
            HttpRequester2 httpRequester2 = new HttpRequester2();

            // The check may report from the worker thread, so runOnUiThread moves the WebView call
            // and dialog onto the main thread. A pass loads the page. A fail shows a message about
            // a temporary network problem, and its listener exits the app.
            A110_WebLoadActivity.certCallback = (certificate, passVerify) -> A110_WebLoadActivity.this.runOnUiThread(() -> {
                if(passVerify){
                    webView.loadUrl(url);
                }
                else{
                    String text = "고객님 무선통신(Wi-Fi포함)망의 일시적인 문제로 연결이 중단되었습니다. 잠시 후 다시 시도해 주세요.";
                    showDialog(text, dialog -> exitApp(), null);
                }
            });

            // The callback is assigned above before this thread starts, so it is already set when
            // the check reports back. The check runs off the main thread.
            new Thread(() -> httpRequester2.checkServerCertificate(url, A110_WebLoadActivity.certCallback)).start();
        }else{
            webView.loadUrl(url);
        }
    }

    /**
     * Answers navigation and SSL events for the activity's web view.
     */
    private class CertWebViewClient extends WebViewClient {
        /**
         * Stays null if initTrustManagers throws before assigning it. The site-29 SSL path then
         * ends in its outer catch, and the load is cancelled.
         */
        TrustManagerFactory trustManagerFactory = null;

        /**
         * Exceptions are logged and swallowed here, so creating the client never fails.
         */
        public CertWebViewClient() {
            try {
                initTrustManagers();
            }
            catch(Exception e){
                Logger.d("MvWebViewClient", e.toString());
            }
        }

        /**
         * This overload is used from API 24 (N) on, and the String overload below on older
         * versions. Both return true, so WebView never loads on its own. Either openOutside takes
         * the link, or it is reloaded in the same view with loadUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final Uri url = request.getUrl();
            if (MvWebView.openOutside(view, url, A110_WebLoadActivity.this.url)) return true;
            view.loadUrl(url.toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same logic for the pre-N callback: parse the string to a Uri, let openOutside claim
            // it, otherwise load it in this view.
            Uri uri = Uri.parse(url);
            if (MvWebView.openOutside(view, uri, A110_WebLoadActivity.this.url)) return true;
            view.loadUrl(uri.toString());

            return true;
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("WebLoadClient", "onPageFinished: " + url);
            super.onPageFinished(view, url);

            // Runs 2000 ms after every finished page and resets the activity's webView horizontal
            // scale to 1.0. The check skips the reset if the activity is finishing by then.
            webView.postDelayed(() -> {
                if (!isFinishing() && webView != null) {
                    webView.setScaleX(1.0f);
                }
            }, 2000);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("WebLoadClient", "onPageStarted: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // Default handling runs first; the host is only logged afterwards.
            super.onReceivedClientCertRequest(view, request);
            Logger.d("WebLoadClient", "onReceivedClientCertRequest: " + request.getHost());
        }



        /**
         * Parses the embedded PEM text with an X.509 CertificateFactory and reads the subject
         * name. It then builds a default-type KeyStore, which load(null, null) initialises empty,
         * and initialises a default-algorithm TrustManagerFactory with that key store.
         */
        private void initTrustManagers() throws CertificateException, FileNotFoundException, IOException, KeyStoreException, NoSuchAlgorithmException
        {
            String pemCertsString = "-----BEGIN CERTIFICATE-----\n" +
                    "MIIGzjCCBbagAwIBAgIQA0Js/bSw87H5SDNUTL/yozANBgkqhkiG9w0BAQsFADBf\n" +
                    "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
                    "d3cuZGlnaWNlcnQuY29tMR4wHAYDVQQDExVUaGF3dGUgRVYgUlNBIENBIDIwMTgw\n" +
                    "HhcNMTkwNDE3MDAwMDAwWhcNMjEwNzA1MTIwMDAwWjCBvDEdMBsGA1UEDwwUUHJp\n" +
                    "dmF0ZSBPcmdhbml6YXRpb24xEzARBgsrBgEEAYI3PAIBAxMCS1IxFTATBgNVBAUT\n" +
                    "DDIwMS04MS02ODY5MzELMAkGA1UEBhMCS1IxDjAMBgNVBAgTBVNlb3VsMRgwFgYD\n" +
                    "VQQHEw9ZZW9uZ2RldW5ncG8tZ3UxHzAdBgNVBAoTFktvb2ttaW4gQmFuayBDTy4s\n" +
                    "IExURC4xFzAVBgNVBAMTDnd3dy5rYnN0YXIuY29tMIIBIjANBgkqhkiG9w0BAQEF\n" +
                    "AAOCAQ8AMIIBCgKCAQEAvG3zIBsHsSSYHSsZ7uHzd4XQ0EkpNmQRtXBPVpC7Ju9H\n" +
                    "hXgvitCCCTMzqQfhvQdGeb1rQEP2sKUwby03BuGO/Z9r+vfgvniYZ+0Tv1Wxx/hb\n" +
                    "AZASOZWNGh93WzVWL5eJ4InP0fgYGqY1G6Ej8e9rThA83KJDg6X2Pdw1UcDD7Zqk\n" +
                    "Zp5RHgaH7dkuuB/43e8t3XXPMCa6GOe2mN3AfSPp5m3aX8CD0UObjFMyC5bfbnjI\n" +
                    "LROVWGTZALTfdCjtYeV7sONys68OutTleZM+C5hOpoEcUnCI/a3QZV14yqzxgVVA\n" +
                    "/9RCvVR/dQGlgtpAdmlZORH0k0Uxg9Hzzd+IuabAkQIDAQABo4IDJjCCAyIwHwYD\n" +
                    "VR0jBBgwFoAU5wH8DBYYyn2yjOyHJ6NvYYE7hDkwHQYDVR0OBBYEFGsMdoDaBvrW\n" +
                    "yZ4ZSZy/aPNn0ZrgMCUGA1UdEQQeMByCDnd3dy5rYnN0YXIuY29tggprYnN0YXIu\n" +
                    "Y29tMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUH\n" +
                    "AwIwPAYDVR0fBDUwMzAxoC+gLYYraHR0cDovL2NkcC50aGF3dGUuY29tL1RoYXd0\n" +
                    "ZUVWUlNBQ0EyMDE4LmNybDBLBgNVHSAERDBCMDcGCWCGSAGG/WwCATAqMCgGCCsG\n" +
                    "AQUFBwIBFhxodHRwczovL3d3dy5kaWdpY2VydC5jb20vQ1BTMAcGBWeBDAEBMHEG\n" +
                    "CCsGAQUFBwEBBGUwYzAkBggrBgEFBQcwAYYYaHR0cDovL3N0YXR1cy50aGF3dGUu\n" +
                    "Y29tMDsGCCsGAQUFBzAChi9odHRwOi8vY2FjZXJ0cy50aGF3dGUuY29tL1RoYXd0\n" +
                    "ZUVWUlNBQ0EyMDE4LmNydDAJBgNVHRMEAjAAMIIBfwYKKwYBBAHWeQIEAgSCAW8E\n" +
                    "ggFrAWkAdgCkuQmQtBhYFIe7E6LMZ3AKPDWYBPkb37jjd80OyA3cEAAAAWopnvcb\n" +
                    "AAAEAwBHMEUCIGuSlHhuIfqJSrM0MosnWBNNFaaOByjL0+zBgmNADSvPAiEAqBxj\n" +
                    "HRfCDv2OiiACuvZnnEmrQwNFktucMwToVGNBLSsAdwBWFAaaL9fC7NP14b1Esj7H\n" +
                    "Rna5vJkRXMDvlJhV1onQ3QAAAWopnveMAAAEAwBIMEYCIQCUQolvm5g8sabgGCaY\n" +
                    "rS1+9tRXmMKN9iIfruypZF7yNQIhAPDPm+MRopmBmsjs17djgwmO4oDGMvT2nGBk\n" +
                    "rXU9NFlIAHYAu9nfvB+KcbWTlCOXqpJ7RzhXlQqrUugakJZkNo4e0YUAAAFqKZ73\n" +
                    "HgAABAMARzBFAiEApIXrQG/aMyNv+oBgf78GjQnqux1q2KaioYQdN3TfWzcCIB8j\n" +
                    "o26dqzPf4gi/LJejdSgGW0y6pR2vB/pEW24MDoP7MA0GCSqGSIb3DQEBCwUAA4IB\n" +
                    "AQAXHxfcTAfH63oAgD5du3N5ZieOE0pbz6tJpLcvlrZwD48Lp/iNNYgctirJXLdN\n" +
                    "YTemMm2qSufCzvH4I+rL4vC2e5/bmfk6uyJcmCx/6z0cQ84tE2mJ65KM/uSJVzz6\n" +
                    "o5vbYv4E0NU39tRNemc0VdzQoY4W+VuPvHNsqSjhFVSJz4Js/VnPPc3IlNZQA5vY\n" +
                    "vhhBkyrQIiGQjcfh8QGBgcPdy8Q26rmy6s/WKpQIgAEqe5decOmPVsMEqsU9L5Je\n" +
                    "NUCU9fZHF9hiB/JKrVr+Q4jkia7UF+UzLmgsNqV6s1WqJ/eHWu2yJvZMJlEvukn2\n" +
                    "wRc/h1RaPG/FQtqdrQHnGvRJ\n" +
                    "-----END CERTIFICATE-----";

            // If parsing or creating the key store fails, this stays null.
            // TrustManagerFactory.init(null) then falls back to the platform's default trust
            // store.
            KeyStore keyStore = null;

            try {

                InputStream certStream = new ByteArrayInputStream(pemCertsString.getBytes());
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate cacert = (X509Certificate)cf.generateCertificate(certStream);
                String principal = cacert.getSubjectX500Principal().getName();

                KeyStore instance = KeyStore.getInstance(KeyStore.getDefaultType());
                instance.load(null, null);
                keyStore = instance;

            } catch (Exception e) {
                AppLogger.logError(e);
            }

            // These calls sit outside the try, so their exceptions propagate to the constructor's
            // catch and are only logged there.
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // For other sites only the default handling runs, which cancels the load. Site 29
            // skips super so that the handler is answered once, below.
            if(AppConfig.getSiteId() != 29) {
                super.onReceivedSslError(view, handler, error);
            }

            Logger.d("MvWebViewClient", "onReceivedSslError: " + error);

            if(AppConfig.getSiteId() == 29){
                boolean passVerify = false;

                // Only SSL_UNTRUSTED is examined. Any other primary error, such as an expiry or
                // host mismatch, leaves passVerify false and is cancelled.
                if(error.getPrimaryError() == SslError.SSL_UNTRUSTED){
                    SslCertificate sslCertificate  = error.getCertificate();

                    Logger.d("MvWebViewClient", "subjectDN: " + sslCertificate.getIssuedTo().getDName());

                    try {
                        // SslCertificate keeps its X509Certificate in a hidden field
                        Field field = sslCertificate.getClass().getDeclaredField("mX509Certificate");
                        field.setAccessible(true);

                        // The chain holds only the single certificate read through reflection. A
                        // missing field or an access failure goes to the outer catch, which leaves
                        // passVerify false.
                        X509Certificate[] chain = new X509Certificate[] { (X509Certificate) field.get(sslCertificate) };

                        // Each X509TrustManager is tried in turn with auth type "generic". The
                        // first one that accepts sets passVerify and ends the loop. A rejection is
                        // logged and the next one is tried.
                        for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
                        {
                            if (trustManager instanceof X509TrustManager)
                            {
                                X509TrustManager x509TrustManager = (X509TrustManager) trustManager;

                                try
                                {
                                    x509TrustManager.checkServerTrusted(chain, "generic");
                                    passVerify = true;
                                    break;
                                }
                                catch (Exception e) {
                                    Logger.d("MvWebViewClient", "verify trustManager failed" + e);
                                }
                            }
                        }

                        Logger.d("MvWebViewClient", "passVerify: " + passVerify);
                    }
                    catch(Exception e){
                        Logger.d("MvWebViewClient", "verify cert fail" + e);
                    }
                }

                // proceed continues the load despite the error. On rejection the callback, if set,
                // receives (null, false), which schedules the exit dialog on the UI thread. cancel
                // then stops the load.
                if (passVerify) {
                    handler.proceed();
                }
                else {
                    // The callback is only assigned in a site-29 onCreate, hence the null check.
                    if(A110_WebLoadActivity.certCallback != null) {
                        A110_WebLoadActivity.certCallback.onCertificateChecked(null, false);
                    }

                    handler.cancel();
                }
            }
        }
    }
}
