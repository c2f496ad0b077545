package c.d.b.dialog;

/**
 * Build switches of this build. AppConfig.applySiteId turns some on per site; the rest keep the
 * values below.
 */
public class LogLevelHolder {
    /**
     * Plain public statics with no synchronization; a write on one thread has no ordering
     * guarantee for readers on another.
     */
    public static boolean disabled = false;
    public static boolean IS_USE_REMOTE_BLOCK = false;
    public static boolean IS_USE_REMOTE_LOG = false;
    public static boolean forceLogin = false;
    public static boolean hideBanner = false;
    public static boolean hideDialog = false;
    public static boolean mupdateBuild = false;
    public static boolean rootCheckEnabled = false;
    public static boolean secureWindow = false;
    public static boolean storeBuild = false;
    public static boolean typeOneEnabled = false;
    public static boolean typeTwoEnabled = false;
    public static boolean useSecure = false;
    /**
     * Not final, so site set-up can replace these strings at run time.
     */
    public static String storeBuildUrl = "";
    public static String v3Key = "";
}
