/*
 * Switches camera, microphone and speaker on or off and saves each choice in the shared
 * AppSettings. The context passed in picks the mode. In the lobby activity only the settings are
 * saved and the setting layer refreshed. In the conference-room activity each change is also
 * checked, sent to the device controller as a mute flag, and reflected in the media library's send
 * and receive pauses. Device indices are 0 for camera, 1 for mic and 2 for speaker throughout.
 * With any other activity both references stay null, so applyAllDevices does nothing and setDevice
 * returns false.
 */
package com.valbetro.mvm.manager;

import android.content.Context;

import app.core.AppConfig;
import app.media.ShmvUtil;
import app.conf.quality.AppSettings;
import app.conf.quality.DeviceSettingPanel;
import app.logging.AppLogger;

import com.valbetro.mvm.activity.A200_LobbyActivity;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BaseLobbyActivity;
import com.valbetro.mvm.activity.ConfRoomUi;

import kr.bodanote.R;

public class DeviceSettings {
    private Context context;
    private AppSettings deviceState;
    private A200_LobbyActivity lobbyActivity = null;
    private A300_ConfRoomActivity confRoomActivity = null;
    /**
     * Read only by onMicChanged, where the value 2 keeps outgoing audio paused.
     */
    public int micMode = 0;



    public DeviceSettings(Context context, AppSettings deviceState) {
        this.context = context;
        this.deviceState = deviceState;

        BaseLobbyActivity base = (BaseLobbyActivity)context;
        if (context instanceof A200_LobbyActivity){
            lobbyActivity = (A200_LobbyActivity)context;
        }
        else if (context instanceof A300_ConfRoomActivity){
            confRoomActivity = (A300_ConfRoomActivity)context;
        }
    }

    /**
     * Sets the mute flag from the saved state, not from the argument, so with update_setting false
     * it re-applies what was stored. Like the other apply methods, it assumes a conference-room
     * context.
     */
    private boolean applyVideo(boolean isCameraOn, boolean update_setting) {
        if(update_setting) {
            deviceState.setCameraOn(isCameraOn);
            deviceState.saveAll();
        }
        confRoomActivity.roomManager.getDeviceController().setDeviceMuted(0, !deviceState.isCameraOn() ? 1 : 0);
        return true;
    }

    /**
     * Refuses with a toast and saves nothing in three cases, checked in order. First, layout mode
     * with the no-mic-outside-layout option while the user is outside the layout and the attender
     * dialog is closed. Second, turning the mic on without the required authority. Third, the
     * controller reporting the mic as not controllable. Turning the mic off always passes the
     * authority check.
     */
    private boolean applyMic(boolean isMicOn, boolean update_setting) {

        A300_ConfRoomActivity conf = confRoomActivity;
        if(conf.penRoomManager.isLayoutMode) {
            boolean useNoMicOutsideLayout = conf.settings.options.noMicOutsideLayout;
            boolean isAttender = !conf.roomManager.participants.isInLayout(conf.getMyUser());
            if (useNoMicOutsideLayout && isAttender&& !conf.ui.attenderDialog.isShowing()) {
                ShmvUtil.showToast(confRoomActivity.getString(R.string.LANG_NO_MIC_OUTSIDE_LAYOUT));
                return false;
            }
        }

        if (!confRoomActivity.roomManager.hasAuthority(16394) && isMicOn) {
            ShmvUtil.showToast(context.getString(R.string.LANG_NO_MIC_CONTROL));
            return false;
        }

        if (!confRoomActivity.roomManager.getDeviceController().isDeviceControllable(1)) {
            ShmvUtil.showToast(context.getString(R.string.LANG_NO_MIC_CONTROL));
            return false;
        }

        if(update_setting) {
            deviceState.setMicOn(isMicOn);
            deviceState.saveAll();
        }
        confRoomActivity.roomManager.getDeviceController().setDeviceMuted(1, !deviceState.isMicOn() ? 1 : 0);
        return true;
    }

    private boolean applySpeaker(boolean isSpeakerOn, boolean update_setting) {
        if(update_setting) {
            deviceState.setSpeakerOn(isSpeakerOn);
            deviceState.saveAll();
        }
        confRoomActivity.roomManager.getDeviceController().setDeviceMuted(2, !deviceState.isSpeakerOn() ? 1 : 0);
        return true;
    }

    // device type: 0 = camera, 1 = mic, 2 = speaker
    private boolean applyDevice(int deviceType, boolean isOn) {
        // Only saves the state and makes no controller or media call, which suits the lobby; an
        // unknown type saves nothing and still returns true.
        switch (deviceType) {
            case 0:
                deviceState.setCameraOn(isOn);
                deviceState.saveAll();
                break;
            case 1:
                deviceState.setMicOn(isOn);
                deviceState.saveAll();
                break;
            case 2:
                deviceState.setSpeakerOn(isOn);
                deviceState.saveAll();
                break;
        }

        return true;
    }

