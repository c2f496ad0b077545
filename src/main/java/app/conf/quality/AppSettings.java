/*
 * Keeps app-wide settings in one shared instance and moves them between its fields and two
 * SharedPreferences files. The constructor reads defaultPrefs ("MVM_SETTING") through
 * loadPreferences(). A second file, named by settingKey, is opened by loadSettings() and read by
 * applySettings(); load() and init() run those two in that order. saveAll() writes the
 * defaultPrefs group back, while saveHideSettings(), saveStatusBarSettings(), saveChatSettings()
 * and saveFixLists() write their groups to settingsPrefs. Some groups read and write static
 * AppConfig fields rather than fields of this class, and the login id and password fields hold
 * SeedCipher.encryptString output that their getters decrypt.
 */
package app.conf.quality;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import app.core.AppContext;
import app.core.AppConfig;

import app.crypto.seed.SeedCipher;
import app.media.ShmvUtil;

import app.ui.theme.Logger;

import app.util.TextBuilder;

import com.valbetro.mvm.activity.R2.chat.LanguageRegistry;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

// ============================================================================
//  AppSettings — singleton holding app-wide settings persisted in SharedPreferences
//
//  This class is a singleton accessible via getInstance(Context).  The constructor
//  loads the "MVM_SETTING" preferences; applySettings() loads the settings kept in the
//  preferences opened by loadSettings().
// ============================================================================
public final class AppSettings {

    // Preferences opened under settingKey by loadSettings()
    public SharedPreferences settingsPrefs;

    // Singleton instance and app context
    private static AppSettings instance;
    /**
     * The first Context passed to getInstance(); used to open the settings file and to read the
     * status bar dimension resource.
     */
    private final Context appContext;

    // Preferences named "MVM_SETTING", opened in the constructor
    public SharedPreferences defaultPrefs;

    /**
     * loadChatSettings() looks up the entry for AppContext.getLanguage2() here and uses its code
     * as the default chat language.
     */
    public LanguageRegistry languages = new LanguageRegistry();
    // The language list shown for chat translation: the same registry
    public LanguageRegistry languageList = languages;

    // ---- String fields ----
    public String hwCodecModDatetime;
    /**
     * Read from settingsPrefs in applySettings() under "mHWCodecListData", with an empty string
     * when the key is missing.
     */
    public String hwCodecListData;
    public String bgFileId;          // background image file id
    public String bgFilePath;        // background image file path
    public String appVersion;
    public String translateLanguage; // language code chat messages are translated to
    public String colors;            // saved color data
    public String webServerServiceCodeThemeColor; // service code theme color, "#RRGGBB"
    public String appStartDate;     // start date of the last run, yyyyMMdd
    public String previousStartDate; // start date of a run that did not end cleanly
    public String inviteUsers = null; // invited users of the room, from the invite token or message
    public String scratchText = "";  // login token

    public String titleText = "";    // room password sent with the join
    public String prevSchemeData = null;
    public String docToolInfo;
    public String noteToolInfo;
    /**
     * Serves two roles: the file name opened by loadSettings(), and the entry that
     * updateAlertLists() and refreshSettings() look for in the alert-off lists. With the default
     * value, settingsPrefs and defaultPrefs open the same file.
     */
    public String settingKey = "MVM_SETTING";
    public String sessionTag;
    public String logoFileId;        // logo image file id
    public String logoFilePath;      // logo image file path
    private String loginInfo;
    private String inviteName = "";
    public String entryInfo = null;  // previous entry command
    private String deviceInfo;
    public String webServerCompanyId;
    public String translateKey = null; // key of the translation service

