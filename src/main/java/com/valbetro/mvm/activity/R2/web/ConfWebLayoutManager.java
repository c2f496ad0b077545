/*
 * Shows web pages in a tabbed overlay inside the conference room activity, with one WebView per
 * tab, and routes calls from page scripts back to the activity. initViews binds the overlay, the
 * tab strip and the WebView container, and it must run before any tab is added. openWebTab,
 * openCastUrl, openUrlMessage and openQuizPage build URLs, often with encrypted room and user
 * parameters, and then either add a tab or reload an existing one. Tabs live in an ArrayMap keyed
 * by title, and currentKey tracks the tab on show; showTab, hideTab, removeTab and clearTabs keep
 * these two in step with view visibility. Each tab's WebBridge forwards script callbacks to
 * handleCastMessage, removeTab, saveHomework, selectPenPage or the activity's page opener, and
 * moves view work onto the UI thread.
 */
package com.valbetro.mvm.activity.R2.web;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppContext;
import app.media.ShmvUtil;
import app.crypto.seed.SeedCipher;
import app.logging.AppLogger;
import app.dialog.CustomAlertDialog;
import app.model.ItemInfo;
import app.model.LinkItem;
import app.model.WebPageOption;
import app.theme.ColorRole;
import app.theme.ThemeManager;
import app.ui.theme.Logger;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.bridge.WebBridge;
import com.valbetro.mvm.activity.R2.answersheet.NoteSyncManager;
import com.valbetro.mvm.activity.room.answersheet.progress.AnswerProgress;
import com.valbetro.mvm.activity.R2.vo.dto.TcmtrlQuestionInfo;
import com.valbetro.mvm.manager.NeoPenManager;
import com.valbetro.mvm.net.ApiClient;
import com.valbetro.mvm.widget.MvWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Manages the conference web layout containing WebView tabs.
 * Handles creation, management, and communication between web content and native code.
 */
public class ConfWebLayoutManager {

    // ==================== Nested Classes ====================

    /**
     * Represents a single web tab in the conference layout.
     */
    private static class WebTab {
        /**
         * Button in the tab strip; addTab stores this WebTab as its tag so the shared click
         * listener can find the tab.
         */
        public View tabView;
        public TextView nLabel;
        public TextView cnLabel;
        /**
         * nButton is visible while the tab is selected and cnButton while it is not, as set by
         * showTab and hideTab; both labels show the key.
         */
        public View nButton;
        public View cnButton;
        /**
         * Final key under which this tab is stored in tabs, after any duplicate suffix added by
         * addTab.
         */
        public final String key;
        public MvWebView webView;

        public WebTab(String key, View tabView, MvWebView webView) {
            this.tabView = tabView;
            this.cnButton = tabView.findViewById(R.id.conf_web_layout_item_btn_cn);
            this.nButton = tabView.findViewById(R.id.conf_web_layout_item_btn_n);
            this.nLabel = (TextView) this.nButton.findViewById(R.id.conf_web_layout_item_btn_n_txt);
            this.cnLabel = (TextView) this.cnButton.findViewById(R.id.conf_web_layout_item_btn_cn_txt);

            this.key = key;
            this.webView = webView;

            this.nLabel.setText(key);
            this.cnLabel.setText(key);
        }
    }

    // ==================== Fields ====================

    A300_ConfRoomActivity activity;
    /**
     * Key of the visible tab, set by showTab and reset to null by clearTabs; hideTab leaves it
     * unchanged.
     */
    private String currentKey;

    /**
     * Tabs keyed by title. ArrayMap orders entries by key hash, not insertion, so index neighbours
     * here need not match the order of the tab strip.
     */
    ArrayMap<String, WebTab> tabs = new ArrayMap<>();

    private LinearLayout tabContainer;
    private FrameLayout webContainer;
    private ViewGroup layout;

    // ==================== Constructor ====================

    public ConfWebLayoutManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    // ==================== Tab Management ====================

