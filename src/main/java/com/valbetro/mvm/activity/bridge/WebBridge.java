/*
 * Routes string messages from a WebView's JavaScript to callbacks on a WebBridgeListener.
 * postMessage tests for command markers by substring in a fixed order, so the first marker found
 * wins, and passes anything unmatched to webToApp unchanged. Methods marked @JavascriptInterface
 * are called on the WebView's JavaScript thread, so listener callbacks run off the main thread.
 */
package com.valbetro.mvm.activity.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.logging.AppLogger;

public class WebBridge {

    private WebBridgeListener listener = null;

    /**
     * Bridge 생성자
     */
    public WebBridge(Context context, WebBridgeListener listener) {
        this.listener = listener;
    }

    /**
     * WebView로부터 메시지를 수신하기 위한 메소드
     */
    @JavascriptInterface
    public void postMessage(String msg) {
        AppLogger.debugUser("WEB_BRIDGE", "#postMessage === " + msg);

        // Matching looks anywhere in msg, and because logout is tested first, a message holding
        // both "command=logout" and another marker logs out.
        if (msg.contains("command=logout")) {
            if (listener != null) { listener.onLogout(); }

        } else if (msg.contains("command=avset")) {
            if (listener != null) { listener.onAvSet(); }

        } else if (msg.contains("command=windowClose")) {
            if (listener != null) { listener.onWindowClose(); }

        } else if (msg.contains("command=webMessage")) {
            // Parts are split on & keeping empty ones, then each on =; every part whose key is
            // webMessage is delivered, so "command=webMessage&webMessage=hi" gives
            // onWebMessage("hi"), while "webMessage=a=b" gives only "a".
            String cmds[] = msg.split("[&]", -1);
            for (int i = 0; i < cmds.length; i++) {
                String[] vars = cmds[i].split("[=]", -1);
                if (vars.length >= 2) {
                    if (vars[0].equals("webMessage")) {
                        if (listener != null) { listener.onWebMessage(vars[1]); }
                    }
                }
            }

        } else if (msg.contains("command=castURI")) {
            // The payload is the text after the first "data=" up to any second one:
            // "command=castURI&data=x" gives "x"; without "data=" nothing is sent.
            String vars[] = msg.split("data=");
            if (vars.length >= 2) {
                if (listener != null) { listener.onCastUri(vars[1]); }
            }

        } else if (msg.contains("command=openWebPage")) {
            String vars[] = msg.split("data=");
            if (vars.length >= 2) {
                if (listener != null) { listener.onOpenWebPage(vars[1]); }
            }

        } else if (msg.contains("command=noteStartQuestion")) {
            String vars[] = msg.split("data=");
            if (vars.length >= 2) {
                if (listener != null) { listener.onNoteStartQuestion(vars[1]); }
            }

        } else if (msg.contains("command=noteHomeworkSave")) {
            String vars[] = msg.split("data=");
            if (vars.length >= 2) {
                if (listener != null) { listener.onNoteHomeworkSave(vars[1]); }
            }

        } else {
            webToApp(msg);
        }
    }

    @JavascriptInterface
    public void getURL(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void webToApp(String url) {
        listener.onWebCommand(url);
    }

    /**
     * A class with empty defaults, so callers override only the callbacks they need.
     */
    public static class WebBridgeListener {
        public void onWebCommand(String url) {}
        public void onLogout() {}
        public void onAvSet() {}
        public void onWindowClose() {}
        public void onWebMessage(String msg) {}
        public void onCastUri(String uris) {}
        public void onOpenWebPage(String url) {}
        public void onNoteStartQuestion(String url) {}
        public void onNoteHomeworkSave(String url) {}
    }
}
