package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import app.conf.quality.AppSettings;

import kr.bodanote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class A100_LoginActivityTest {
    private String server;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        // The host's base URL, which the tests type or save as the web server.
        server = LobbyHost.start();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LobbyHost.stop();
    }

    private A100_LoginActivity launch() {
        return LobbyHost.launch(A100_LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), A100_LoginActivity.class));
    }

    private static void enterServer(String text) {
        Dialog dialog = LobbyHost.dialog();
        ((EditText) dialog.findViewById(R.id.dialog_server_setting_input_edit)).setText(text);
        // Saving is what starts the check of the server and company.
        dialog.findViewById(R.id.dialog_server_setting_save_btn).performClick();
    }

    private void saveCompany(String company) {
        // saveAll has to run before launch so the activity finds the company when it starts.
        settings.webServerInputUrl = server;
        settings.webServerCompanyId = company;
        settings.saveAll();
    }

    private static int pixel(ImageView view) {
        Drawable d = view.getDrawable();
        // Yields 0 while no bitmap is set, which never equals the expected opaque colours, so
        // runUntil keeps waiting.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /** "server/company" typed in the server dialog: the company's connect URL and settings are saved; an unknown company is refused. */
    @Test
    public void serverSetThroughDialog() {
        A100_LoginActivity login = launch();
        LobbyHost.runUntil(() -> LobbyHost.dialog() != null, 5000);

        // The dialog takes "server/company" as one string.
        enterServer(server + "/acme");
        assertTrue(LobbyHost.runUntil(() -> login.loginInputWindow.isShown(), 20000));
        assertEquals(server, settings.webServerInputUrl);
        assertEquals(server, settings.webServerConnectUrl);
        assertEquals("acme", settings.webServerCompanyId);
        // Service code and theme colour come from the server's data for "acme".
        assertEquals(2, settings.webServerServiceCode);
        assertEquals("#E53935", settings.webServerServiceCodeThemeColor);

        // Reopens the server dialog for the second entry.
        login.serverSettingBtn.performClick();
        enterServer(server + "/nobody");
        // The text is read from the app's resources, so the check follows its language strings.
        String refused = login.getString(R.string.LANG_ERROR_LOGIN_CHECK_COMPANY_ID);
        assertTrue(LobbyHost.runUntil(() -> LobbyHost.dialogText().contains(refused), 20000));
    }

    /** With a saved company the login screen shows the company's logo, background and colour. */
    @Test
    public void companyBrandingShown() {
        saveCompany("acme");
        A100_LoginActivity login = launch();

        ImageView logo = login.findViewById(R.id.splash_logo);
        ImageView background = login.findViewById(R.id.splash_bg);
        // Both images load separately, so the wait holds until each shows the company's colour in
        // its first pixel.
        assertTrue(LobbyHost.runUntil(() -> pixel(logo) == 0xFFFFD600 && pixel(background) == 0xFF2E9E44, 20000));
        assertEquals(0xFFE53935, ((ColorDrawable) login.findViewById(R.id.btn_login_color).getBackground()).getColor());
        assertTrue(login.loginInputWindow.isShown());
    }

    /** The right password reaches the lobby with the server's token; a wrong one is refused. */
    @Test
    public void loginWithPassword() {
        saveCompany("acme");
        A100_LoginActivity login = launch();
        // Typing before both windows show could reach a screen that is not ready yet.
        LobbyHost.runUntil(() -> login.loginInputWindow.isShown() && login.splashBg.isShown(), 20000);
        EditText id = login.findViewById(R.id.login_input_id);
        EditText password = login.findViewById(R.id.login_input_pwd);

        id.setText("kim");
        password.setText("wrong");
        login.loginButton.performClick();
        String refused = login.getString(R.string.LANG_ERROR_LOGIN_CHECK_USER_INFO);
        assertTrue(LobbyHost.runUntil(() -> LobbyHost.dialogText().contains(refused), 20000));
        // A refused login must leave the login screen on top.
        assertFalse(LobbyHost.top() instanceof A200_LobbyActivity);
        // Dismissed so the refusal does not stay over the second attempt.
        LobbyHost.dialog().dismiss();

        password.setText("kim1234");
        login.loginButton.performClick();
        assertTrue(LobbyHost.runUntil(() -> LobbyHost.top() instanceof A200_LobbyActivity, 20000));
        assertNotNull(settings.scratchText);
        // The token the server hands back is 32 characters long.
        assertEquals(32, settings.scratchText.length());
    }

    /** The guest button's code window: the company's guest code logs in to the lobby without an ID. */
    @Test
    public void guestCodeLogsIn() {
        saveCompany("acme");
        A100_LoginActivity login = launch();
        LobbyHost.runUntil(() -> login.loginInputWindow.isShown() && login.splashBg.isShown(), 20000);

        login.guestButton.performClick();
        // The code window has to show at once, with no wait.
        assertTrue(login.loginCodeInputWindow.isShown());
        // Must match the guest code the server holds for "acme".
        login.loginCodeInput.setText("7351");
        login.codeLoginButton.performClick();
        assertTrue(LobbyHost.runUntil(() -> LobbyHost.top() instanceof A200_LobbyActivity, 20000));
        assertEquals(32, settings.scratchText.length());
    }
}
