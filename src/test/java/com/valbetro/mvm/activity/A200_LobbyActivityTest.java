package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import app.conf.quality.AppSettings;

import com.valbetro.mvm.activity.web.params.ReqParamParser;
import com.valbetro.mvm.activity.web.params.WebParam;

import kr.bodanote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class A200_LobbyActivityTest {
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        LobbyHost.start();
        // Read only after start(), which has cleared the saved settings, so the values the tests
        // check come from the test's own clicks.
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LobbyHost.stop();
    }

    /** The lobby page's audio/video button opens the setting layer; a camera chosen there is saved. */
    @Test
    public void deviceSettingSavedInLobby() throws Exception {
        A200_LobbyActivity lobby = LobbyHost.lobby("acme", "kim", "kim1234");
        LobbyHost.click(lobby.webViewFragment.getWebView(), "command=avset");
        // runUntil returns false on timeout, so this fails if the setting layer is not shown
        // within 5 seconds.
        assertTrue(LobbyHost.runUntil(() -> lobby.settingLayer.isShown(), 5000));

        View front = lobby.settingBinding.deviceAdapter.frontCameraBtn;
        front.performClick();
        // Runs the looper for about 300 ms so the click's saving and selection state land before
        // the checks.
        LobbyHost.settle();

        // 1 = front camera, as DeviceSettingPanel stores it
        assertEquals(1, settings.defaultPrefs.getInt("cameraStatus", -1));
        assertEquals(1, settings.getCameraStatus());
        assertTrue(front.isSelected());
    }

    private static Dialog passwordDialog() {
        // The password dialog's layout also asks for the nickname, so this wait serves both steps.
        LobbyHost.runUntil(() -> LobbyHost.dialog() != null && LobbyHost.dialog().findViewById(R.id.dialog_password_input_edit) != null, 5000);
        return LobbyHost.dialog();
    }

    private static void answer(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.dialog_password_input_edit)).setText(text);
        dialog.findViewById(R.id.dialog_password_ok_btn).performClick();
        LobbyHost.settle();
    }

    /** A room command from the lobby page: the room's password, then a nickname, then the room. */
    @Test
    public void roomCommandFromWebLobbyOpensRoom() throws Exception {
        // Set before the click, so the host records the room's intent in leftOut instead of
        // launching the room activity.
        LobbyHost.notStarted.add(A300_ConfRoomActivity.class.getName());
        A200_LobbyActivity lobby = LobbyHost.lobby("acme", "lee", "lee1234");
        WebView web = lobby.webViewFragment.getWebView();
        LobbyHost.click(web, "confInfo=R100|");

        Dialog password = passwordDialog();
        // A wrong password keeps the dialog open and shows its error text.
        answer(password, "0000");
        assertTrue(password.isShowing());
        assertTrue(password.findViewById(R.id.dialog_password_error_text).isShown());
        answer(password, "1234");

        Dialog nickname = passwordDialog();
        answer(nickname, "Guest");

        assertTrue(LobbyHost.runUntil(() -> !LobbyHost.leftOut.isEmpty(), 5000));
        Intent room = LobbyHost.leftOut.get(0);
        assertEquals(A300_ConfRoomActivity.class.getName(), room.getComponent().getClassName());
        WebParam param = ReqParamParser.getInstance().getWebParam();
        assertEquals("R100", param.getConfcode());
        assertEquals("Guest", param.getUserName());
        assertEquals("Guest", settings.getInviteName());
    }

    /**
     * A link on the lobby page to another site opens in the browser, away from the page's native
     * bridge; a link on the lobby's own site opens in the page.
     */
    @Test
    public void linkToAnotherSiteOpensInTheBrowser() throws Exception {
        A200_LobbyActivity lobby = LobbyHost.lobby("acme", "kim", "kim1234");
        WebView web = lobby.webViewFragment.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = shadowOf(web).getLastLoadedUrl();

        // The view's last loaded URL staying the same shows the client did not load the link. The
        // intent it started has no app component, so the host records it in outside.
        client.shouldOverrideUrlLoading(web, "http://elsewhere.test/offer");
        LobbyHost.settle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(Uri.parse("http://elsewhere.test/offer"), LobbyHost.outside.get(0).getData());

        // Resolving the absolute path against the page's URL keeps the page's scheme, host and
        // port.
        String own = new URL(new URL(page), "/acme/room/listPage").toString();
        client.shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }
}
