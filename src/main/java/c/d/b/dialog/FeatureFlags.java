package c.d.b.dialog;

/**
 * Feature switches of this build. AppConfig.applySiteId turns some on per site; the rest keep the
 * values below.
 */
public class FeatureFlags {
    /**
     * Plain mutable statics with no synchronization. Every flag starts false until site set-up
     * changes it, so set them before other code reads them.
     */
    public static boolean DEBUG = false;
    public static boolean aloneAllowed = false;
    public static boolean aloneCheckEnabled = false;
    public static boolean appLinkRequired = false;
    public static boolean chatEnabled = false;
    public static boolean chatOptionsEnabled = false;
    public static boolean dynamicLinkEnabled = false;
    public static boolean forceUpdate = false;
    public static boolean guestLoginEnabled = false;
    public static boolean hideServerSetting = false;
    public static boolean mainWebPageEnabled = false;
    public static boolean recordingAllowed = false;
    public static boolean screenShare = false;
    public static boolean secureMode = false;
    public static boolean serverSettingHidden = false;
    public static boolean sharingEnabled = false;
}
