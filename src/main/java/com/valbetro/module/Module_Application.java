/*
 * Application start-up that registers itself as the app context, writes a tree of storage paths
 * into static AppConfig fields, records the UI language, installs a crash handler and initializes
 * the ModuleCore singleton. Internal storage is the root for blur/. External app storage, or
 * internal storage when it is unavailable, is the root for etc/, LOG/, apk/ and custom/, and
 * custom/ in turn holds avatar/, sticker/ and temp/.
 */
package com.valbetro.module;

import app.core.AppConfig;
import app.core.AppContext;
import app.media.CrashHandler;
import base.app.BaseApplication;

import java.io.File;
import java.util.Locale;

public class Module_Application extends BaseApplication {

    protected static Module_Application instance;
    public String language;

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.getInstance();
        AppContext.setContext(this);
        // The static instance must be set here because the locale code below writes through it.
        instance = this;

        // Each root ends with a slash so the folder names added below join directly into valid
        // paths.
        AppConfig.userId = getFilesDir().getAbsolutePath() + "/";
        File fileDir = getExternalFilesDir(null);
        if (fileDir != null) {
            AppConfig.userName = fileDir.getAbsolutePath() + "/";
        } else {
            AppConfig.userName = AppConfig.userId;
        }

        AppConfig.roomId = AppConfig.userId + "blur/";

        AppConfig.sessionKey = AppConfig.userName + "etc/";
        AppConfig.accessCode = AppConfig.userName + "LOG/";
        AppConfig.email = AppConfig.userName + "apk/";
        AppConfig.phone = AppConfig.userName + "custom/";
        AppConfig.department =  AppConfig.phone + "avatar/";
        AppConfig.organization =  AppConfig.phone + "sticker/";
        AppConfig.password =  AppConfig.phone + "temp/";
        // Room folders and skin logos go under the shared-storage root; files the conference
        // library downloads go to etc/.
        AppConfig.dataRootPath = AppConfig.userName;
        AppConfig.skinPath = AppConfig.userName;
        AppConfig.downloadPath = AppConfig.sessionKey;

        // 현재 로케일 정보
        instance.language = Locale.getDefault().getLanguage();
        // Only Chinese gets its country appended, giving for example zh-CN or zh-TW; any other
        // language stays a bare code such as ko.
        if ("zh".equals(instance.language)) {
            instance.language = instance.language + "-" + Locale.getDefault().getCountry();
        }

        //응용 프로그램의 UncaughtException 핸들러 설정
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // Initialization runs last, after every path and the crash handler are in place.
        ModuleCore _cc = ModuleCore.getInstance2();
        _cc.init("74.4.4", "kr.bodanote",-110, 1);
        AppConfig.getSiteId();
    }

}
