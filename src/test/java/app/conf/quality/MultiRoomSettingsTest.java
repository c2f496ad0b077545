package app.conf.quality;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.bodanote.R;

/**
 * The presider renames the room in the room settings; the server's answer becomes the room's
 * title at the top.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiRoomSettingsTest {

    @Test
    public void roomRenamedFromSettingsShowsAsTitle() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();

        room.ui.topMenu.settingButton.performClick();
        View section = room.findViewById(R.id.conf_setting_multi_room);
        assertEquals(View.VISIBLE, section.getVisibility());
        room.findViewById(R.id.conf_setting_multi_room_btn).performClick();
        MultiRoomSettings settings = room.ui.settingPanel.multiRoomAdapter;
        settings.roomNameEdit.setText("Budget review");
        settings.confirmBtn.performClick();

        TestRooms.await("the new title", () -> "Budget review".equals(room.ui.topMenu.titleView.getText().toString()));
        assertEquals("Budget review", room.stateTracker.getTitle());
    }
}
