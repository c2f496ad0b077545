/*
 * Holds process-wide settings in public static fields, plus a lazily created singleton that keeps
 * the site id, site type and company name. init stores the package name and site data, derives the
 * file provider authority and then calls applySiteId. applySiteId reads siteType and switches on
 * the site id to set the server address, site code and the flags kept in FeatureFlags, FlagHolder
 * and LogLevelHolder. getSiteId and getCompanyName read from that same singleton, so until init
 * runs they return the field defaults (0 and null).
 */
package app.core;

import c.d.b.dialog.FeatureFlags;
import c.d.b.dialog.FlagHolder;
import c.d.b.dialog.LogLevelHolder;
import app.ui.theme.Logger;
import app.util.TextBuilder;

public class AppConfig {

    public static float ratio = .5f;
    public static float currentRatio;
    /**
     * The single instance, created on the first getInstance call; it holds the non-static site
     * fields further down.
     */
    protected static AppConfig instance;

    public static String userId = "";
    public static String userName = "";
    public static String accessCode = "";
    public static String roomName = "";
    public static String roomId = "";
    public static String sessionKey = "";
    public static String token = "";
    public static String email = "";
    public static String phone = "";
    public static String department = "";
    public static String organization = "";
    public static String password = "";
    /**
     * Default server address; applySiteId replaces it for many site ids and leaves it unchanged
     * for ids whose case does not assign it.
     */
    public static String serverUrl = "https://www.product.example";
    public static String homeUrl = "";
    public static String updateUrl = "https://mupdate.vendor.example/update";
    public static String loginUrl = "";
    public static String siteCode = "";
    /**
     * Set by init, and null until then, as is fileProviderAuthority.
     */
    public static String packageName;
    public static String fileProviderAuthority;
    public static int retryCount = 5;
    public static boolean autoUpdateEnabled = true;
    public static boolean checkOnStart = true;
    public static final int[] retryDelays = {3, 5, 7, 10};
    public static boolean debugEnabled = true;

    public static boolean testMode = false;

    public static int maxRetries = 3;
    public static int pageSize = 2;

    public static int timeoutSeconds = 5;

    public static boolean kioskMode = false;
    public static boolean offlineMode = false;
    public static boolean offline = false;
    public static boolean inConference = false;
    // Storage folders, set by Module_Application.onCreate; roomDataPath is set per room
    public static String dataRootPath = "";
    public static String downloadPath = "";
    public static String skinPath = "";
    public static String roomDataPath = "";
    public static int shareLayoutType;
    public static int sysCode_callStop;
    public static int lastErrorCode = 0;
    public static int lastStatus = 0;

    /**
     * Private, so within this class it is read and written only through isPaused and setPaused.
     */
    private static boolean paused = false;



    /**
     * Instance fields that init sets together; applySiteId also overwrites siteId.
     */
    private int siteId;
    private int siteType;
    private String companyName;
    
    /**
     * Reads through getInstance, so it returns 0 until init or applySiteId has stored an id.
     */
    public static int getSiteId() {
        return getInstance().siteId;
    }

