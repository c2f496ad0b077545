package app.conf.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.statusbar.LayoutItem;
import com.valbetro.mvm.activity.R2.statusbar.VideoLayoutManager;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's layout list arrives as a room option and fills the layout panel; the layout
 * chosen there is sent through the conference library and, coming back, becomes the room's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutSettingPanelTest {

    private static String position(int x, int y, int w, int h, int position, int channel) {
        return "{\"x\":\"" + x + "\",\"y\":\"" + y + "\",\"width\":\"" + w + "\",\"height\":\"" + h
                + "\",\"position\":\"" + position + "\",\"channel\":\"" + channel + "\"}";
    }

    private static String layout(int id, int type, String... positions) {
        return "{\"layoutID\":\"" + id + "\",\"layoutType\":\"" + type + "\",\"groupCode\":\"0\",\"videoCount\":\""
                + positions.length + "\",\"positionInfo\":[" + String.join(",", positions) + "]}";
    }

    @Test
    public void layoutListIsParsedAndTheChosenLayoutComesBack() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        VideoLayoutManager layouts = room.videoLayoutManager;

        String list = "[" + layout(4, 0,
                        position(0, 0, 5000, 5000, 0, 0), position(5000, 0, 5000, 5000, 1, 1),
                        position(0, 5000, 5000, 5000, 2, 2), position(5000, 5000, 5000, 5000, 3, 0xFFFE)) + ","
                + layout(2, 0, position(0, 0, 10000, 10000, 0, 0), position(7000, 7000, 3000, 3000, 1, 0xFFFD)) + ","
                + layout(10000, 0, position(0, 0, 10000, 10000, 0, 0)) + "]";
        // ROOM_LAYOUT_LIST
        room.mvLib.sendConfOptionStr(4193, list);
        TestRooms.await("the layout list", () -> layouts.layoutItems.size() == 2);

        // Fewest videos first; layout 10000 is kept apart; channel 0xFFFD marks the overlay video
        // and 0xFFFE the main one; an unknown layout falls back to the first.
        assertEquals(2, layouts.layoutItems.get(0).id);
        assertEquals(10000, layouts.getLayoutInfo(10000).id);
        LayoutItem overlay = layouts.getLayoutInfo(2);
        assertTrue(overlay.hasOverlay);
        assertEquals(1, overlay.pipPosition);
        assertEquals(3, layouts.getLayoutInfo(4).primaryPosition);
        assertEquals(2, layouts.getLayoutInfo(99).id);

        LayoutSettingPanel panel = room.ui.settingPanel.layoutAdapter;
        panel.reload();
        panel.layoutGrid.findViewById(4).performClick();
        assertEquals(4, layouts.selectedLayoutId);

        TestRooms.await("the room's layout", () -> layouts.currentLayoutId == 4);
        assertEquals(4, layouts.videoCount);
    }
}
