package app.conf.quality;

import static org.junit.Assert.assertEquals;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's display settings, opened from the top menu: the keep-zoom and message-alarm switches
 * are saved with the app's settings, each under the key that the next start reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingPanelTest {

    @Test
    public void switchesAreSavedUnderTheirOwnKeys() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        room.ui.topMenu.settingButton.performClick();
        DisplaySettingPanel panel = room.ui.settingPanel.displayAdapter;

        boolean on = room.appSettings.resetZoomWhenPageChanged;
        panel.maintainZoomBtn.performClick();

        assertEquals(!on, panel.maintainZoomBtn.isSelected());
        assertEquals(!on, room.appSettings.defaultPrefs.getBoolean("resetZoomWhenPageChanged", on));

        boolean alarm = panel.personalMsgAlarmBtn.isSelected();
        panel.personalMsgAlarmBtn.performClick();
        assertEquals(!alarm, room.appSettings.settingsPrefs.getBoolean("personal_msg_alarm_use", alarm));
    }
}