    // Applies the server address and feature flags of the given site
    public static void applySiteId(int newId) {
        // siteType is read before siteId is replaced, so it must already hold the intended value;
        // init assigns it first. Any type other than 1 or 2 enables neither flag.
        if (getInstance().siteType == 1) {
            LogLevelHolder.typeOneEnabled = true;
        } else if (getInstance().siteType == 2) {
            LogLevelHolder.typeTwoEnabled = true;
        }

        getInstance().siteId = newId;


        // Each case sets only the fields it names, and nothing is reset first, so flags set to
        // true by an earlier call stay true if this runs again with another id. Ids without a case
        // change nothing beyond siteId and the siteType flags above.
        switch (newId) {
            case -1:
                FeatureFlags.forceUpdate = true;
                FeatureFlags.guestLoginEnabled = true;
                break;


            case 5:
                FlagHolder.cacheEnabled = true;
                FlagHolder.logEnabled = true;
                FlagHolder.bannerShown = true;
                FlagHolder.debugMode = true;
                FeatureFlags.chatEnabled = true;

                break;
            case 12:
                FeatureFlags.recordingAllowed = true;
                FlagHolder.dialogShown = true;
                break;



            case 19:
                serverUrl = "http://203.0.113.19";
                break;
            case 21:
                FeatureFlags.secureMode = true;
                FeatureFlags.sharingEnabled = true;
                FeatureFlags.screenShare = true;
                serverUrl = "https://conf.partner-a.example";
                break;
            case 20:
                FeatureFlags.secureMode = true;
                FeatureFlags.sharingEnabled = true;
                FeatureFlags.screenShare = true;
                serverUrl = "https://meet.partner-a.example";
                break;

            // -100 and -101 share this branch and differ only in secureMode: -100 gives true and
            // -101 gives false. Both enable guest login.
            case -101:
            case -100:

                FeatureFlags.secureMode = newId == -100;
                FeatureFlags.guestLoginEnabled = true;
                break;
            case -102:
                LogLevelHolder.forceLogin = true;
                LogLevelHolder.useSecure = true;
                LogLevelHolder.hideBanner = true;
                LogLevelHolder.hideDialog = false;
                homeUrl = "https://www.product.example";
                break;


            // -110 and -111 behave the same; they clear secureMode explicitly instead of leaving
            // it as it was.
            case -111:
            case -110:
                serverUrl = "https://www.notes.example";
                FeatureFlags.secureMode = false;
                FeatureFlags.guestLoginEnabled = true;
                break;
            case -210:
                serverUrl = "http://www.viewer.example";
                break;
            case -200:
                serverUrl = "http://www.viewer.example";
                FeatureFlags.secureMode = true;
                break;
            case -300:
                serverUrl = "http://www.viewer.example";
                FeatureFlags.secureMode = true;
                break;

            // -311 only sets forceUpdate and keeps the server address, whereas -310 only changes
            // the address.
            case -311:
                FeatureFlags.forceUpdate = true;
                break;
            case -310:
                serverUrl = "http://www.viewer.example";
                break;



            case 31:
                serverUrl = "https://partner-i.example/videoConferenceClient";
                siteCode = "client";
                FeatureFlags.chatEnabled = true;
                break;
            case 30:
                serverUrl = "https://partner-i.example/videoConferenceHost";
                siteCode = "bpa";
                FeatureFlags.chatEnabled = true;
                break;


            case 28:
                FeatureFlags.mainWebPageEnabled = true;
                LogLevelHolder.hideBanner = true;
                loginUrl = "http://partner-g.example:8081/login";
                break;



            case 26:
                serverUrl = "https://2way.partner-e.example";
                break;


            case 38:
                serverUrl = "https://front.product.example";
                siteCode = "seoul";
                break;
            case 34:
                serverUrl = "https://vc.partner-l.example:443";
                break;
            case 40:
                serverUrl = "http://conf.partner-n.example";
                siteCode = "spg";
                break;
            case 47:
                serverUrl = "https://vcdev.partner-m.example";
                siteCode = "vc";
                break;
            case 35:
                serverUrl = "https://mobilemedia.partner-k.example";
                siteCode = "ewp";
                FeatureFlags.sharingEnabled = true;
                FeatureFlags.chatEnabled = true;
                break;
            case 18:
                serverUrl = "https://203.0.113.18";
                break;
            case 22:
                serverUrl = "http://vc.partner-b.example";
                break;
            case 24:
                serverUrl = "http://vc.partner-c.example:434";
                siteCode = "dbfi";
                break;
            case 43:
                FeatureFlags.sharingEnabled = true;
                FeatureFlags.chatEnabled = true;
                break;
            case 42:
                serverUrl = "https://mconf.partner-j.example:20443";
                siteCode = "onlineconf";
                break;
            case 25:
                serverUrl = "https://live.partner-d.example";
                siteCode = "kcgp";
                break;
            // One of the few cases that writes false, turning chatEnabled off even if an earlier
            // call enabled it.
            case 27:
                serverUrl = "http://con.partner-f.example";
                siteCode = "gbe";
                FeatureFlags.chatEnabled = false;
                break;
            case 29:
                FeatureFlags.mainWebPageEnabled = true;
                // A non-empty v3Key is what makes V3Manager start the security client, since its
                // constructor skips all of that when the key is empty.
                LogLevelHolder.v3Key = "V3_LICENSE_KEY";
                LogLevelHolder.hideBanner = true;
                LogLevelHolder.hideDialog = true;
                loginUrl = "https://meeting.partner-h.example/login/index.aspx";
                break;
        }
    }


    /**
     * Creates the instance lazily; because the method is synchronized, concurrent first calls
     * still yield one instance. If construction throws IllegalArgumentException, the exception is
     * logged and null is returned.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {

                if (instance == null) {
                    try {
                        instance = new AppConfig();
                    } catch (IllegalArgumentException e) {
                        Logger.logException(AppConfig.class.getName(), "getInstance", e);
                    }
                }
            }
        }

        return instance;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean paused) {
        AppConfig.paused = paused;
    }



    public static String getCompanyName() {
        return getInstance().companyName;
    }

    /**
     * Must be called on the object from getInstance. siteType is assigned before applySiteId runs,
     * so the type flags there see the new value. For example, init(name, pkg, 30, 1) enables
     * typeOneEnabled, then sets the host address, siteCode "bpa" and chatEnabled.
     */
    public void init(String companyName, String packageName, int siteId, int siteType) {
        AppConfig.packageName = packageName;
        fileProviderAuthority = TextBuilder.appendSuffix(packageName,".fileprovider");
        this.siteId = siteId;
        this.siteType = siteType;
        this.companyName = companyName;
        applySiteId(siteId);

        // Logs the id read back through getInstance, which equals siteId when init was called on
        // that instance.
        Logger.info("SHMV","COMPANY_INFO_SITE_ID : " + AppConfig.getInstance().siteId);
    }
}
