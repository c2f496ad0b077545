package com.valbetro.mvm.activity.R2.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.conf.user.ConfUser;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J17/J18/J19 through the user menu of a room joined on the conference stand-in: the participant
 * list holds the users the conference reports, a right the presider switches reaches the user's
 * permission check, and a role given from the menu becomes the user's role.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMenuListenerTest {

    private ActivityController<A300_ConfRoomActivity> controller;
    private A300_ConfRoomActivity room;
    private ConfUser me;

    @Before
    public void joinRoom() throws Exception {
        controller = TestRooms.open();
        room = controller.get();
        me = room.roomManager.getCurrentUser();
    }

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        controller.pause().stop().destroy();
    }

    private void choose(int menuId) {
        SeatContextMenu menu = room.ui.seatContextMenu;
        menu.showForSingle(me);
        menu.menu.notifyItemClick(menuId);
    }

    @Test
    public void participantListShowsReportedUsers() {
        assertEquals(1, room.userListAdapter.getGroupCount());
        assertEquals(room.roomManager.participants.getCount(), room.userListAdapter.getChildrenCount(0));
        assertTrue(room.userListAdapter.getChild(0, 0).isMyInfo());
        assertEquals(me, room.roomManager.getGroup(0).get(me.getChannel()).getUser());
    }

    @Test
    public void chatRightSwitchedFromMenuReachesPermissionCheck() throws Exception {
        boolean before = room.roomManager.hasPermission(16395);

        choose(52);
        TestRooms.await("the chat right switched", () -> room.roomManager.hasPermission(16395) != before);

        choose(52);
        TestRooms.await("the chat right switched back", () -> room.roomManager.hasPermission(16395) == before);
    }

    @Test
    public void presenterRoleGivenFromMenu() throws Exception {
        choose(54);
        // The user presides over the room too, which outranks the presenter in getRoleOfUser.
        TestRooms.await("the presenter role", () -> room.roomManager.getFirstUserWithRole(UserRole.발표자) == me);
    }
}
