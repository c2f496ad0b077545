/*
 * Keeps one process-wide instance that, when the remote-block flag in LogLevelHolder is on, starts
 * a detector on the application and shows an exit dialog on the current lobby activity when it
 * reports. checkRemoteBlock records the activity it is given so later callbacks act on it, and
 * dismisses a dialog still showing on a previous activity.
 */
package app.logging;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.dialog.CustomAlertDialog;
import app.core.AppContext;
import c.d.b.dialog.LogLevelHolder;

import com.valbetro.mvm.activity.BaseLobbyActivity;
import com.stealien.product.appsuit.appsuitextendcore.b_2;
import com.stealien.product.appsuit.appsuitextendcore.c_2;
import com.stealien.product.appsuit.appsuitextendcore.d_2;

public class RemoteBlockManager {

    private static RemoteBlockManager instance;
    private BaseLobbyActivity activity;
    private CustomAlertDialog dialog;
    private b_2 detector;

    private RemoteBlockManager() {

        new Handler(Looper.getMainLooper());
    }

    public static RemoteBlockManager getInstance() {
        if (instance == null) {
            instance = new RemoteBlockManager();
        }
        return instance;
    }

    public void checkRemoteBlock(final BaseLobbyActivity activity) {

        if (!LogLevelHolder.IS_USE_REMOTE_BLOCK) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // On a change of activity the old activity's dialog is dismissed so it is not left
        // showing.
        if (this.activity != activity) {

            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        }
        this.activity = activity;

        // The detector is built once and reused; only the call below repeats on every check.
        if (detector == null) {

            c_2 builder = new c_2();
            builder.a(d_2.REMOTE);
            builder.c(5000);

            detector = builder.b();
        }

        // warns the user when a remote-control app is detected
        detector.g((Application) activity.getApplicationContext(), (appSuitDetectType, str) -> {

            // The callback reads this.activity rather than the parameter, so it acts on whichever
            // activity was passed last.
            this.activity.logDebug("REMOTE_BLOCK appSuitDetectType = " + appSuitDetectType + ", str = " + str + ", myInstance = " + this.activity.getLocalClassName());

            if (this.activity.isFinishing()) return;

            this.activity.runOnUiThread(() -> {

                // Checked again because the activity can finish between posting this runnable and
                // its run.
                if (this.activity.isFinishing()) return;

                String message = "고객님 휴대폰에 원격제어앱이 실행 중입니다. 최근 원격제어앱을 이용한 금융사기가 발생하고 있으니, 안전한 금융거래를 위해 원격제어 앱을 종료하시거나, 휴대폰을 재시작 하신 후 " + AppContext.getAppName() + " 앱을 이용해주시기 바랍니다.\n(" + str + ")";

                // Confirming the dialog calls exitApp; the returned dialog is kept so a later
                // activity switch can dismiss it.
                this.dialog = this.activity.showDialog(message, dialog -> this.activity.exitApp(), null);
            });
        });
    }
}