    public void applyAllDevices(boolean isCameraOn, boolean isMicOn, boolean isSpeakerOn) {
        AppLogger.debugUser("DEVICE_SET","카메라 상태 = " + isCameraOn + ", 마이크 상태 = " + isMicOn + ", 스피커 상태 = " + isSpeakerOn);

        if (lobbyActivity != null) {
            applyDevice(0, isCameraOn);
            applyDevice(1, isMicOn);
            applyDevice(2, isSpeakerOn);

            lobbyActivity.refreshSettingLayer();
        }
        else if (confRoomActivity != null) {
            boolean videoResult = applyVideo(isCameraOn, true);
            boolean micResult = applyMic(isMicOn, true);
            boolean speakerResult = applySpeaker(isSpeakerOn, true);

            // A stream is paused when its device was refused or was requested off. For example, if
            // the mic is requested on but applyMic refuses, micResult is false and the mic is
            // still paused. The arguments go mic, speaker, video.
            confRoomActivity.mvLib.pauseAvInfo(!micResult || !isMicOn, !speakerResult || !isSpeakerOn, !videoResult || !isCameraOn);

            confRoomActivity.ui.refreshDeviceItems();
        }
    }

    /**
     * Returns true whenever a lobby or conference context exists, even if applyMic refused the
     * change; only the mic case skips the media pause when refused.
     */
    public boolean setDevice(int deviceType, boolean isOn) {
        AppLogger.debugUser("DEVICE_SET","device = "+ ShmvUtil.getDeviceTypeName(deviceType)+ ", isOn = "+ isOn);

        if (lobbyActivity != null) {
            applyDevice(deviceType, isOn);
            lobbyActivity.refreshSettingLayer();
            return true;
        }
        else if (confRoomActivity != null) {
            switch (deviceType) {
                case 0:
                    applyVideo(isOn, true);
                    if(confRoomActivity.mvLib != null) {
                        confRoomActivity.mvLib.pauseSendVideo(!isOn);
                    }

                    break;
                case 1:
                    if (applyMic(isOn, true))
                    {
                        if (confRoomActivity.mvLib != null) {
                            confRoomActivity.mvLib.pauseSendAudio(!isOn);
                        }
                    }
                    break;
                case 2:
                    applySpeaker(isOn, true);
                    if(confRoomActivity.mvLib != null && confRoomActivity.mvLib.getRtpManager() != null) {
                        confRoomActivity.mvLib.pauseRecvAudio(!isOn);
                        // A false return means the RTP manager's handler is not ready yet; this is
                        // only logged.
                        if (!confRoomActivity.mvLib.getRtpManager().setPauseRecvRtpAudio(1, !isOn)) {
                            confRoomActivity.logError("setPauseRecvRtpAudio. handler not prepared. createRtpManager call first.");
                        }
                    }
                    break;
            }
            confRoomActivity.ui.refreshDeviceItems();
            return true;
        }
        else
            return false;
    }

    /**
     * Any RuntimeException from the flash call leaves the flash button unselected, so the button
     * never shows a state that was not applied.
     */
    public void setCameraFlash2(boolean isOn) {
        if(confRoomActivity != null && confRoomActivity.ui != null) {
            try {
                confRoomActivity.mvLib.getRtpManager().setCameraFlash(isOn);
                DeviceSettingPanel layout = confRoomActivity.ui.settingPanel.deviceAdapter;
                layout.flashBtn.setSelected(isOn);
                ConfRoomUi.updateToggleBtnText(layout.flashBtn);
            }
            catch (RuntimeException ce) {
                DeviceSettingPanel layout = confRoomActivity.ui.settingPanel.deviceAdapter;
                layout.flashBtn.setSelected(false);
                ConfRoomUi.updateToggleBtnText(layout.flashBtn);
            }
        }
    }

    /**
     * In the background the camera preview is hidden; the room restarts the camera on resume.
     */
    public void setForeground(boolean foreground) {
        // Skipped when the media library or its RTP manager is absent.
        if (confRoomActivity != null && confRoomActivity.mvLib != null && confRoomActivity.mvLib.getRtpManager() != null) {
            confRoomActivity.mvLib.getRtpManager().hidePreview(!foreground);
        }
    }

    /**
     * Syncs the mic button with the saved state, then pauses outgoing audio when the caller or the
     * app is paused, when micMode is 2, or when the mic is saved off; otherwise sending depends on
     * whether the user holds the required authority.
     */
    public void onMicChanged(boolean isPause) {

        if(confRoomActivity==null) return;
        confRoomActivity.logDebug("setMicChanged isPause = " + isPause);
        confRoomActivity.ui.bottomMenu.micButton.setSelected(deviceState.isMicOn());

        if(isPause || AppConfig.isPaused() || micMode == 2 || !deviceState.isMicOn()){
            confRoomActivity.mvLib.pauseSendAudio(true);
        }
        else{
            confRoomActivity.mvLib.pauseSendAudio(!confRoomActivity.roomManager.hasAuthority(16399));
        }


    }


}