    // ---- Integer fields ----
    public int colorLast;            // index of last selected color
    public int hideBlurDensity;      // hide-mode blur level
    public int hideImageId;          // selected hide image id
    public int stickerPageIndex;     // file id of the selected sticker, 0 = none
    public int avatarState;
    /**
     * Persisted under the key "UnusedAutoLogoutIdel", spelled that way in both saveAll() and
     * loadPreferences(). The two spellings must stay identical or the value will not be read back.
     */
    public int unusedAutoLogoutIdle = 0;
    private int speakerVolume;
    public int toastShowTime;        // toast display duration
    public long unusedLong;          // time of the last lobby use, for the idle logout
    // ---- Bitmap references ----
    public Bitmap bgBitmap = null;
    public Bitmap logoBitmap = null;
    public boolean keepOrder = false;  // keep the page list scroll when the page changes
    public boolean pendingFlagBool = false;
    public boolean unusedAutoLogout = false;        // auto-logout enabled
    public String webServerConnectUrl;  // server connect URL
    public int webServerServiceCode;    // web server service code (1 = default)
    public String webServerInputUrl;    // server input URL
    public boolean showMicAlert = true;     // true = settingKey is absent from alertMicOff
    public boolean showSpeakerAlert = true; // true = settingKey is absent from alertSpkOff
    private String videoModeFixList = null; // CSV of saved video mode settings — see getVideoModeFixList()/setVideoModeFixList()
    private String shareModeFixList = null; // CSV of saved share mode settings — see getShareModeFixList()/setShareModeFixList()
    // ---- Comma-separated alert-off lists ----
    public String alertMicOff = "";     // comma-separated names with the mic alert turned off
    public String alertSpkOff = "";     // comma-separated names with the speaker alert turned off
    // ---- Video / audio settings ----
    private int cameraStatus = 1;       // 1 by default, 2 = camera off
    /**
     * Last status other than 2. setCameraOn(true) restores it. setCameraStatus() and
     * syncDeviceSettings() do not update it.
     */
    private int cameraStatusPrev = 1;

    /**
     * Every write path kept equal to cameraStatus != 2: setCameraOn(), setCameraStatus(),
     * loadPreferences() and syncDeviceSettings().
     */
    private boolean cameraOn = true;
    private boolean micOn = true;

    // ---- Personal/UI settings ----
    public boolean personalMsgAlarm = true;
    private boolean speakerOn = true;
    public boolean resetZoomWhenPageChanged = false; // reset zoom when page changes
    private boolean inviteNameDoNotSeeAgain = false; // see setInviteNameDoNotSeeAgain()

    // ---- Login credentials ----
    private String loginIdEncrypted;   // encrypted login ID
    private String loginPwdEncrypted;  // encrypted password
    /**
     * loadPreferences() leaves this true on both branches. saveAll() writes it only when saveId or
     * autoLogin is set.
     */
    private boolean encryption;
    private boolean autoLogin;
    private boolean saveId;
    private long avatarFileId;
    private int micVolume;
    private int language;            // language of the user in the room
    public String translateFrom;     // language chat messages are translated from

    /**
     * Saved as "bAppEnd" by saveAll() and read with the default true.
     */
    public boolean appEnd = true;

    /**
     * Opens "MVM_SETTING" and loads it at once. settingsPrefs stays null until loadSettings()
     * is called, so applySettings() and the save methods that use it need that call first.
     */
    private AppSettings(Context context) throws PackageManager.NameNotFoundException {
        super();
        this.appContext = context;
        // Stored exactly as AppContext.getLanguage2() returns it.
        this.appVersion = AppContext.getLanguage2();
        // Mode 0 is Context.MODE_PRIVATE. This must be assigned before loadPreferences(), which
        // reads only from this file.
        this.defaultPrefs = context.getSharedPreferences("MVM_SETTING", 0);
        this.loadPreferences();
    }

    /**
     * Needs settingsPrefs to be set, so only applySettings() calls it, after loadSettings(). The
     * default for "mLanguageForChat" is the code of the registry entry found for the app language.
     */
    private synchronized void loadChatSettings() {
        this.translateLanguage = settingsPrefs.getString("mLanguageForChat", this.languages.find(
                AppContext.getLanguage2()).code);
        this.colors = settingsPrefs.getString("colors", "");
        this.colorLast = settingsPrefs.getInt("color_last", 0);
    }

    /**
     * Lazily creates the shared instance without locking. If the constructor throws
     * NameNotFoundException, the error is logged, null is returned, and the next call tries again.
     * The Context argument is ignored once the instance exists.
     */
    public static AppSettings getInstance(Context context) {
        if(AppSettings.instance == null) {
            try {
                AppSettings.instance = new AppSettings(context);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("error","setting load error",e);
            }
        }

        return AppSettings.instance;
    }

    public long getAvatarFileId() {
        // The same conversion is applied on the way in by setAvatarFileId().
        return ShmvUtil.toUnsigned(this.avatarFileId);
    }