    public void addTab(String key, String url) {
        // Check for duplicate key and create unique name if needed
        if (tabs.containsKey(key)) {
            // A taken key gets a two-digit counter suffix, trying from 01 upward: with "Quiz" and
            // "Quiz_01" present, the new key becomes "Quiz_02".
            String baseKey = key + "_%02d";
            int count = 1;
            while (true) {
                key = String.format(baseKey, count++);
                if (!tabs.containsKey(key)) {
                    break;
                }
            }
        }

        // tabContainer and webContainer are assigned in initViews, so that method must run before
        // addTab.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View tabButton = layoutInflater.inflate(R.layout.item_conf_web_layout_tabbtn, null);
        MvWebView webView = (MvWebView) layoutInflater.inflate(R.layout.item_conf_web_layout_webview, null);
        webView.getSettings().setDefaultFontSize(16);

        // Create WebBridge with listener to handle all callbacks
        final String tabKey = key;
        // Callbacks that touch views are wrapped in runOnUiThread; onCastUri and onOpenWebPage
        // call straight through on whatever thread the bridge uses.
        WebBridge bridge = new WebBridge(activity.getApplicationContext(), new WebBridge.WebBridgeListener() {
            @Override
            public void onCastUri(String uri) {
                handleCastMessage(uri);
            }

            @Override
            public void onWindowClose() {
                // Uses tabKey, the key after any suffix, so a page closing itself removes its own
                // tab even when titles repeat.
                activity.runOnUiThread(() -> removeTab(tabKey));
            }

            @Override
            public void onNoteHomeworkSave(String dataJson) {
                activity.runOnUiThread(() -> {
                    AnswerProgress questionProgress = activity.solvingHelper.getQuestionProgress();
                    AnswerProgress pageProgress = activity.solvingHelper.getPageProgress();
                    // If either progress value is null, the save request from the page is dropped
                    // without a prompt.
                    if (questionProgress != null && pageProgress != null) {
                        // Ask for confirmation before saving the homework
                        CustomAlertDialog dialog = activity.createConfirmDialog(activity.getString(R.string.LANG_NOTE_ANSWER_SAVE,
                                questionProgress.getCurrent(), questionProgress.getTotal(),
                                pageProgress.getCurrent(), pageProgress.getTotal()), di -> {
                            // saveHomework runs only when the user confirms; cancel just dismisses
                            // the dialog.
                            saveHomework(dataJson);
                            di.dismiss();
                        }, DialogInterface::dismiss);
                        dialog.dismiss();
                        dialog.setButtonTexts(activity.getString(R.string.LANG_SAVE), activity.getString(R.string.LANG_CANCEL));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onNoteStartQuestion(String questionJson) {
                activity.runOnUiThread(() -> selectPenPage(questionJson));
            }

            @Override
            public void onOpenWebPage(String urlInfoJson) {
                LinkItem link = ShmvUtil.parseJsonData(urlInfoJson, LinkItem.class);
                // The uri field is preferred; url is tried only when uri fails Logger.validate,
                // and the request is ignored if both fail.
                String url = Logger.validate(link.uri);
                if (url == null) {
                    url = Logger.validate(link.url);
                    if (url == null) {
                        return;
                    }
                }
                boolean floating = link.floating == 1;
                activity.mvLib.sendOpenWebPage(link.popup == 1, link.type, link.width, link.height, link.title, url, floating);
            }
        });

        // The same bridge object is registered under three script names, so pages calling any of
        // them reach the same callbacks.
        webView.addJavascriptInterface(bridge, "AJInterface");
        webView.addJavascriptInterface(bridge, "callbackHandler");
        webView.addJavascriptInterface(bridge, "android");

        // The current tab is hidden before the new tab takes over as current.
        if (currentKey != null) hideTab(currentKey);

        tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof WebTab) {
                    WebTab webTab = (WebTab) v.getTag();
                    // Clicks on a button whose tab has already been removed are ignored.
                    if (tabs.containsKey(webTab.key)) {
                        if (tabs.containsKey(currentKey)) hideTab(currentKey);
                        showTab(webTab.key);
                    }
                }
            }
        });

        WebTab webTab = new WebTab(key, tabButton, webView);
        tabButton.setTag(webTab);

        tabs.put(webTab.key, webTab);
        // showTab makes the new key current before its views are attached.
        showTab(webTab.key);
        tabContainer.addView(webTab.tabView);
        webContainer.addView(webTab.webView);
        webTab.webView.loadUrl(url);

        // After 500 ms, hides the soft keyboard for the new WebView.
        activity.callbackHandler.postDelayed(() -> {
            ShmvUtil.hideKeyboardForView(activity.getApplicationContext(), webTab.webView);
        }, 500L);
    }

