package com.valbetro.mvm.activity.R2.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * In video mode, the room's layout (as the server tells it on entry, then as chosen in
 * the layout panel and coming back from the room) gives the video grid a cell for each video of
 * the layout, with the user in the user's seat and name, and a long press on that cell opens the
 * seat menu.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGridTest {

    @Test
    public void layoutGivesTheUserACellWithItsSeatMenu() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        // The server tells the entering user the room's view mode, its layouts and the layout in use.
        assertEquals(0, room.layoutMode);
        // The entry brings three layouts; the one in use has four videos, so four cells.
        assertEquals(3, room.videoLayoutManager.layoutItems.size());
        assertEquals(4, room.ui.videoGrid.cells.size());

        // The settings button opens the layout panel; its view with id 2 picks a layout that
        // leaves two cells.
        room.ui.topMenu.settingButton.performClick();
        room.ui.settingLayer.findViewById(2).performClick();
        // The layout change goes through the room before the grid is rebuilt, hence the wait.
        TestRooms.await("the layout", () -> room.ui.videoGrid.cells.size() == 2);
        // Cells are looked up by seat, so the user's current seat finds its cell.
        VideoCell cell = room.ui.videoGrid.cells.get(room.getMyUser().getCurrentSeat());
        assertEquals(room.getMyUser(), cell.user);
        // The name shown is the user ID capitalised, as TestRooms builds it.
        assertEquals("Tester", ((TextView) cell.layout.findViewById(R.id.statusbar_tv)).getText().toString());

        // A long press: down at (5, 5), the main looper run 1 s past the long press time, then up
        // at the same point.
        long now = SystemClock.uptimeMillis();
        View view = cell.layout;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(room.ui.seatContextMenu.popup.isShowing());
    }

    /** A second user who quits leaves the participant list and the user's cell. */
    @Test
    public void secondUserWhoQuitsLeavesTheListAndTheCell() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User lee = TestRooms.join(TestRooms.ROOM, "lee", "");
        int index = lee.index();
        // Waits for both: the participant known and the cell at its seat holding that same object,
        // as the two arrive separately.
        TestRooms.await("the second user's cell", () -> room.roomManager.participants.findByIndex(index) != null
                && room.ui.videoGrid.cells.get(room.roomManager.participants.findByIndex(index).getCurrentSeat()).user
                == room.roomManager.participants.findByIndex(index));
        // other keeps its seat after the user leaves, so the emptied cell can still be found by
        // it.
        ConfUser other = room.roomManager.participants.findByIndex(index);
        VideoCell cell = room.ui.videoGrid.cells.get(other.getCurrentSeat());
        assertEquals("Lee", ((TextView) cell.layout.findViewById(R.id.statusbar_tv)).getText().toString());
        // Group 0 of the participant list holds both users.
        assertEquals(2, room.userListAdapter.getChildrenCount(0));

        lee.leave();
        TestRooms.await("the second user gone", () -> room.roomManager.participants.findByIndex(index) == null);
        assertEquals(1, room.userListAdapter.getChildrenCount(0));
        // The cell stays at the seat but is emptied: no user and a blank name.
        assertNull(room.ui.videoGrid.cells.get(other.getCurrentSeat()).user);
        assertEquals("", ((TextView) room.ui.videoGrid.cells.get(other.getCurrentSeat()).layout.findViewById(R.id.statusbar_tv)).getText().toString());
    }
}
