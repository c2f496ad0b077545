package com.valbetro.mvm.activity.R2.func.seat;

import static org.junit.Assert.assertEquals;

import app.conf.status.ConfStatus;
import app.model.UserRole;

import com.google.android.material.tabs.TabLayout;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A seat assigned in the seat dialog, opened from the seat menu of an empty video cell of room
 * R800 (presided by the app's user kim, with a second user lee), comes back from the conference
 * stand-in into the main group's seat map: a user picked in the personal tab's search, or a role
 * chosen in the role tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatDialogTest {

    private A300_ConfRoomActivity room;
    private TestRooms.User lee;

    @Before
    public void enterWithSecondUser() throws Exception {
        room = TestRooms.enter("R800", "kim", false);
        lee = TestRooms.join("R800", "lee", "");
        // Both users must be in the list before any menu is opened.
        TestRooms.await("the second user", () -> room.roomManager.participants.getCount() == 2);
    }

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        lee.leave();
        room.finish();
    }

    /** A long press on the empty cell of the seat, "Reserve seat", then the seat dialog's tab. */
    private <T> T openSeatDialogTab(int seat, int tab, Class<T> fragment) throws InterruptedException {
        // The long press goes to the cell's layout, which carries the seat menu.
        RoomViews.longPress(room.ui.videoGrid.cells.get(seat).layout);
        RoomViews.choose(room.ui.seatContextMenu.menu, room.getString(R.string.LANG_RESERVED_SEAT_SET));
        TabLayout tabs = room.ui.seatDialog.findViewById(R.id.func_seat_tab_layout);
        tabs.getTabAt(tab).view.performClick();
        // The tabs' fragments are found by the tag "f" and their position; the fragment can exist
        // before its view, so both are awaited.
        TestRooms.await("the seat tab", () -> fragment.isInstance(room.getSupportFragmentManager().findFragmentByTag("f" + tab))
                && room.getSupportFragmentManager().findFragmentByTag("f" + tab).getView() != null);
        return fragment.cast(room.getSupportFragmentManager().findFragmentByTag("f" + tab));
    }

    @Test
    public void userPickedInTheSearchTakesTheSeat() throws Exception {
        // Seat 2, personal tab (0).
        SeatSearchFragment tab = openSeatDialogTab(2, 0, SeatSearchFragment.class);

        // The search lists the users who may take a seat: the presider is not among them.
        tab.binding.searchButton.performClick();
        // Each search row reads as ID/name.
        RoomViews.choose(LobbyHost.dialog(), "lee/Lee");
        // Picking a row fills the ID field with the user's ID.
        assertEquals("lee", tab.binding.idEdit.getText().toString());
        tab.binding.confirmButton.performClick();

        // Group 0 is the main group; the seat index matches the cell index.
        TestRooms.await("the seat", () -> room.roomManager.getGroup(0).get(2) != null);
        ConfStatus seat = room.roomManager.getGroup(0).get(2);
        // A user seated from the search takes the mode UserRole.참석자.
        assertEquals(UserRole.참석자, seat.getMode());
        assertEquals("lee", seat.getDisplayName());
    }

    @Test
    public void roleChosenInTheRoleTabTakesTheSeat() throws Exception {
        // Seat 3, role tab (1).
        SeatRoleFragment tab = openSeatDialogTab(3, 1, SeatRoleFragment.class);

        tab.binding.presenterButton.performClick();
        tab.binding.confirmButton.performClick();

        TestRooms.await("the role seat", () -> room.roomManager.getGroup(0).get(3) != null);
        // The role chosen in the tab comes back as the seat's mode.
        assertEquals(UserRole.발표자, room.roomManager.getGroup(0).get(3).getMode());
    }
}