    /**
     * Removing the visible tab first shows the next entry by ArrayMap index, or the previous one
     * when it is the last entry. Removing the only tab switches to nothing, and the emptied map
     * then triggers clearTabs, which hides the overlay.
     */
    public void removeTab(String key) {
        if (tabs.containsKey(key)) {
            if (StringUtils.equals(key, currentKey)) {
                int idx = tabs.indexOfKey(key);
                if (tabs.size() > 1) {
                    if (idx < tabs.size() - 1) {
                        showTab(tabs.valueAt(idx + 1).key);
                    } else {
                        showTab(tabs.valueAt(idx - 1).key);
                    }
                }
            }
            tabContainer.removeView(tabs.get(key).tabView);
            webContainer.removeView(tabs.get(key).webView);
            tabs.remove(key);
            // Once the last tab is gone, clearTabs resets currentKey and hides the overlay.
            if (tabs.size() == 0) {
                clearTabs();
            }
        }
    }

    public void hideTab(String key) {
        if (tabs.containsKey(key)) {
            tabs.get(key).webView.setVisibility(View.GONE);
            tabs.get(key).nButton.setVisibility(View.GONE);
            tabs.get(key).cnButton.setVisibility(View.VISIBLE);
        }
    }

    public void showTab(String key) {
        if (tabs.containsKey(key)) {
            currentKey = key;
            tabs.get(key).webView.setVisibility(View.VISIBLE);
            tabs.get(key).nButton.setVisibility(View.VISIBLE);
            tabs.get(key).cnButton.setVisibility(View.GONE);
        }
    }

    /**
     * Drops every tab and hides the overlay. It is reached from the close button and from
     * removeTab when the map becomes empty.
     */
    public void clearTabs() {
        if (activity.isBackgrounded) {
            ShmvUtil.hideKeyboard(activity);
        }
        tabContainer.removeAllViews();
        webContainer.removeAllViews();
        tabs.clear();
        layout.setVisibility(View.GONE);
        currentKey = null;
    }

    // ==================== Layout Initialization ====================

