/*
 * Sends one asynchronous HTTP request per call through the loopj AsyncHttpClient and relays the
 * outcome to a caller's JsonHttpResponseHandler. request converts string parameters and delegates
 * to sendRequest. sendRequest builds a fresh client, sets headers, encodes the parameters as a
 * JSON body or a URL-encoded form string, and logs the request. It wraps the caller's handler in
 * one that logs each outcome before forwarding it. POST and PUT carry the encoded body; every
 * other method string is sent as GET with the parameters in the query string.
 */
package com.valbetro.mvm.net;

import app.util.TextBuilder;
import app.core.AppContext;
import app.ui.theme.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

    private static volatile HttpRequester instance = null;

    /**
     * Lazily creates the single shared instance; because the method is synchronized, only one
     * thread at a time runs the null checks. If construction throws IllegalArgumentException, it
     * is logged and null is returned, and a later call tries again.
     */
    public static synchronized HttpRequester getInstance() {
        if( null == instance ) {
            synchronized( HttpRequester.class ) {
                if( null == instance ) {
                    try {
                        instance = new HttpRequester();
                    } catch (IllegalArgumentException e) {
                        Logger.error(HttpRequester.class.getName(), "getInstance", e);

                    }
                }
            }
        }

        return instance;
    }

    /** sendRequest with string parameters */
    public void request(final String method, String contentType, String url, String method_path, HashMap<String, String> headers, HashMap<String, String> params, final JsonHttpResponseHandler callback) {
        // params must be non-null, since the HashMap copy constructor throws NullPointerException
        // on null; the copy widens the values to Object for sendRequest.
        sendRequest(method, contentType, url, method_path, headers, new HashMap<String, Object>(params), callback);
    }

    /**
     * 데이터 전송 , 응답 수신 메
     */
    public void sendRequest(final String method, String contentType, String url, String method_path, HashMap<String, String> headers, HashMap<String, Object> params, final JsonHttpResponseHandler callback) {
        // method, contentType and params must be non-null: each is dereferenced below without a
        // check, and only JSONException is caught here.
        try {
            // A new client is built on every call, with 80 and 443 as its HTTP and HTTPS ports, so
            // no headers or settings carry over between requests.
            AsyncHttpClient client = new AsyncHttpClient(80, 443);

            String headers_log = "";
            String params_log = "";
            if( headers != null ) {
                headers_log = headers.toString();
            }

            // Added before the caller's headers, so a caller entry with the same name is applied
            // after this one.
            client.addHeader("Content-Type", contentType);

            if( headers != null ) {
                // 헤더 추가
                for (HashMap.Entry<String, String> elem : headers.entrySet()) {
                    client.addHeader(elem.getKey(), elem.getValue());
                }
            }

            StringEntity entity;

            // 파라미터 추가
            if( contentType.equals("application/json") ) {
                JSONObject json = new JSONObject();
                for (HashMap.Entry<String, Object> elem : params.entrySet()) {
                    // JSONObject.put throws JSONException for a null key or a non-finite number.
                    // That exits to the catch at the end, so no request is sent and the callback
                    // is never called.
                    json.put(elem.getKey(), elem.getValue());
                }

                entity = new StringEntity(json.toString(), StandardCharsets.UTF_8);
                params_log = json.toString();
            } else {
                StringBuilder strSb = null;
                strSb = new StringBuilder();
                for (HashMap.Entry<String, Object> elem : params.entrySet()) {
                    // Each pair becomes key=value followed by '&', so the string keeps a trailing
                    // '&'. For example, {q: "a b", n: 1} yields q=a+b&n=1& in HashMap iteration
                    // order, and a null value is encoded as the text null.
                    strSb.append(String.format("%s=%s", encodeParam(elem.getKey()), encodeParam(elem.getValue())));
                    strSb.append("&");
                }

                entity = new StringEntity(strSb.toString(), StandardCharsets.UTF_8);
                params_log = strSb.toString();
            }

            Logger.debug("EVRequest", "EvRequest " + method + " url : " + url + ((headers != null) ? " === headers : " + headers_log : "") + " === params : " + params_log);

            // Wraps the caller's handler: each override runs the base behaviour and logs first,
            // then forwards object results and all failures to callback when it is non-null.
            JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.debug("EVRequest", TextBuilder.newBuilder("EvRequest ").append(method).append(" onSuccess : ").append(statusCode).append((response != null) ? TextBuilder.newBuilder(" === response : ").append(response.toString()).toString() : "").toString());
                    if( callback != null ) {
                        callback.onSuccess(statusCode, headers, response);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Logger.debug("EVRequest", TextBuilder.newBuilder("EvRequest ").append(method).append(" onFailure : ").append(statusCode).append((errorResponse != null) ? TextBuilder.newBuilder(" === response : ").append(errorResponse.toString()).toString() : "").append((throwable != null) ? TextBuilder.newBuilder(" === throwable : ").append(throwable.toString()).toString() : "").toString());
                    if( callback != null ) {
                        callback.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.debug("EVRequest", TextBuilder.newBuilder("EvRequest ").append(method).append(" onSuccess : ").append(statusCode).append((response != null) ? TextBuilder.newBuilder(" === response [JSONArray] : ").append(response.toString()).toString() : "").toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Logger.debug("EVRequest", TextBuilder.newBuilder("EvRequest ").append(method).append(" onFailure : ").append(statusCode).append((errorResponse != null) ? TextBuilder.newBuilder(" === response [JSONArray] : ").append(errorResponse.toString()).toString() : "").append((throwable != null) ? TextBuilder.newBuilder(" === throwable : ").append(throwable.toString()).toString() : "").toString());
                    if( callback != null ) {
                        callback.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Logger.debug("EVRequest", TextBuilder.newBuilder("EvRequest ").append(method).append(" onSuccess : ").append(statusCode).append((responseString != null) ? TextBuilder.concat(" === responseString : ", responseString) : "").toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Logger.debug("EVRequest", TextBuilder.newBuilder("EvRequest ").append(method).append(" onFailure : ").append(statusCode).append((responseString != null) ? TextBuilder.concat(" === responseString : ", responseString) : "").append((throwable != null) ? TextBuilder.newBuilder(" === throwable : ").append(throwable.toString()).toString() : "").toString());
                    if( callback != null ) {
                        callback.onFailure(statusCode, headers, responseString, throwable);
                    }
                }

                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

            };

            // Allows at most one retry per request, with a 1000 ms pause between attempts.
            client.setMaxRetriesAndTimeout(1, 1000);
            if( method.equals("POST") ) {
                client.post(AppContext.getContext(), url, entity, contentType, responseHandler);
            } else if(method.equals("PUT") ) {
                client.put(AppContext.getContext(), url, entity, contentType, responseHandler);
            } else {
                StringBuilder strSb = null;
                strSb = new StringBuilder();
                for (HashMap.Entry<String, Object> elem : params.entrySet()) {
                    strSb.append(String.format("%s=%s", encodeParam(elem.getKey()), encodeParam(elem.getValue())));
                    strSb.append("&");
                }


                String temp_url = url + "?" + strSb.toString();

                // Passing null params leaves the query string built above as the only parameters.
                client.get(AppContext.getContext(), temp_url, null, contentType, responseHandler);
            }

        } catch (JSONException e) {
            Logger.error(HttpRequester.class.getName(), "call", e);
        }
    }

    /**
     * Returns the UTF-8 form encoding of String.valueOf(value); UTF-8 is always supported in Java,
     * so the fallback to raw text is not expected to run.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
