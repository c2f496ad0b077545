/*
 * Posts form parameters to baseUrl/method on a worker thread and passes the reply to a
 * ResponseCallback, either parsed into a given class or as raw text. postRequest packs its
 * arguments into a positional array for RequestTask, and doInBackground reads them back by index,
 * so both places must keep the same order.
 */
package com.valbetro.mvm.net;

import app.util.TextBuilder;
import app.media.ShmvUtil;
import app.ui.theme.Logger;

import com.valbetro.mvm.net.callback.ResponseCallback;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.List;

public class MvRequest {

    private static volatile MvRequest instance = null;

    public static synchronized MvRequest getInstance() {
        if( null == instance ) {
            synchronized( MvRequest.class ) {
                if( null == instance ) {
                    try {
                        instance = new MvRequest();
                    } catch (IllegalArgumentException e) {
                        Logger.error(MvRequest.class.getName(), "getInstance", e);

                    }
                }
            }
        }

        return instance;
    }

    public void postRequest(String baseUrl, String method, List<NameValuePair> params, ResponseCallback<Object> callback, final Class classType) {

        final String url = TextBuilder.concatThree(baseUrl, "/", method);

        RequestTask requestTask = new RequestTask();
        // The argument order is url, params, callback, classType, request type, which
        // doInBackground reads as indexes 0 to 4.
        requestTask.executeAsync(url, params, callback, classType, "POST");

    }

    class RequestTask extends RxAsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object[] params) {
            HttpRequester2 requester = new HttpRequester2();

            ResponseCallback<Object> callback = (ResponseCallback<Object>)params[2];

            Logger.info("MVRequest", TextBuilder.newBuilder("request : ").append(params[0]).append(":").append(params[1]).toString());

            try {
                String result = "";
                String type = (String)params[4];
                // A null request type is thrown as NullPointerException on purpose, so it reaches
                // the catch below and is reported through onFailure.
                if (type == null)
                    throw new NullPointerException();

                // A type other than POST or GET leaves result empty, and that empty text is still
                // passed on as a success.
                if( type.equals("POST") ) {
                    result = requester.post((String)params[0], (List<NameValuePair>)params[1]);
                } else if( type.equals("GET") ) {
                    result = requester.get2((String)params[0]);
                }

                Logger.info("MVRequest", "result : " + result);

                if( callback != null) {
                    if( params[3] != null ) {
                        // The callback runs on the worker thread. Any NullPointerException in this
                        // block, including one from parsing or from callback.onSuccess itself,
                        // ends in onFailure(null); other exception types leave doInBackground.
                        callback.onSuccess(ShmvUtil.parseJsonData(result, (Class)params[3]));
                    } else {
                        callback.onSuccess(result);
                    }
                }

            } catch (NullPointerException e) {
                Logger.error(RequestTask.class.getName(), "doInBackground", e);
                if( callback != null )
                    callback.onFailure(null);
            }

            // A non-null placeholder is returned because RxAsyncTask runs this through
            // fromCallable, which treats null as an error.
            return "";
        }
    }

}
