/*
 * Wraps the cz.msebera HttpClient for three jobs: probing a URL's server certificate through
 * CertificateCheck, a plain GET and a form POST. The GET and POST return the body of a 200
 * response as a String, or null on any protocol or IO error. The probe builds a client whose only
 * registered scheme is https on port 443, with strict hostname checking. It runs one GET and
 * reports the outcome through a callback that passes on at most one answer. A POST to a URL
 * containing "check.json" also copies the first cookie it received into the WebView cookie store.
 */
package com.valbetro.mvm.net;

import android.webkit.CookieManager;

import app.ui.theme.Logger;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.params.HttpClientParams;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.util.List;

/**
 * HTTP 통신을 담당한다. <br>
 */
public class HttpRequester2 {
	
	/**
	 * Builds the probe client; if any step throws, it falls back to a default client that carries
	 * no certificate callback.
	 */
	private DefaultHttpClient createHttpClient(CertificateCheck.CertificateCallback callback) {
		try {

			KeyStore localKeyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty key store, so CertificateCheck's parent factory
			// starts with no trusted entries.
			localKeyStore.load(null, null);

			SSLSocketFactory sf = new CertificateCheck(
					localKeyStore, callback);
			// Strict verification also requires the host name to match the certificate.
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			// 60 * 1000 = 60000 ms for both connecting and waiting on reads.
			HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			// Redirects are not followed, so the probe stays on the requested host.
			HttpClientParams.setRedirecting(params, false); // 리다이렉트 설정
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			// Only https on 443 is registered, so a plain http URL fails inside execute and is
			// reported through the catch as null and false.
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception ex) {
			return new DefaultHttpClient();
		}
	}

	public void checkServerCertificate(String url, final CertificateCheck.CertificateCallback firstCallback) {
        // The trust manager may answer and then throw; the caller hears only the first answer.
        final boolean[] answered = {false};
        // The one-element array is a mutable flag the lambda can capture. Example: the trust
        // manager reports true, default validation then throws, and execute fails; the catch's
        // later (null, false) is dropped.
        final CertificateCheck.CertificateCallback callback = firstCallback == null ? null : (cert, isKookMinCert) -> {
            if (!answered[0]) {
                answered[0] = true;
                firstCallback.onCertificateChecked(cert, isKookMinCert);
            }
        };
        try {

            HttpClient httpClient = createHttpClient(callback);

	        HttpGet get = new HttpGet(url);
			// The response is not read; the handshake alone drives the callback.
			httpClient.execute(get);
            
        } catch (ConnectTimeoutException e) {
            Logger.exception(HttpRequester2.class.getName(), "isKookMinBankCert ConnectTimeoutException", e);
            // A timeout is reported to the caller as no matching certificate.
            if (callback != null) {
                callback.onCertificateChecked(null, false);
            }
        } catch (Exception e) {
            Logger.exception(HttpRequester2.class.getName(), "isKookMinBankCert", e);
            if (callback != null) {
                callback.onCertificateChecked(null, false);
            }
        }
    }



    /**
     * GET 방식으로 요청 <br>
     */
    public String get2(String url) {
        String result = null;

        // A fresh client per call, so no cookies or connections carry over between requests.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(url);

            // The handler consumes the entity and turns any non-200 status into a
            // ClientProtocolException, caught below as null.
            result = client.execute(request, this.responseHandler);

        } catch (ClientProtocolException e) {
            Logger.exception(HttpRequester2.class.getName(), "requestGet", e);
        } catch (IOException e) {
            Logger.exception(HttpRequester2.class.getName(), "requestGet", e);
        }

        return result;
    }

    public String post(String url, List<NameValuePair> params) {
        String result = null;

        DefaultHttpClient mHttpclient = new DefaultHttpClient();

        try {
            HttpEntityEnclosingRequestBase httppost = new HttpPost(url);

            // With null params, the POST is sent with no body.
            if (params != null) {
                HttpEntity mHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
                httppost.setEntity(mHttpEntity);
            }

            result = mHttpclient.execute(httppost, responseHandler);

            String sessLoginUrl = url;
            // The client is new for this call, so its cookie store holds only cookies from this
            // exchange; only the first one is copied.
            if(url.contains("check.json")) {
                List<Cookie> cookies = mHttpclient.getCookieStore().getCookies();
                if (!cookies.isEmpty()) {
                    String currentCookie = cookies.get(0).toString();

                    //set cookie to WebView
                    CookieManager.getInstance().setCookie(sessLoginUrl, currentCookie);
                }
            }
        } catch (ClientProtocolException e) {
            Logger.exception(HttpRequester2.class.getName(), "requestPost", e);
        } catch (IOException e) {
            Logger.exception(HttpRequester2.class.getName(), "requestPost", e);
        }

        return result;
    }

    /**
     * Status 200 yields the body text, or null when there is no entity; any other status, e.g.
     * 201, throws, which get2 and post turn into null.
     */
    private ResponseHandler<String> responseHandler = response -> {
        // 성공했다면
        if (response.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = response.getEntity(); // getEntity를 할것이다.

            return entity != null ? EntityUtils.toString(entity) : null;
        } else {
            // 실패했을때 예외를 던진다.
            throw new ClientProtocolException("Unexpected response status: " + response.getStatusLine().getStatusCode());
        }
    };

}
