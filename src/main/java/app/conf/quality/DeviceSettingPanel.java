/*
 * Binds the device section of a settings screen (camera choice, flash, speaker and mic toggles,
 * and two volume sliders) to listeners that write each choice into the shared AppSettings store.
 * When the host is the conference room activity, the choice also goes to that room's flash
 * manager, RTP manager and UI. The constructor works out which kind of host the Context is, looks
 * up every view in the container and attaches the listeners, so the container must already hold
 * each looked-up id. Camera choices are saved on a posted Runnable after the buttons are redrawn.
 * refreshState acts only inside the room.
 */
package app.conf.quality;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.media.ShmvUtil;

import com.valbetro.mvm.activity.A200_LobbyActivity;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BaseLobbyActivity;
import com.valbetro.mvm.activity.ConfRoomUi;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;

import kr.bodanote.R;

public class DeviceSettingPanel {
    /**
     * Up to three typed views of the same Context, each left null unless the Context has that
     * type; activity is set for any BaseLobbyActivity, while lobbyActivity and confRoomActivity
     * exclude each other because of the else-if below.
     */
    BaseLobbyActivity activity = null;
    A200_LobbyActivity lobbyActivity = null;
    A300_ConfRoomActivity confRoomActivity = null;

    Context context;
    ViewGroup container;

    public ViewGroup frontCameraBtn;
    public ViewGroup backCameraBtn;
    public ViewGroup cameraOffBtn;
    public ViewGroup flashBtn;
    public ViewGroup speakerBtn;
    public SeekBar speakerSeekBar;
    public ViewGroup micBtn;
    public SeekBar micSeekBar;

    AppSettings settingStore;

    public DeviceSettingPanel(Context context, ViewGroup container) {
        this.context = context;
        if (this.context instanceof BaseLobbyActivity) {
            activity = (BaseLobbyActivity) context;
        }
        if (this.context instanceof A200_LobbyActivity) {
            lobbyActivity = (A200_LobbyActivity) context;
        } else if (this.context instanceof A300_ConfRoomActivity) {
            confRoomActivity = ((A300_ConfRoomActivity) context);
        }
        this.container = container;
        settingStore = AppSettings.getInstance(context);

        frontCameraBtn = this.container.findViewById(R.id.conf_setting_device_front_camera_btn);
        backCameraBtn = this.container.findViewById(R.id.conf_setting_device_back_camera_btn);
        cameraOffBtn = this.container.findViewById(R.id.conf_setting_device_camera_off_btn);
        flashBtn = this.container.findViewById(R.id.conf_setting_device_flash_btn);
        speakerBtn = this.container.findViewById(R.id.conf_setting_device_speaker_btn);
        speakerSeekBar = this.container.findViewById(R.id.conf_setting_device_speaker_seekbar);
        micBtn = this.container.findViewById(R.id.conf_setting_device_mic_btn);
        micSeekBar = this.container.findViewById(R.id.conf_setting_device_mic_seekbar);

        frontCameraBtn.setOnClickListener(cameraClickListener);
        backCameraBtn.setOnClickListener(cameraClickListener);
        cameraOffBtn.setOnClickListener(cameraClickListener);
        flashBtn.setOnClickListener(cameraClickListener);

        speakerBtn.setOnClickListener(speakerMicClickListener);
        micBtn.setOnClickListener(speakerMicClickListener);

        speakerSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
        micSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
    }

    /**
     * Returns early outside the room, before the room's board settings exist, or before the local
     * user is known; otherwise it shows or hides the camera, flash and mic-slider rows and syncs
     * the mic and speaker toggles from the stored state.
     */
    public void refreshState() {
        if (confRoomActivity == null) {
            return;
        }

        BoardSettings bs = confRoomActivity.settings.boardSettings;

        if (bs == null) {
            return;
        }
        if (confRoomActivity.getMyUser() == null) {
            return;
        }

        // 기기제어권한
        setEnabledAndVisible((View) frontCameraBtn.getParent(), bs.hostControl && confRoomActivity.roomManager.hasPermission(16399));
        setEnabledAndVisible((View) backCameraBtn.getParent(), bs.hostControl && confRoomActivity.roomManager.hasPermission(16399));
        setEnabledAndVisible((View) cameraOffBtn.getParent(), bs.hostControl && confRoomActivity.roomManager.hasPermission(16399));
        setEnabledAndVisible((View) flashBtn.getParent(), bs.hostControl && confRoomActivity.roomManager.hasPermission(16399));
        setEnabledAndVisible((View) micSeekBar.getParent(), confRoomActivity.roomManager.hasPermission(16399));

        // The mic and speaker buttons show the room's device state, as the lobby's setting layer
        // shows its own.
        micBtn.setSelected(settingStore.isMicOn());
        ConfRoomUi.updateToggleBtnText(micBtn);
        speakerBtn.setSelected(settingStore.isSpeakerOn());
        ConfRoomUi.updateToggleBtnText(speakerBtn);
    }

