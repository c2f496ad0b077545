package app.conf.quality;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J37: switching the microphone off in the room's device settings is saved with the app's
 * settings and applied to the client's own user.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPanelTest {

    @Test
    public void micSwitchedOffIsSaved() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        room.appSettings.setMicOn(true);
        DeviceSettingPanel panel = room.ui.settingPanel.deviceAdapter;

        // The button shows the microphone as on; a click asks for the opposite.
        panel.micBtn.setSelected(true);
        panel.micBtn.performClick();

        assertFalse(room.appSettings.isMicOn());
        assertFalse(room.appSettings.defaultPrefs.getBoolean("micOn", true));
        assertFalse(room.getMyUser().isMicEnabled());

        panel.micBtn.setSelected(false);
        panel.micBtn.performClick();
        assertTrue(room.appSettings.defaultPrefs.getBoolean("micOn", false));
    }
}
