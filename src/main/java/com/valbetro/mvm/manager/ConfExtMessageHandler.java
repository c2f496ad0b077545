/*
 * Reads the extension configuration carried by the web parameters and applies each typed entry to
 * the conference room. Token entries are sent for server verification, whose reply either sets the
 * invite list or shows an error dialog that exits the app. Other entries set the invite list,
 * install a screen-capture uploader, build the agenda, or store workbook and homework data. Agenda
 * rows build up in agendaItems across calls and are read one by one through getDocument and
 * hasNoDocument, with resetAgendaIndex rewinding the cursor.
 */
package com.valbetro.mvm.manager;

import android.util.Base64;

import app.ui.theme.Logger;
import app.media.ShmvUtil;
import app.crypto.seed.SeedCipher;
import app.model.HomeworkNoteInfo;
import app.model.NamedValue;
import app.model.WorkbookPage;
import app.logging.AppLogger;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.conf.ScreenCaptureUploader;
import com.valbetro.mvm.activity.web.params.WebParam;
import com.valbetro.mvm.model.e.EncryptMethodType;
import com.valbetro.mvm.net.HttpRequester;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfExtMessageHandler {
    A300_ConfRoomActivity activity;

    /**
     * Agenda rows in arrival order: value 0 marks a "*" entry, 1 a named document, and 3 the
     * header row with an empty name placed before the first named document.
     */
    public LinkedList<NamedValue> agendaItems = new LinkedList<NamedValue>();
    /**
     * Cursor into agendaItems for getDocument; it equals the list size once every row has been
     * read.
     */
    private int agendaIndex = 0;

    // Question of the workbook the room starts with, shown when the room is ready
    public WorkbookPage savedQuestion;
    public HomeworkNoteInfo homeworkNote;

    public ConfExtMessageHandler(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * Appends one row per element of the "agenda" array and does nothing when the key is absent. A
     * header is added only when the list is still empty at a named entry, so titles ["a","*","b"]
     * give header(3), a(1), *(0), b(1), while ["*","a"] give *(0), a(1) with no header.
     */
    private void parseAgenda(JSONObject json) throws JSONException {
        if (json.has("agenda")) {
            JSONArray jsonArray = json.getJSONArray("agenda");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject agendaItem = jsonArray.getJSONObject(i);

                NamedValue item = new NamedValue();

                String agendaTitle;
                // File names are decrypted only when the room's encryption setting equals EXTEND's
                // code 2; otherwise they are used as sent.
                if(activity.webParams.getEncryptionConfInfo() == EncryptMethodType.EXTEND.getValue())
                    agendaTitle = SeedCipher.decryptString(agendaItem.getString("fileName"));
                else
                    agendaTitle = agendaItem.getString("fileName");

                if (agendaTitle.equals("*")) {
                    item.name = agendaTitle;
                    item.value = 0;
                }
                else {
                    if(agendaItems.size() == 0){
                        NamedValue header = new NamedValue();
                        header.name = "";
                        header.value = 3;
                        agendaItems.add(header);
                    }

                    item.name = agendaTitle;
                    item.value = 1;
                }

                
                agendaItems.add(item);
            }
        }
    }

    /**
     * Posts the entry's token as a form field to the web URL's JWT verify endpoint, with a Basic
     * credential built from the auth id and auth code; the reply is handled asynchronously by the
     * handler below.
     */
    private void postJwtVerify(WebParam param, JSONObject extObject) {
        HttpRequester requester = HttpRequester.getInstance();
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    boolean vaild = false;
                    String inviteUsers = "", errorCode = "";

                    // Missing fields keep their defaults, so a reply without the validity flag
                    // counts as invalid and shows an empty error code before exiting.
                    if (response.has("vaild"))
                        vaild = response.getBoolean("vaild");
                    if (response.has("errorCode"))
                        errorCode = response.getString("errorCode");
                    if (response.has("claimsData"))
                        inviteUsers = response.getString("claimsData");

                    if (vaild) {
                        activity.appSettings.inviteUsers = ShmvUtil.buildInviteUsers(inviteUsers);
                    }
                    else {
                        // errorCode is reassigned above, so it is copied into a local that the
                        // UI-thread lambda can capture.
                        String message = errorCode;
                        activity.runOnUiThread(() ->  activity.showDialog(message, (dialog) -> activity.exitApp(), null));
                    }
                } catch (JSONException e) {
                    Logger.logErrorWithTag(getClass().getName(), "CheckConfInfoEx onSuccess exception", e);
                    activity.runOnUiThread(() ->  activity.showDialog(e.getMessage(), (dialog) -> activity.exitApp(), null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                activity.runOnUiThread(() ->  {
                    try {
                        // With no error body there is nothing to show, so the app exits at once.
                        if (errorResponse == null) {
                            activity.exitApp();
                            return;
                        }
                        activity.showDialog(errorResponse.getString("errorCode"), (dialog) -> activity.exitApp(), null);
                    } catch (JSONException e) {
                        Logger.logError(this, "CheckConfInfoEx onFailure exception", e);
                        activity.exitApp();
                    }

                });
            }
        };
        try {
            String token = extObject.getString("token");
            byte[] credentials = (param.getAuthId() + ":" + Integer.toString(param.getAuthCode())).getBytes(StandardCharsets.UTF_8.name());
            // Example: auth id "u" and code 7 encode the bytes of "u:7" with no line breaks, using
            // the URL-safe Base64 alphabet.
            String authorization = "Basic " + new String(Base64.encode(credentials, Base64.NO_WRAP | Base64.URL_SAFE));
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization", authorization);
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("token", token);
            requester.sendRequest("POST", "application/x-www-form-urlencoded", param.getWebURL() + "/api/jwt/verify.json", null, headerMap, paramMap, responseHandler);
        } catch (JSONException e) {
            Logger.logErrorWithTag(HttpRequester.class.getName(), "postJwtVerify", e);
        } catch (UnsupportedEncodingException e) {
            Logger.logErrorWithTag(HttpRequester.class.getName(), "postJwtVerify", e);
        }
    }

    /**
     * Does nothing unless both the extension info and the web URL are non-empty; keys not matched
     * in the switch are ignored.
     */
    public void handleExtMessage(WebParam webParam) {
        if (StringUtils.isEmpty(webParam.getConfInfoEx())) {
            return;
        }

        if (StringUtils.isEmpty(webParam.getWebURL())) {
            return;
        }

        // The try wraps the whole loop, so a JSONException on one entry skips every entry not yet
        // handled.
        try {
            Map<String, JSONObject> dataMap = ShmvUtil.parseConfInfo(webParam.getConfInfoEx());

            for (Map.Entry<String, JSONObject> e : dataMap.entrySet()) {
                String extMessageType = e.getKey();
                JSONObject json = e.getValue();

                switch (extMessageType) {
                    case "EXT_JWT":
                    case "EXT_JWT_RECV":
                        postJwtVerify(webParam, json);
                        break;

                    case "EXT_INVITE_USER":
                        activity.appSettings.inviteUsers = json.getString("inviteUsers");
                        break;

                    case "EXT_SEND_SCREEN":
                        activity.timerHelper.screenCaptureUploader = new ScreenCaptureUploader(activity, json);
                        break;
                        
                    case "EXT_DOC_DOWNLOAD":
                        parseAgenda(json);
                        break;
                        
                    case "EXT_WORKBOOK_START":
                        savedQuestion = ShmvUtil.parseJsonObjectData(json, WorkbookPage.class);
                        break;
                    	
                    case "EXT_HOMEWORK_LOAD":
                        homeworkNote = ShmvUtil.parseJsonObjectData(json, HomeworkNoteInfo.class);
                        break;
                }
            }
        } catch (JSONException e) {
            AppLogger.logErrorWithException("CONF_EXT_MSG", e);
        }
    }

    /**
     * Returns the row at the cursor and advances it; callers should check hasNoDocument first,
     * because reading past the end throws IndexOutOfBoundsException.
     */
    public NamedValue getDocument() {
        return agendaItems.get(agendaIndex++);
    }

    /**
     * True for an empty list and after the last row has been returned.
     */
    public boolean hasNoDocument() {
        return agendaIndex == agendaItems.size();
    }

    /**
     * Rewinds reading to the first row without clearing the list.
     */
    public void resetAgendaIndex() {
        agendaIndex = 0;
    }
}
