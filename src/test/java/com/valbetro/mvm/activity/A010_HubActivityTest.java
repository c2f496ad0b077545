package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valbetro.module.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A010_HubActivityTest {
    @Before
    public void setUp() throws Exception {
        // Every test gets a freshly started host, which tearDown stops.
        LobbyHost.start();
    }

    @After
    public void tearDown() {
        LobbyHost.stop();
    }

    /** The launcher runs the hub's start chain: permissions, the update check, then the login screen. */
    @Test
    public void launcherGoesThroughUpdateCheckToLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // Launches with the package's launch intent, as the system launcher would.
        LobbyHost.launch(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        assertTrue(LobbyHost.runUntil(() -> LobbyHost.top() instanceof A100_LoginActivity, 20000));
        // The list must match exactly: these two activities, in this order, and no others.
        assertEquals(Arrays.asList(A020_UpdateActivity.class, A100_LoginActivity.class), LobbyHost.started);
        // nothing saved yet: the login screen asks for the server first
        assertTrue(LobbyHost.dialog().isShowing());
    }
}
