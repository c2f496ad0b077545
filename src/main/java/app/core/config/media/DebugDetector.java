package app.core.config.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.core.AppContext;

/**
 * Debugging check used next to the TracerPid and attached-debugger checks: true when the running
 * app is a debuggable build.
 */
public class DebugDetector {

    /**
     * Returns false while no application Context is available, so calls made before it is set up
     * never report a debuggable build.
     */
    public static boolean isDebugged() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
