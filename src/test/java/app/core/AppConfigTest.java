package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import c.d.b.dialog.FeatureFlags;
import c.d.b.dialog.LogLevelHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The site id the application starts with (Module_Application: -110) decides the server and the
 * switches that gate the start's branches and checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @After
    public void restoreSite() {
        LogLevelHolder.v3Key = "";
        FeatureFlags.mainWebPageEnabled = false;
        AppConfig.loginUrl = "";
        AppConfig.applySiteId(-110);
    }

    @Test
    public void startSiteOffersGuestLoginWithoutV3OrChecksTurnedOff() {
        // Module_Application.onCreate has run for the test application.
        assertEquals(-110, AppConfig.getSiteId());
        assertEquals("https://www.notes.example", AppConfig.serverUrl);
        assertEquals("kr.bodanote.fileprovider", AppConfig.fileProviderAuthority);
        assertTrue(FeatureFlags.guestLoginEnabled);
        assertFalse(FeatureFlags.secureMode);
        assertFalse(FeatureFlags.mainWebPageEnabled);
        // V3 starts only with a store build url; the start's hash check only with a home url
        assertEquals("", LogLevelHolder.storeBuildUrl);
        assertEquals("", AppConfig.homeUrl);
        // storage folders sit under the app's folders
        assertTrue(AppConfig.dataRootPath.endsWith("/"));
        assertEquals(AppConfig.dataRootPath, AppConfig.skinPath);
        assertTrue(AppConfig.downloadPath.endsWith("/etc/"));
    }

    @Test
    public void siteWithLicenceKeyOpensTheWebLogin() {
        AppConfig.applySiteId(29);

        assertEquals(29, AppConfig.getSiteId());
        assertFalse(LogLevelHolder.v3Key.isEmpty());
        assertTrue(FeatureFlags.mainWebPageEnabled);
        assertTrue(AppConfig.loginUrl.startsWith("https://"));
    }
}
