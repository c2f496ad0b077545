/*
 * Takes a web command string, URL-decodes and trims it, and then passes it to scheme login with
 * the scheme flag set.
 */
package com.valbetro.mvm.activity;

import com.valbetro.mvm.activity.bridge.WebBridge;

class SchemeListener extends WebBridge.WebBridgeListener {
    final A110_WebLoadActivity activity;

    SchemeListener(A110_WebLoadActivity webLoadActivity) {
        activity = webLoadActivity;
    }

    @Override
    public void onWebCommand(String str) {
        activity.handleSchemeLogin(activity.decodeScheme(str), true);
    }
}
