/*
 * Starts the security client when the singleton is first created, but only if LogLevelHolder.v3Key
 * is non-empty; otherwise controller stays null, and notifyOnStart and stopV3 return early.
 * notifyOnStart runs an action at once if the client is running, or else hands it to the
 * controller to run on its connect callback. stopV3 stops the client only when it is running.
 */
package app.security.v3;

import app.core.AppContext;
import c.d.b.callback.Action;
import c.d.b.dialog.LogLevelHolder;
import app.media.ShmvUtil;
import app.dialog.CustomAlertDialog;
import app.ui.theme.Logger;

import org.apache.commons.lang3.StringUtils;

public class V3Manager {

    private static V3Manager instance = null;
    private final V3Controller controller;


    private V3Manager() {

        if (StringUtils.isEmpty(LogLevelHolder.v3Key)) {
            controller = null;
            return;
        }

        controller = V3Controller.getInstance(AppContext.getContext());
        final var result = controller.startV3Mobile(LogLevelHolder.v3Key);
        // 101: V3 Mobile Plus has to be installed first, so the user is sent to its download page
        if (101 == result) {
            
            CustomAlertDialog dialog = new CustomAlertDialog(AppContext.getContext(), true);
            // Only the dialog's negative button continues through initV3Mobile. On any other
            // result initV3Mobile runs right away, and it opens the store itself for 101 or 107.
            dialog.setOnNegativeClickListener(v -> controller.initV3Mobile(LogLevelHolder.v3Key));
            String message = "V3 Error (" + result + ")";
            if (101 == result) {
                message = "필수 보안프로그램(V3) 설치를 위하여 다운로드 페이지로 이동합니다.";
            }
            dialog.showMessage(message);
        } else {
            controller.initV3Mobile(LogLevelHolder.v3Key);

        }
    }

    public static V3Manager getInstance() {
        if (instance == null) instance = new V3Manager();
        return instance;
    }

    public void notifyOnStart(Action action) {
        if (controller == null) {

            Logger.log("SHMV_V3", "startCompleteListener: v3Interface == null");
            return;
        }

        if (controller.isRunning()) {
            Logger.log("SHMV_V3", "startCompleteListener: isRunV3MobilePlus");
            
            ShmvUtil.showToast("V3 Mobile Plus 가 실행 중입니다.");

            action.execute();
        } else {
            // Replaces any earlier pending action, which then runs on onConnected or
            // onPackageAdded.
            controller.setStartListener(action);
        }
    }

    public void stopV3() {
        if (controller == null) return;

        if (controller.isRunning()) {
            int ret = controller.stopV3Mobile();
            Logger.debug("SHMV_V3", "stop ret = " + ret);
            if (ret != 0) {
                Logger.log("SHMV_V3", "stop error.. " + ret);
            }
        } else {
            Logger.log("SHMV_V3", "not running..");
        }
    }
}