    private synchronized void loadHideSettings() {
        this.hideBlurDensity = settingsPrefs.getInt("hideBlurDensity", 0);
        this.hideImageId = settingsPrefs.getInt("hideImageID", 0);
        // getLong throws ClassCastException when the key holds a different type. That case resets
        // the id to 0 instead of failing the whole load.
        try {
            avatarFileId = settingsPrefs.getLong("avatarFileID", 0);
        }
        catch(ClassCastException e) {
            this.avatarFileId = 0L;
        }

        // Defaults to 2 when the key is missing.
        this.avatarState = settingsPrefs.getInt("avatarState", 2);
    }

    private synchronized void loadStatusBarSettings() {
        // These values go into static AppConfig fields, not into this object.
        // saveStatusBarSettings() writes the same four keys back.
        AppConfig.autoUpdateEnabled = settingsPrefs.getBoolean("statusbar_enable", true);
        AppConfig.ratio = settingsPrefs.getFloat("font_scale", 0.5f);
        // Derived on each load and never saved: the pixel size times ratio plus 10. For example, a
        // 20 px dimension with the default ratio 0.5 gives 20 × 0.5 + 10 = 20.0.
        AppConfig.currentRatio = this.appContext.getResources().getDimensionPixelSize(kr.bodanote.R.dimen.statusbar_text_size) * AppConfig.ratio + 10.0f;
        AppConfig.checkOnStart = settingsPrefs.getBoolean("use_my_mark", true);
        AppConfig.debugEnabled = settingsPrefs.getBoolean("hidetitle_use", true);
    }

    /**
     * Opens the file named by settingKey. To switch files, change the name and call this
     * again.
     */
    public void loadSettings() {
        // Mode 0 is MODE_PRIVATE. Until this runs, settingsPrefs is null, and applySettings() and
        // the settingsPrefs save methods cannot work.
        this.settingsPrefs = this.appContext.getSharedPreferences(this.settingKey, 0);
    }

    public void applySettings() {
        synchronized(this) {
            this.loadChatSettings();
            this.loadStatusBarSettings();
            this.loadHideSettings();
            // Stored in AppConfig.testMode and written back by saveStatusBarSettings() under the
            // same key.
            AppConfig.testMode = settingsPrefs.getBoolean("personal_msg_alarm_use", true);

            // A null default marks a list that was never saved. saveFixLists() later stores null
            // as an empty string.
            this.videoModeFixList = this.settingsPrefs.getString("mVideoModeFixList", null);
            this.shareModeFixList = this.settingsPrefs.getString("mShareModeFixList", null);

            this.hwCodecModDatetime = this.settingsPrefs.getString("mHWCodecModDatetime", "");
            this.hwCodecListData = this.settingsPrefs.getString("mHWCodecListData", "");
        }
    }

    public synchronized void saveAll() {
        // Writes only to defaultPrefs. The settingsPrefs groups have their own save methods.
        SharedPreferences.Editor editor = this.defaultPrefs.edit();
        editor.putString("mPrevSchemeData", this.prevSchemeData);
        editor.putString("bAppStart", this.appStartDate);
        editor.putBoolean("bAppEnd", this.appEnd);
        editor.putInt("cameraStatus", this.cameraStatus);
        editor.putBoolean("micOn", this.micOn);
        editor.putBoolean("speakerOn", this.speakerOn);
        editor.putInt("micVolume", this.micVolume);
        editor.putInt("speakerVolume", this.speakerVolume);
        editor.putInt("toastShowTime", this.toastShowTime);

        editor.putBoolean("resetZoomWhenPageChanged", this.resetZoomWhenPageChanged);
        editor.putBoolean("isAutoLogin", this.autoLogin);
        editor.putBoolean("isSaveId", this.saveId);
        // Either flag writes the encrypted login id. Only autoLogin also writes the password. With
        // both flags off, no credential keys are written, so values already in the file are left
        // as they are.
        if(this.saveId) {
            editor.putString("loginId", this.loginIdEncrypted);
            editor.putBoolean("isEncryption", this.encryption);
        }

        if(this.autoLogin) {
            editor.putString("loginId", this.loginIdEncrypted);
            editor.putString("loginPwd", this.loginPwdEncrypted);
            editor.putBoolean("isEncryption", this.encryption);
        }

        editor.putString("loginInfo", this.loginInfo);
        editor.putString("mWebServerInputUrl", this.webServerInputUrl);
        editor.putString("mWebServerConnectUrl", this.webServerConnectUrl);
        editor.putString("mWebServerCompanyId", this.webServerCompanyId);
        editor.putInt("mWebServerServiceCode", this.webServerServiceCode);
        editor.putString("mWebServerServiceCodeThemeColor", this.webServerServiceCodeThemeColor);
        editor.putString("mLogoFilePath", this.logoFilePath);
        editor.putString("mLogoFileId", this.logoFileId);
        editor.putString("mBgFilePath", this.bgFilePath);
        editor.putString("mBgFileId", this.bgFileId);
        editor.putBoolean("UnusedAutoLogout", this.unusedAutoLogout);
        editor.putInt("UnusedAutoLogoutIdel", this.unusedAutoLogoutIdle);
        editor.putString("mInviteName", this.inviteName);
        editor.putBoolean("bInviteNameDoNotSeeAgain", this.inviteNameDoNotSeeAgain);
        // Runs before the two puts so that the current showMicAlert and showSpeakerAlert states
        // are merged into the lists that get stored.
        this.updateAlertLists();
        editor.putString("alertSpkOff", this.alertSpkOff);
        editor.putString("alertMicOff", this.alertMicOff);
        editor.putString("docToolInfoKey", this.docToolInfo);
        editor.putString("noteToolInfoKey", this.noteToolInfo);
        editor.putString("mPrevCommand", this.entryInfo);
        editor.putString("deviceInfo", this.deviceInfo);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // No result is reported.
        editor.apply();
    }

