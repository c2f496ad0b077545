package app.conf.quality;

import static org.junit.Assert.assertEquals;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's device settings, opened from the top menu, show the microphone as it is; a
 * click switches it the other way, which is saved with the app's settings, applied to the
 * client's own user and shown on the button.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPanelTest {

    @Test
    public void micButtonShowsAndSwitchesTheMic() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        room.ui.topMenu.settingButton.performClick();
        DeviceSettingPanel panel = room.ui.settingPanel.deviceAdapter;

        for (int i = 0; i < 2; i++) {
            boolean on = room.appSettings.isMicOn();
            assertEquals(on, panel.micBtn.isSelected());
            panel.micBtn.performClick();

            assertEquals(!on, room.appSettings.defaultPrefs.getBoolean("micOn", on));
            assertEquals(!on, room.getMyUser().isMicEnabled());
            assertEquals(!on, panel.micBtn.isSelected());
        }
    }
}
