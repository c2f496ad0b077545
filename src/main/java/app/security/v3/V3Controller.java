/*
 * Wraps the MobileSecurityClient singleton and acts as its StateListener. startV3Mobile and
 * initV3Mobile store the target path, register this object as listener and call initialize(1,
 * path). stopV3Mobile calls initialize(2, path) and unregisters. When the client reports that it
 * is connected or that a package was added, the optional startListener action runs, so a caller
 * waiting for the start sets that action beforehand.
 */
package app.security.v3;

import android.content.Context;

import c.d.b.callback.Action;
import app.v3mobile.MobileSecurityClient;
import app.v3mobile.StateListener;
import app.ui.theme.Logger;

import lombok.Setter;

public class V3Controller implements StateListener {

    private static V3Controller instance = null;
    /**
     * Static, so it keeps the Context passed to the first getInstance call; later arguments are
     * ignored.
     */
    private static Context context = null;


    private MobileSecurityClient v3Control = null;
    /**
     * Remembered so that onPackageAdded and stopV3Mobile can call initialize again with the same
     * value; null until startV3Mobile or initV3Mobile runs.
     */
    private String targetPath = null;
    private String logTag = "V3Interface";



    @Setter
    private Action startListener;
    

    private V3Controller(Context ctx) {
        context = ctx;
        v3Control = MobileSecurityClient.getInstance(context);
    }

    public static V3Controller getInstance(Context ctx) {
        if (instance == null) {
            synchronized (V3Controller.class) {
                if (instance == null) {
                    instance = new V3Controller(ctx);
                }
            }
        }

        return instance;
    }

    @Override
    public void onConnected() {

        Logger.log(logTag, "OnV3MobilePlusStarted: begin");

        if (startListener != null) {
            Logger.log(logTag, "OnV3MobilePlusStarted: done");
            startListener.execute();
        } else {
            Logger.log(logTag, "OnV3MobilePlusStarted: mStartCompleteListener == null");
        }

        Logger.log(logTag, "OnV3MobilePlusStarted: end");
    }

    @Override
    public void onPackageAdded() {

        Logger.log(logTag, "OnInstallCompleted: begin");

        if (v3Control != null) {

            Logger.log(logTag, "OnInstallCompleted: RmCtlV3MobilePlus");

            // Runs initialization again with the stored path once the package has been added, then
            // signals startListener.
            v3Control.initialize(1, targetPath);

            if (startListener != null) {
                Logger.log(logTag, "OnInstallCompleted: done");
                startListener.execute();
            } else {
                Logger.log(logTag, "OnInstallCompleted: mStartCompleteListener == null");
            }
        }
        Logger.log(logTag, "OnInstallCompleted: end");
    }

    @Override
    public void onEnabledChanged(boolean bIsAdded) {
        if (bIsAdded) {
            Logger.log(logTag, "OnPatchState: true");
        }
    }

    public int startV3Mobile(String packageName) {

        Logger.log(logTag, "RmCtlV3MobilePlus: begin");
        int ret = 0;

        if (null == v3Control) {
            Logger.log(logTag, "RmCtlV3MobilePlus: null == mV3MPlusCtl");
            return -1;
        }

        this.targetPath = packageName;

        // Registers the static instance, which is this object, since the constructor is private
        // and only getInstance creates one.
        v3Control.addListener(instance);

        Logger.log(logTag, "RmCtlV3MobilePlus: registerResultListener");

        v3Control.showUpdateNotice();

        ret = v3Control.initialize(1, this.targetPath);

        Logger.log(logTag, "RmCtlV3MobilePlus: ret == " + ret);
        return ret;
    }

    public boolean isRunning() {

        if (v3Control == null) return false;

        return v3Control.isConnected();
    }


    public int initV3Mobile(String packName) {

        int ret = 0;

        if (null == v3Control) {
            return -1;
        }

        this.targetPath = packName;

        v3Control.addListener(instance);

        v3Control.showUpdateNotice();

        ret = v3Control.initialize(1, this.targetPath);

        // result codes 101 and 107 lead the user to the store
        if (101 == ret) {

            v3Control.openStore();

        } else if (107 == ret) {
            v3Control.openStore();
        }
        return ret;
    }

    /**
     * Returns -1 when there is no client, otherwise the result of initialize(2, targetPath).
     */
    public int stopV3Mobile() {

        int ret = -1;

        if (null != v3Control) {

            ret = v3Control.initialize(2, this.targetPath);

            v3Control.removeListener(this);

        }

        return ret;
    }
}