    /**
     * A disabled view is also taken out of layout with GONE, so enabled and visible always change
     * together.
     */
    void setEnabledAndVisible(View view, boolean b) {
        view.setEnabled(b);
        view.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Flash is handled on its own as a toggle and returns early; the other three buttons act as a
     * radio group. selectCamera also calls this listener directly.
     */
    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Device Camera Select

            if (view == flashBtn) {
                // Selection is flipped first so the branch below reads the state the user asked
                // for.
                flashBtn.setSelected(!flashBtn.isSelected());
                // Stays true unless the room's flash manager took the request; in that case the
                // toast is shown and the button snaps back to unselected. Outside the room, every
                // tap ends that way. Example: stored camera status 1 and flash tapped on, so there
                // is no flash call, a toast, and the button is deselected.
                boolean toastExist = true;
                if (confRoomActivity != null) {
                    // Reads the index saved by the posted Runnable below: 0 back, 1 front, 2 off.
                    int cameraType = settingStore.getCameraStatus();
                    if (flashBtn.isSelected()) {
                        // the flash is not available with the front camera or with the camera off
                        if (cameraType != 1 && cameraType != 2) {
                            confRoomActivity.flashManager.setCameraFlash2(true);
                            toastExist = false;
                        }
                    } else { // 끈다
                        confRoomActivity.flashManager.setCameraFlash2(false);
                        toastExist = false;
                    }
                }
                if (toastExist) {
                    ShmvUtil.showToast(context.getString(R.string.LANG_MSG_FLASH_USE));
                    flashBtn.setSelected(false);
                }
                ConfRoomUi.updateToggleBtnText(view);
                return;
            }

            // On that one model and display build, a back-camera tap is dropped entirely: no
            // selection change, nothing saved, no host update.
            if (view == backCameraBtn) {
                // the back camera is not selectable on this device build
                if (Build.MODEL.equals("HL105") && Build.DISPLAY.equals("SIGONG101-V2.0.12-20190408"))
                    return;
            }

            // All three are cleared and then the tapped one is selected, so exactly one camera
            // button ends up selected; any view other than front or back counts as camera off.
            frontCameraBtn.setSelected(false);
            backCameraBtn.setSelected(false);
            cameraOffBtn.setSelected(false);
            if (view == frontCameraBtn) {
                frontCameraBtn.setSelected(true);
            } else if (view == backCameraBtn) {
                backCameraBtn.setSelected(true);
            } else {
                cameraOffBtn.setSelected(true);
            }
            ConfRoomUi.updateToggleBtnText(frontCameraBtn);
            ConfRoomUi.updateToggleBtnText(backCameraBtn);
            ConfRoomUi.updateToggleBtnText(cameraOffBtn);

            // 전면 카메라나 카메라 끄기로 바꾸면 플래시 끄기
            if ((view == frontCameraBtn|| view == cameraOffBtn) && flashBtn.isSelected()) {
                confRoomActivity.flashManager.setCameraFlash2(false);
            }

            // Posting runs the save and the host refresh later on the container's UI queue, after
            // this click handler has returned.
            container.post(new Runnable() {
                @Override
                public void run() {
                    // Maps the tapped button to the stored camera index: back 0, front 1, off 2,
                    // with on false only for off.
                    int idx;
                    boolean on;
                    if (view == frontCameraBtn) {
                        idx = 1;
                        on = true;
                    } else if (view == backCameraBtn) {
                        idx = 0;
                        on = true;
                    } else {
                        idx = 2;
                        on = false;
                    }
                    settingStore.setCameraStatus(idx);
                    settingStore.setCameraOn(on);
                    // saveAll persists the whole store before the host refresh. The lobby re-reads
                    // its setting layer, while the room switches camera direction using the same
                    // index and then refreshes its device items.
                    settingStore.saveAll();

                    if (lobbyActivity != null) {
                        lobbyActivity.refreshSettingLayer();
                    } else if (confRoomActivity != null) {
                        confRoomActivity.updateCameraDirection(idx);
                        confRoomActivity.ui.refreshDeviceItems();
                    }
                }
            });
        }
    };

    /**
     * Goes through the click path so a chosen camera has the same side effects as a tap, including
     * the posted save; videoOption uses the stored index values 0 back and 1 front, and any other
     * value means camera off.
     */
    public void selectCamera(int videoOption) {
        if (videoOption == 0) {
            cameraClickListener.onClick(backCameraBtn);
        } else if (videoOption == 1) {
            cameraClickListener.onClick(frontCameraBtn);
        } else {
            cameraClickListener.onClick(cameraOffBtn);
        }
    }

    /**
     * Asks the host's screenManager to set device 2 for the speaker button or 1 for the mic to the
     * opposite of the button's current selection. This listener does not change the selection
     * itself; refreshState sets it from the stored state. It relies on activity, which is set only
     * for BaseLobbyActivity hosts.
     */
    View.OnClickListener speakerMicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == speakerBtn) {
                boolean showing = speakerBtn.isSelected();
                activity.screenManager.setDevice(2, !showing);
            } else if (view == micBtn) {
                boolean showing = micBtn.isSelected();
                activity.screenManager.setDevice(1, !showing);
            }

            ConfRoomUi.updateToggleBtnText(view);
        }
    };

    /**
     * Only releasing the thumb applies a volume; intermediate progress is ignored, so each drag
     * gives one store write and one engine update.
     */
    SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == speakerSeekBar) {
                // The raw progress value is stored; inside the room the same value is also sent to
                // both indexes 0 and 1 of the RTP manager.
                settingStore.setSpeakerVolume(seekBar.getProgress());
                settingStore.saveAll();
                if (confRoomActivity != null) {
                    confRoomActivity.mvLib.getRtpManager().setSpkVolume(0, seekBar.getProgress());
                    confRoomActivity.mvLib.getRtpManager().setSpkVolume(1, seekBar.getProgress());
                }
            }
            else if (seekBar == micSeekBar) {
                settingStore.setMicVolume(seekBar.getProgress());
                settingStore.saveAll();
                if (confRoomActivity != null) {
                    confRoomActivity.mvLib.getRtpManager().setMicVolume(0, seekBar.getProgress());
                    confRoomActivity.mvLib.getRtpManager().setMicVolume(1, seekBar.getProgress());
                }
            }
        }
    };

}