    public synchronized void saveHideSettings() {
        SharedPreferences.Editor editor = this.settingsPrefs.edit();
        editor.putInt("hideBlurDensity", this.hideBlurDensity);
        editor.putInt("hideImageID", this.hideImageId);
        // Stores the field as it is; setAvatarFileId() has already converted the value.
        editor.putLong("avatarFileID", this.avatarFileId);
        editor.putInt("avatarState", this.avatarState);
        editor.apply();
    }

    public synchronized void saveStatusBarSettings() {
        SharedPreferences.Editor editor = this.settingsPrefs.edit();
        editor.putBoolean("statusbar_enable", AppConfig.autoUpdateEnabled);
        editor.putFloat("font_scale", AppConfig.ratio);
        editor.putBoolean("use_my_mark", AppConfig.checkOnStart);
        editor.putBoolean("hidetitle_use", AppConfig.debugEnabled);
        editor.putBoolean("personal_msg_alarm_use", AppConfig.testMode);
        editor.apply();
    }

    public synchronized void saveChatSettings() {
        SharedPreferences.Editor editor = this.settingsPrefs.edit();
        editor.putString("mLanguageForChat", this.translateLanguage);
        editor.putString("colors", this.colors);
        editor.putInt("color_last", this.colorLast);
        editor.apply();
    }

    public synchronized void saveFixLists() {
        SharedPreferences.Editor editor = this.settingsPrefs.edit();
        // Null becomes an empty string in both the field and the file. On the next load,
        // getShareModeFixList() treats that as unset and supplies its default, while
        // getVideoModeFixList() returns the empty string unchanged.
        if(this.videoModeFixList == null) {
            this.videoModeFixList = "";
        }

        if(this.shareModeFixList == null) {
            this.shareModeFixList = "";
        }

        editor.putString("mVideoModeFixList", this.videoModeFixList);
        editor.putString("mShareModeFixList", this.shareModeFixList);
        editor.apply();
    }

    public boolean isAutoLogin() {
        return this.autoLogin;
    }

    public boolean isCameraOn() {
        return this.cameraOn;
    }

    public boolean isMicOn() {
        return this.micOn;
    }

    public boolean isSaveId() {
        return this.saveId;
    }

    public boolean isSpeakerOn() {
        return this.speakerOn;
    }

    public void setAutoLogin(boolean enabled) {
        this.autoLogin = enabled;
    }

    public void setAvatarFileId(long fileId) {
        this.avatarFileId = ShmvUtil.toUnsigned(fileId);
    }

    /**
     * Example trace: status 1, then setCameraOn(false) gives prev 1 and status 2, and
     * setCameraOn(true) restores status 1. A second false in a row does not overwrite prev,
     * because status is already 2.
     */
    public void setCameraOn(boolean on) {
        if(!on) {
            if(this.cameraStatus != 2) {
                this.cameraStatusPrev = this.cameraStatus;
            }

            this.cameraStatus = 2;
        }
        else if(this.cameraStatus == 2) {
            this.cameraStatus = this.cameraStatusPrev;
        }

        this.cameraOn = on;
    }

