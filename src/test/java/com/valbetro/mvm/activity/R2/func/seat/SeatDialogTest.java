package com.valbetro.mvm.activity.R2.func.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.conf.status.ConfStatus;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J19: a seat assigned in the seat dialog opened from the seat menu comes back from the conference
 * stand-in into the main group's seat map.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatDialogTest {

    private ActivityController<A300_ConfRoomActivity> controller;

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void seatSetThroughSeatDialog() throws Exception {
        controller = TestRooms.open();
        A300_ConfRoomActivity room = controller.get();

        // The seat menu of seat 3 offers "set seat" (28), which opens the seat dialog.
        room.ui.seatContextMenu.selectedSeat = 3;
        room.ui.seatContextMenu.showForSingle(null);
        room.ui.seatContextMenu.menu.notifyItemClick(28);
        TestRooms.await("the personal seat tab", () -> room.getSupportFragmentManager().findFragmentByTag("f0") != null
                && ((SeatSearchFragment) room.getSupportFragmentManager().findFragmentByTag("f0")).binding != null);
        SeatSearchFragment tab = (SeatSearchFragment) room.getSupportFragmentManager().findFragmentByTag("f0");

        tab.binding.idEdit.setText("guest01");
        tab.binding.nameEdit.setText("Guest");
        tab.binding.confirmButton.performClick();

        TestRooms.await("the seat", () -> room.roomManager.getGroup(0).get(3) != null);
        ConfStatus seat = room.roomManager.getGroup(0).get(3);
        assertNotNull(seat);
        assertEquals(UserRole.참석자, seat.getMode());
        assertEquals("guest01", seat.getDisplayName());
    }
}
