package com.valbetro.mvm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;

import com.valbetro.module.MainActivity;

import kr.bodanote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher activity under Robolectric against the stand-in web
 * server, saves a PNG of each screen under target/screens and prints the app's log. Not a test
 * (its name keeps `mvn test` from running it):
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.uri=bodanote://mv?command=...]
 *
 * What a user would type comes from properties (an empty value stops there): start.company (set
 * in the server dialog as "server URL/company"), start.user and start.password (login), start.room
 * (the room entered from the lobby page), start.roomPassword and start.nickname (the room's dialogs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Numbers the screenshots so their file names sort in order: 01-hub, 02-server-dialog and so
     * on.
     */
    private int screens;

    private static String property(String name, String value) {
        // Trimmed, so a property of only spaces counts as empty and stops the run at its step.
        return System.getProperty(name, value).trim();
    }

    @After
    public void stop() {
        // Stops the web server after the run, also when the run returned early or threw.
        LobbyHost.stop();
    }

    @Test
    public void start() throws Exception {
        // The server runs before the launch, since the server dialog is given its URL.
        String server = LobbyHost.start();
        // Every activity that comes on screen is shot under its class name.
        LobbyHost.onScreen = activity -> shot(activity, activity.getClass().getSimpleName());

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String uri = property("start.uri", "");
        if (!uri.isEmpty()) {
            // The link replaces the launcher's intent but keeps its component, so the same
            // launcher activity takes it.
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(launch.getComponent());
        }
        System.out.println("[start] launching " + launch);
        shot(LobbyHost.launch(MainActivity.class, launch), "hub");

        // With a link the app goes to the room on its own; without one, the run passes through
        // login and the lobby.
        if (uri.isEmpty()) {
            // Waits up to 20 s for the login activity with its server dialog; if it never comes,
            // the check below stops the run.
            LobbyHost.runUntil(() -> LobbyHost.top() instanceof A100_LoginActivity && LobbyHost.dialog() != null, 20000);
            if (!(LobbyHost.top() instanceof A100_LoginActivity)) {
                System.out.println("[start] stopped before the login screen: " + LobbyHost.top());
                return;
            }
            shot(LobbyHost.top(), "server-dialog");
            if (!login(server)) {
                return;
            }
            if (!lobby()) {
                return;
            }
        }
        enterRoom();
    }

    /** Sets the server in the server dialog and logs in. */
    private boolean login(String server) throws Exception {
        String company = property("start.company", "acme");
        if (company.isEmpty()) {
            return false;
        }
        A100_LoginActivity login = (A100_LoginActivity) LobbyHost.top();
        // The dialog takes "server URL/company" in one field: the server's URL followed by "/acme"
        // by default.
        Dialog dialog = LobbyHost.dialog();
        ((EditText) dialog.findViewById(R.id.dialog_server_setting_input_edit)).setText(server + "/" + company);
        dialog.findViewById(R.id.dialog_server_setting_save_btn).performClick();
        android.widget.ImageView background = login.findViewById(R.id.splash_bg);
        // Both the login inputs and the splash background have to be ready before the screenshot.
        LobbyHost.runUntil(() -> login.loginInputWindow.isShown() && background.getDrawable() != null, 20000);
        // A condition that is never true just runs the app for 1 s, for the screen to settle.
        LobbyHost.runUntil(() -> false, 1000);
        shot(login, "login");

        String user = property("start.user", "lee");
        if (user.isEmpty()) {
            return false;
        }
        ((EditText) login.findViewById(R.id.login_input_id)).setText(user);
        ((EditText) login.findViewById(R.id.login_input_pwd)).setText(property("start.password", "lee1234"));
        login.findViewById(R.id.btn_login).performClick();
        // Either the lobby comes up or a dialog does, which is taken as a refused login.
        LobbyHost.runUntil(() -> LobbyHost.top() instanceof A200_LobbyActivity || LobbyHost.dialog() != null, 20000);
        if (!(LobbyHost.top() instanceof A200_LobbyActivity)) {
            shot(login, "login-refused");
            return false;
        }
        return true;
    }

    /** Shows the lobby page and enters the room from it, as its button's script would. */
    private boolean lobby() throws Exception {
        A200_LobbyActivity lobby = (A200_LobbyActivity) LobbyHost.top();
        WebView web = lobby.webViewFragment.getWebView();
        // A one-element array lets the lambda hand the page out.
        String[] page = {null};
        LobbyHost.runUntil(() -> {
            try {
                // Reads the page again on each try until it holds webToApp, the script the room
                // button calls.
                page[0] = LobbyHost.browse(web);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return page[0] != null && page[0].contains("webToApp");
        }, 20000);
        shot(lobby, "lobby");
        String room = property("start.room", "R100");
        // No page within 20 s, or no room given, stops here.
        if (page[0] == null || room.isEmpty()) {
            return false;
        }
        // The trailing "|" keeps a room such as R1 from matching R100's text.
        LobbyHost.click(web, "confInfo=" + room + "|");
        return true;
    }

    /** Answers the room's password and nickname dialogs and waits for the room. */
    private void enterRoom() throws Exception {
        // Up to three password or nickname dialogs before the room.
        for (int i = 0; i < 3; i++) {
            LobbyHost.runUntil(() -> LobbyHost.top() instanceof A300_ConfRoomActivity
                    || LobbyHost.dialog() != null && LobbyHost.dialog().findViewById(R.id.dialog_password_input_edit) != null, 20000);
            Dialog dialog = LobbyHost.dialog();
            // A null dialog means the wait ran out with neither a dialog nor the room.
            if (LobbyHost.top() instanceof A300_ConfRoomActivity || dialog == null) {
                break;
            }
            EditText input = dialog.findViewById(R.id.dialog_password_input_edit);
            // One dialog serves both: a number input type marks the room password, anything else
            // is the nickname.
            boolean password = (input.getInputType() & InputType.TYPE_CLASS_NUMBER) != 0;
            shot(LobbyHost.top(), password ? "room-password" : "nickname");
            input.setText(password ? property("start.roomPassword", "1234") : property("start.nickname", "Guest"));
            dialog.findViewById(R.id.dialog_password_ok_btn).performClick();
        }
        // Runs 3 s more so the last screen settles before its shot.
        LobbyHost.runUntil(() -> false, 3000);
        Activity top = LobbyHost.top();
        System.out.println("[start] now showing " + (top == null ? "nothing" : top.getClass().getSimpleName()));
        if (top != null) {
            shot(top, "end");
        }
    }

    private void shot(Activity activity, String name) {
        try {
            // Two digits, zero-padded, keep file names in order up to 99.
            LobbyHost.screenshot(activity, String.format("%02d-%s", ++screens, name));
        } catch (java.io.IOException e) {
            // A failed screenshot is only logged, so the run goes on.
            System.out.println("[start] no screenshot: " + e);
        }
    }
}