    public void setCameraStatus(int status) {
        this.cameraStatus = status;
        // Sets the status directly without touching cameraStatusPrev.
        this.cameraOn = status != 2;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setSaveId(boolean enabled) {
        this.saveId = enabled;
    }

    public void setMicOn(boolean on) {
        this.micOn = on;
    }

    public void setSpeakerOn(boolean on) {
        this.speakerOn = on;
    }

    public void setSpeakerVolume(int volume) {
        this.speakerVolume = volume;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public void setInviteNameDoNotSeeAgain(boolean doNotSeeAgain) {
        this.inviteNameDoNotSeeAgain = doNotSeeAgain;
    }

    public void setLoginId(String loginId) {
        // Only the encrypted form is kept. getLoginId() decrypts it when the value is read.
        this.loginIdEncrypted = SeedCipher.encryptString(loginId);
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwdEncrypted = SeedCipher.encryptString(loginPwd);
    }

    public void setMicVolume(int volume) {
        this.micVolume = volume;
    }

    public void setShareModeFixList(String shareModeFixList) {
        // Logs the full value at debug level under the tag "LeftLayout".
        Logger.debug("LeftLayout", "setShareModeFixList ===\n pref share: " + shareModeFixList);
        this.shareModeFixList = shareModeFixList;
    }

    public void setVideoModeFixList(String videoModeFixList) {
        Logger.debug("LeftLayout", "setVideoModeFixList ===\n pref video: " + videoModeFixList);
        this.videoModeFixList = videoModeFixList;
    }

    // Adds settingKey to an alert-off list when its alert is disabled and it is not listed yet
    public void updateAlertLists() {
        // Matching is by whole comma-separated entries. For example, with settingKey "B" and the
        // mic alert off, "A" becomes "A,B", an empty list becomes "B" with no leading comma, and
        // "A,B" is left unchanged.
        if(!this.showMicAlert && Arrays.asList(this.alertMicOff.split(",")).stream().noneMatch(
                name -> name.equals(this.settingKey))) {
            if(StringUtils.isEmpty(this.alertMicOff)) {
                this.alertMicOff = this.alertMicOff + this.settingKey;
            }
            else {
                this.alertMicOff = this.alertMicOff + "," + this.settingKey;
            }
        }

        if(!this.showSpeakerAlert && Arrays.asList(this.alertSpkOff.split(",")).stream().noneMatch(
                name -> name.equals(this.settingKey))) {
            if(StringUtils.isEmpty(this.alertSpkOff)) {
                this.alertSpkOff = this.alertSpkOff + this.settingKey;
            }
            else {
                this.alertSpkOff = this.alertSpkOff + "," + this.settingKey;
            }
        }
    }

    // An alert is shown only while settingKey is absent from its alert-off list
    public void refreshSettings() {
        // Called by loadPreferences() after both lists are read, so the flags reflect the stored
        // lists. An entry such as "MVM_SETTING2" does not match "MVM_SETTING".
        this.showMicAlert = Arrays.asList(this.alertMicOff.split(",")).stream().noneMatch(
                name -> name.equals(this.settingKey));

        this.showSpeakerAlert = Arrays.asList(this.alertSpkOff.split(",")).stream().noneMatch(
                name -> name.equals(this.settingKey));
    }

    public String getShareModeFixList() {
        Logger.debug("LeftLayout", TextBuilder.of("getShareModeFixList ===\n pref share: ").append(this.shareModeFixList).toString());
        if(StringUtils.isEmpty(this.shareModeFixList)) {
            // Null and empty values are both replaced. The default is kept in the field, so later
            // calls return it and saveFixLists() persists it.
            this.shareModeFixList = "1,0,0,3000,10000";
            Logger.debug("LeftLayout", TextBuilder.of("getShareModeFixList SET First State ===\n pref share: ").append(this.shareModeFixList).toString());
        }
        return this.shareModeFixList;
    }

    public int getSpeakerVolume() {
        // The clamped value is written back to the field, so a later saveAll() stores it.
        if(this.speakerVolume < 0) {
            this.speakerVolume = 0;
        }
        else if(this.speakerVolume >= 0x97) {
            this.speakerVolume = 100;
        }

        return this.speakerVolume;
    }


    public String getVideoModeFixList() {
        Logger.debug("LeftLayout", TextBuilder.of("getVideoModeFixList ===\n pref video: ").append(
                    this.videoModeFixList).toString());
        // Returns null until a value is loaded or set; unlike the share list, no default is
        // supplied.
        return this.videoModeFixList;
    }


    // ---- Getters ----

    public int getCameraStatus() {
        return this.cameraStatus;
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getInviteName() {
        return this.inviteName;
    }

    public boolean isInviteNameDoNotSeeAgain() {
        return this.inviteNameDoNotSeeAgain;
    }

    public String getLoginId() {
        return SeedCipher.decryptString(this.loginIdEncrypted);
    }

    public String getLoginInfo() {
        return this.loginInfo;
    }

    public String getLoginPwd() {
        return SeedCipher.decryptString(this.loginPwdEncrypted);
    }

    public int getMicVolume() {
        // Clamps to 0..150 and writes the result back. For example, -5 becomes 0, 200 becomes 150,
        // and the load default 120 is kept.
        if(this.micVolume < 0) {
            this.micVolume = 0;
        }
        else if(this.micVolume >= 151) {
            this.micVolume = 150;
        }

        return this.micVolume;
    }


    /**
     * Reads defaultPrefs only; settingsPrefs values are loaded by applySettings().
     */
    public synchronized void loadPreferences() {
    // load preferences
        this.prevSchemeData = this.defaultPrefs.getString("mPrevSchemeData", "");
        // Null when no run has stored a start date yet.
        this.appStartDate = this.defaultPrefs.getString("bAppStart", null);
        this.appEnd = this.defaultPrefs.getBoolean("bAppEnd", true);
        this.cameraStatus = this.defaultPrefs.getInt("cameraStatus", 1);
        // Derived from the stored status; cameraOn itself is not a saved key.
        this.cameraOn = this.cameraStatus != 2;
        this.alertMicOff = this.defaultPrefs.getString("alertMicOff", "");
        this.alertSpkOff = this.defaultPrefs.getString("alertSpkOff", "");
        // Must come after both alert-off lists are read, because it derives showMicAlert and
        // showSpeakerAlert from them.
        this.refreshSettings();
        this.docToolInfo = this.defaultPrefs.getString("docToolInfoKey", "");
        this.noteToolInfo = this.defaultPrefs.getString("noteToolInfoKey", "");
        this.micOn = this.defaultPrefs.getBoolean("micOn", true);
        this.speakerOn = this.defaultPrefs.getBoolean("speakerOn", true);
        this.micVolume = this.defaultPrefs.getInt("micVolume", 120);
        this.speakerVolume = this.defaultPrefs.getInt("speakerVolume", 120);
        this.toastShowTime = this.defaultPrefs.getInt("toastShowTime", 3);
        this.resetZoomWhenPageChanged = this.defaultPrefs.getBoolean("resetZoomWhenPageChanged", false);
        this.autoLogin = this.defaultPrefs.getBoolean("isAutoLogin", false);
        this.saveId = this.defaultPrefs.getBoolean("isSaveId", false);
        this.encryption = this.defaultPrefs.getBoolean("isEncryption", false);
        // When isEncryption is true, the stored strings are taken as already encrypted.
        if(this.encryption) {
            this.loginIdEncrypted = this.defaultPrefs.getString("loginId", "");
            this.loginPwdEncrypted = this.defaultPrefs.getString("loginPwd", "");
        }
        else {
            // Otherwise the stored strings are treated as plain text, encrypted into memory, and
            // the flag is set. The next saveAll() then writes ciphertext with isEncryption true,
            // as long as saveId or autoLogin is set.
            this.loginIdEncrypted = SeedCipher.encryptString(this.defaultPrefs.getString("loginId", ""));
            this.loginPwdEncrypted = SeedCipher.encryptString(this.defaultPrefs.getString("loginPwd", ""));
            this.encryption = true;
        }

        this.loginInfo = this.defaultPrefs.getString("loginInfo", "");
        this.webServerInputUrl = this.defaultPrefs.getString("mWebServerInputUrl", "");
        // Falls back to AppConfig.serverUrl when no URL has been saved.
        this.webServerConnectUrl = this.defaultPrefs.getString("mWebServerConnectUrl", AppConfig.serverUrl);
        this.webServerCompanyId = this.defaultPrefs.getString("mWebServerCompanyId", "");
        this.webServerServiceCode = this.defaultPrefs.getInt("mWebServerServiceCode", 1);
        // The resource color is masked with 0xFFFFFF to drop alpha and formatted as six uppercase
        // hex digits. For example, 0xFF1E88E5 becomes "#1E88E5".
        this.webServerServiceCodeThemeColor = this.defaultPrefs.getString("mWebServerServiceCodeThemeColor", String.format("#%06X", Integer.valueOf(
                0xFFFFFF & AppContext.getContext().getResources().getColor(
                        kr.bodanote.R.color.multiview_blue))));
        this.logoFilePath = this.defaultPrefs.getString("mLogoFilePath", "");
        this.logoFileId = this.defaultPrefs.getString("mLogoFileId", "");
        this.bgFilePath = this.defaultPrefs.getString("mBgFilePath", "");
        this.bgFileId = this.defaultPrefs.getString("mBgFileId", "");
        this.unusedAutoLogout = this.defaultPrefs.getBoolean("UnusedAutoLogout", false);
        this.unusedAutoLogoutIdle = this.defaultPrefs.getInt("UnusedAutoLogoutIdel", 0);
        this.inviteName = this.defaultPrefs.getString("mInviteName", "");
        this.inviteNameDoNotSeeAgain = this.defaultPrefs.getBoolean("bInviteNameDoNotSeeAgain", false);
        // Read from the key "mPrevCommand", which saveAll() also writes from this field.
        this.entryInfo = this.defaultPrefs.getString("mPrevCommand", "");
        this.deviceInfo = this.defaultPrefs.getString("deviceInfo", "");
    }

    /**
     * Returns the settings, created on first use, with the settings file opened and loaded.
     */
    public static AppSettings init(Context context) {
        AppSettings settings = getInstance(context);
        // The null check on settingsPrefs makes repeated init() calls cheap. Calling load()
        // directly reloads even when the file is already open.
        if (settings != null && settings.settingsPrefs == null) {
            settings.load();
        }
        return settings;
    }

    /**
     * Opens the settings file named by settingKey and loads it.
     */
    public void load() {
        // The order matters: applySettings() reads settingsPrefs, which loadSettings() assigns.
        loadSettings();
        applySettings();
    }

    public void save() {
        saveAll();
    }

    public synchronized void saveAvatar() {
        saveHideSettings();
    }

    /**
     * Does the same as saveTranslate(): both write the chat group through saveChatSettings().
     */
    public synchronized void saveTranslateLanguage() {
        saveChatSettings();
    }

    public synchronized void saveTranslate() {
        saveChatSettings();
    }

    public void setTranslateFrom(String language) {
        this.translateFrom = language;
    }

    public void setTranslateTo(String language) {
        this.translateLanguage = language;
    }

    public int getLanguage() {
        return this.language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    // Login kept with the password, so the next start logs in again by itself
    public void setPasswordLogin(boolean enabled) {
        setAutoLogin(enabled);
    }

    // A successful login keeps the login id for the login page
    public void setLoggedIn(boolean loggedIn) {
        setSaveId(loggedIn);
    }

    public void setUserPwd(String userPwd) {
        setLoginPwd(userPwd);
    }

    public boolean isSendVideoOn() {
        return isCameraOn();
    }

    public boolean isSendAudioOn() {
        return isMicOn();
    }

    public boolean isRecvAudioOn() {
        return isSpeakerOn();
    }

    public boolean isCameraEnabled() {
        return isCameraOn();
    }

    public boolean isMicEnabled() {
        return isMicOn();
    }

    public boolean isScreenEnabled() {
        return isSpeakerOn();
    }

    public String getVideoLeftLayout() {
        return getVideoModeFixList();
    }

    public String getShareLeftLayout() {
        return getShareModeFixList();
    }

    /**
     * Reads the saved camera, microphone and speaker settings again from defaultPrefs.
     */
    public synchronized void syncDeviceSettings() {
        // Uses the same keys and defaults as loadPreferences() but leaves cameraStatusPrev and the
        // other settings untouched.
        this.cameraStatus = this.defaultPrefs.getInt("cameraStatus", 1);
        this.cameraOn = this.cameraStatus != 2;
        this.micOn = this.defaultPrefs.getBoolean("micOn", true);
        this.speakerOn = this.defaultPrefs.getBoolean("speakerOn", true);
        this.micVolume = this.defaultPrefs.getInt("micVolume", 120);
        this.speakerVolume = this.defaultPrefs.getInt("speakerVolume", 120);
    }
}
