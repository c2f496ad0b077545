package com.valbetro.mvm.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.core.AppConfig;
import c.d.b.dialog.LogLevelHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A020_UpdateActivityTest {
    private String updateUrl;

    @Before
    public void setUp() throws Exception {
        // a build that checks the update server, here the stand-in
        updateUrl = AppConfig.updateUrl;
        AppConfig.updateUrl = LobbyHost.start();
        // Also static; tearDown resets it.
        LogLevelHolder.mupdateBuild = true;
    }

    @After
    public void tearDown() {
        LogLevelHolder.mupdateBuild = false;
        AppConfig.updateUrl = updateUrl;
        LobbyHost.stop();
    }

    /** The server's newest version (74.5.0 in its data) differs from the app's 74.4.4: an update is offered. */
    @Test
    public void updateOfferedWhenServerVersionDiffers() {
        A020_UpdateActivity update = LobbyHost.launch(A020_UpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), A020_UpdateActivity.class));

        assertTrue(LobbyHost.runUntil(() -> LobbyHost.dialog() != null, 10000));
        // The dialog text is the failure message, so a mismatch shows what was offered.
        assertTrue(LobbyHost.dialogText(), LobbyHost.dialogText().contains("v74.5.0"));
        // The activity stays open while the offer is shown.
        assertTrue(!update.isFinishing());
    }
}
