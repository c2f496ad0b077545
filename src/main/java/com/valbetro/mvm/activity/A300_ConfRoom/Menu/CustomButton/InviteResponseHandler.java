/*
 * Reports a failed invite request to the user: both failure callbacks and any success reply whose
 * parsed result is missing or not successful post the same invite-failure dialog through the
 * activity's callbackHandler. A successful result shows nothing.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import app.media.NoOpDialogListener;
import app.media.ShmvUtil;

import app.model.UsiResult;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import kr.bodanote.R;

import org.json.JSONObject;

// Invite response handler
class InviteResponseHandler extends JsonHttpResponseHandler {

    private final MenuButtonClickListener menu;

    InviteResponseHandler(final MenuButtonClickListener menu) { this.menu = menu; }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // Posting through callbackHandler runs the dialog on that handler's thread rather than
        // inside the HTTP callback.
        menu.activity.callbackHandler.post(() -> menu.activity.showDialog(menu.activity.getResources().getString(R.string.LANG_MSG_INVITE_FAIL), NoOpDialogListener.INSTANCE, null));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        menu.activity.logDebug("CopySimpleInvite onSuccess response : " + response);
        // An answer that does not report success shows the same invite-failure message as the
        // failure paths.
        UsiResult result = ShmvUtil.parseJsonObjectData(response, UsiResult.class);
        if (result == null || !result.success)
            menu.activity.callbackHandler.post(() -> menu.activity.showDialog(menu.activity.getResources().getString(R.string.LANG_MSG_INVITE_FAIL), NoOpDialogListener.INSTANCE, null));
    }

    /**
     * This overload receives a failed reply whose body parsed as JSON; the String overload takes
     * the rest.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        menu.activity.callbackHandler.post(() -> menu.activity.showDialog(menu.activity.getResources().getString(R.string.LANG_MSG_INVITE_FAIL), NoOpDialogListener.INSTANCE, null));
    }

    /**
     * false keeps callbacks posted through the handler's Looper instead of running on the request
     * thread.
     */
    @Override
    public boolean getUseSynchronousMode() {
        return false;
    }
}