    public void initViews() {
        layout = (ViewGroup) activity.findViewById(R.id.conf_web_layout);
        layout.setVisibility(View.GONE);
        // Taps on the overlay itself are consumed by the no-op listener.
        layout.setOnClickListener(NoOpClickListener.INSTANCE);

        layout.setBackgroundColor(ThemeManager.getInstance().getColor(ColorRole.POPUP_WEB_BACK));

        tabContainer = (LinearLayout) activity.findViewById(R.id.conf_web_tab_container);
        webContainer = (FrameLayout) activity.findViewById(R.id.conf_web_layout_webview_container);

        // Starts from an empty map because the container views have just been bound again.
        tabs.clear();

        // Close button
        activity.findViewById(R.id.conf_web_page_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTabs();
            }
        });
    }

    // ==================== Message Handlers ====================

    public void saveHomework(String dataJson) {
        // stateCode defaults to 0 when dataJson is null, has no stateCode entry, or fails to
        // parse.
        int stateCode = 0;
        if (dataJson != null) {
            try {
                JSONObject data = new JSONObject(dataJson);
                if (data.has("stateCode")) stateCode = data.getInt("stateCode");
            } catch (JSONException jsnE) {
                // do nothing
            }
        }

        File dest = new File(AppConfig.password);
        if (!dest.exists()) dest.mkdirs();

        Date date = new Date();
        // The filename is the AppConfig.password string with the epoch milliseconds and a fixed
        // suffix appended directly, so each save gets a distinct name.
        String filename = new StringBuilder(AppConfig.password)
            .append(date.getTime()).append("_hoework.dat").toString();

        // The upload is attempted only when the note file was written.
        if (activity.mvLib.saveNoteFile(filename)) {
            final File homeworkFile = new File(filename);
            ApiClient.getInstance().uploadHomework(activity, homeworkFile, stateCode, new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // A non-2xx response is routed to onFailure, so the local file is deleted on
                    // every path.
                    if (!response.isSuccessful()) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    AppLogger.debug("ReqHomeWorkSendFileVo api success");
                    if (homeworkFile.exists()) homeworkFile.delete();
                    ShmvUtil.showToast("저장이 완료 되었습니다.");
                    // When a save is pending, the stored strokes table, the agenda strokes and the
                    // pen stroke cache are all wiped after the upload succeeds.
                    if (activity.solvingHelper.hasPendingSave) {
                        kr.neolab.samplecode.provider.DbOpenHelper strokeDB = new kr.neolab.samplecode.provider.DbOpenHelper(activity);
                        strokeDB.open();
                        strokeDB.create();
                        kr.neolab.samplecode.provider.DbOpenHelper.mDB.delete("strokes", null, null);
                        if (NoteSyncManager.agendaStrokes != null) {
                            NoteSyncManager.agendaStrokes.clear();
                        }
                        if (activity.neoPenManager != null && NeoPenManager.strokeCache != null) {
                            NeoPenManager.clearStrokeCache();
                        }
                    }
                    if (activity.solvingHelper != null) activity.solvingHelper.refreshAnswers();
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    AppLogger.logErrorWithException("ReqHomeWorkSendFileVo api failed", new Exception(t));
                    if (homeworkFile.exists()) homeworkFile.delete();
                }
            });
        }
    }

    /**
     * Clears the pen stroke cache, then starts solving the question named by the page.
     */
    public void selectPenPage(String questionJson) {
        try {
            if (activity.neoPenManager != null && NeoPenManager.strokeCache != null) NeoPenManager.strokeCache.clear();
            JSONObject questionObj = new JSONObject(questionJson);
            TcmtrlQuestionInfo question = new TcmtrlQuestionInfo();

            // Each of tcmtrlCode, pageNumber and orderNumber is required; a missing or non-integer
            // value throws JSONException and ends in the same warning toast as any other failure.
            question.tcmtrlCode = questionObj.getInt("tcmtrlCode");
            question.pageNumber = questionObj.getInt("pageNumber");
            question.orderNumber = questionObj.getInt("orderNumber");

            activity.solvingHelper.startQuestion(question, -1L);
        }
        catch (JSONException jsne) {
            AppLogger.logWarning("jsonException inbound");
            ShmvUtil.showToast(activity.getString(R.string.LANG_PEN_CHECK_NUMBER));
        }
        catch (Exception err) {
            AppLogger.logWarning("jsonException inbound");
            ShmvUtil.showToast(activity.getString(R.string.LANG_PEN_CHECK_NUMBER));
        }
    }

    /**
     * Builds a room-and-user context, encrypts it and appends it to the link as the single query
     * parameter p, then opens it as a tab titled by the link.
     */
    public void openCastUrl(String urlJson) {
        LinkItem link = ShmvUtil.parseJsonData(urlJson, LinkItem.class);
        String url = Logger.validate(link.uri);
        if (url == null) {
            url = Logger.validate(link.url);
            if (url == null) {
                return;
            }
        }

        JsonObject params = new JsonObject();
        params.addProperty("companyCode", activity.webParams.getCompanyCode());
        params.addProperty("companyId", activity.webParams.getCompanyId());
        params.addProperty("roomCode", activity.webParams.getRoomCode());
        params.addProperty("title", activity.webParams.getTitle());
        params.addProperty("userId", activity.webParams.getUserId());
        params.addProperty("userName", activity.webParams.getUserName());
        params.addProperty("persiderAuth", activity.roomManager.hasRole(0x4000));
        params.addProperty("theme", activity.webParams.getTheme());
        // The timestamp is in whole seconds, so 12345678 ms becomes "12345".
        params.addProperty("timestamp", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));

        String p = SeedCipher.encrypt(params.toString());

        String url2 = Uri.parse(url).buildUpon().appendQueryParameter("p", p).build().toString();
        // link.duplicate is passed as openWebTab's mark, so a true value always adds a new tab.
        openWebTab(url2, link.duplicate, link.title);
    }

    /**
     * Opens a URL item with the same encrypted p parameter as openCastUrl, reusing a tab with the
     * same title when one exists.
     */
    public void openUrlMessage(ItemInfo itemInfo) {
        if (itemInfo.value == null) {
            return;
        }

        JsonObject params = new JsonObject();
        params.addProperty("companyCode", activity.webParams.getCompanyCode());
        params.addProperty("companyId", activity.webParams.getCompanyId());
        params.addProperty("roomCode", activity.webParams.getRoomCode());
        params.addProperty("title", activity.webParams.getTitle());
        params.addProperty("userId", activity.webParams.getUserId());
        params.addProperty("userName", activity.webParams.getUserName());
        params.addProperty("persiderAuth", activity.roomManager.hasRole(0x4000));
        params.addProperty("theme", activity.webParams.getTheme());
        params.addProperty("timestamp", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));

        String p = SeedCipher.encrypt(params.toString());

        final Uri url = Uri.parse(itemInfo.value).buildUpon().appendQueryParameter("p", p).build();
        // For homework links, existing answer boxes trigger a confirmation first; either path
        // hides the pen layout before opening.
        if (itemInfo.value.contains("startQuestion/homework")) {
            if (activity.solvingHelper.answerBoxes.size() > 0) {
                activity.menuManager.showMessageWithButtons(801, activity.getString(R.string.LANG_PEN_RESELECT_QUESTION_INFO), dialog -> {
                    dialog.dismiss();
                    activity.ui.penLayout.setVisibility(View.GONE);
                    activity.layerManager.openWebTab(url.toString(), false, itemInfo.text);
                }, DialogInterface::dismiss, null);
            }
            else {
                activity.ui.penLayout.setVisibility(View.GONE);
                activity.layerManager.openWebTab(url.toString(), false, itemInfo.text);
            }
        }
        else {
            activity.layerManager.openWebTab(url.toString(), false, itemInfo.text);
        }
    }

    /**
     * Opens a quiz, vote or other page, appending parameters in a form chosen by the URL. It does
     * nothing when there is no current user or when the URL fails validation.
     */
    public void openQuizPage(String webPageOptionJson) {
        WebPageOption webPageOption = ShmvUtil.parseJsonData(webPageOptionJson, WebPageOption.class);
        if (activity.getMyUser() == null) {
            return;
        }
        String url = Logger.validate(webPageOption.url);
        if (url == null) {
            activity.logInfo("onWebPage : validation failed");
            return;
        }

        // check for simple quiz
        if (url.contains("simpleQuiz")) {
            RequestParams params = new RequestParams();
            params.put("theme", activity.webParams.getTheme());
            params.put("language", AppContext.getLanguage2());
            params.put("g", activity.webParams.getCompanyCode());
            params.put("c", SeedCipher.encrypt(activity.webParams.getRoomCode()));
            params.put("i", SeedCipher.encrypt(activity.getMyUser().getUserId()));
            params.put("n", SeedCipher.encrypt(activity.getMyUser().getUserName()));

            // RequestParams.toString gives a URL-encoded query; room code, user id and user name
            // are encrypted first, and mark true always opens a fresh tab.
            String newUrl = url + "?" + params.toString();
            openWebTab(newUrl, true, activity.getString(R.string.LANG_SETTING_SIMPLE_QUIZ));
        }
        // check for vote
        else if (url.contains("vote")) {
            RequestParams params = new RequestParams();
            params.put("theme", activity.webParams.getTheme());
            params.put("language", AppContext.getLanguage2());
            params.put("g", activity.webParams.getCompanyCode());
            params.put("c", SeedCipher.encrypt(activity.webParams.getRoomCode()));
            params.put("i", SeedCipher.encrypt(activity.getMyUser().getUserId()));
            params.put("n", SeedCipher.encrypt(activity.getMyUser().getUserName()));

            String newUrl = url + "?" + params.toString();
            openWebTab(newUrl, true, activity.getString(R.string.LANG_SETTING_VOTE));
        }
        else {
            try {
                // Title, user id and user name are URL-encoded as UTF-8. The room code is appended
                // as is, and the tab titled "Quiz" is reused when present.
                String newUrl = url + "?confcode=" + activity.webParams.getRoomCode() + "&title=" + URLEncoder.encode(activity.roomManager.getRoomTitle(), "UTF-8") + "&userid=" + URLEncoder.encode(activity.getMyUser().getUserId(), "UTF-8") + "&username=" + URLEncoder.encode(activity.getMyUser().getUserName(), "UTF-8");
                openWebTab(newUrl, false, "Quiz");
            } catch (UnsupportedEncodingException ueex) {
                Logger.log("SHMV", "onWebPage encoding error..! title : " + activity.roomManager.getRoomTitle());
            }
        }
    }

    /**
     * Process Cast URI message from web content.
     * Handles popup and fullscreen casting modes.
     */
    public void handleCastMessage(String msg) {
        // target 1 sends a floating cast page and target 2 a non-floating one; any other target,
        // or a message that does not parse, is ignored.
        AppLogger.logTrace("procCastURI webMessage : " + msg);

        WebMessage webMessage = ShmvUtil.parseJsonData(msg, WebMessage.class);
        if (webMessage == null) {
            return;
        }

        switch (webMessage.target) {
            case 1: {
                sendCastPage(webMessage, 65535, true);
            }
            break;
            case 2: {
                sendCastPage(webMessage, 65535, false);
            }
            break;
        }
    }

    /**
     * With mark true, or with no tabs open, a tab is always added. Otherwise a tab with the same
     * title is reloaded and shown, or a new one is added. The overlay is made visible in all
     * cases.
     */
    public void openWebTab(String url, boolean mark, String title) {
        if (mark || tabs.size() == 0) {
            addTab(title, url);
        }
        else {
            if (tabs.containsKey(title)) {
                // The previous tab is hidden before the matching tab becomes current and loads the
                // new URL.
                hideTab(currentKey);
                currentKey = title;
                tabs.get(currentKey).webView.loadUrl(url);
                showTab(currentKey);
            }
            else {
                addTab(title, url);
            }
        }
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Send cast page to conference screen.
     */
    private void sendCastPage(WebMessage message, int panelZ, boolean floating) {
        // show is true only when panelZ is not 65535; both callers in handleCastMessage pass
        // 65535, so pages sent from there go out with show false.
        boolean show = false;
        if (panelZ != 65535) {
            show = true;
        }
        // A zero width or height falls back to 650 or 750, so a message giving width 0 and height
        // 400 is sent as 650 by 400.
        activity.mvLib.sendWebPage(
            message.type,
            panelZ,
            message.width == 0 ? 650 : message.width,
            message.height == 0 ? 750 : message.height,
            show,
            show,
            true,
            true,
            message.uri,
            floating
        );
    }
}
