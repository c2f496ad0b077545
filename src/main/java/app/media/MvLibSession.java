package app.media;

import android.content.Context;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;

/**
 * Holds a single shared MvLibManager instance.
 */
public class MvLibSession {

    /**
     * One manager is shared by the whole process; it is not synchronised, so concurrent first
     * calls could each create one.
     */
    private static MvLibManager instance = null;

    /**
     * The context and listener are used only on the first creation; later calls just replace the
     * listener when it is non-null.
     */
    public static MvLibManager create(Context context, IMvLibListener listener) {
        if (instance == null) {
            instance = new MvLibManager(context, listener);
        } else if (listener != null) {
            instance.setMvLibListener(listener);
        }
        return instance;
    }

    public static boolean isReleased() {
        return instance == null;
    }

    // True while there is no shared manager or its RTP has not started
    public static boolean isRtpUnavailable() {
        return instance == null || instance.getRtpManager() == null;
    }

    // Ends the conference, logs out and drops the shared instance
    public static void release() {
        if (instance != null) {
            instance.confEnd();
            instance.logout();
        }
        instance = null;
    }

}
