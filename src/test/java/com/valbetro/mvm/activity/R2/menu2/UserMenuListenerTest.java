package com.valbetro.mvm.activity.R2.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.conf.user.ConfUser;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user menu (a long press on a user in the participant list) of room R800,
 * which the app's user kim presides over and whose presider and presenter roles are in use, with
 * a second user, lee, who enters as the server tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMenuListenerTest {

    private A300_ConfRoomActivity room;
    private TestRooms.User lee;
    private int leeIndex;

    @Before
    public void enterWithSecondUser() throws Exception {
        room = TestRooms.enter("R800", "kim", false);
        lee = TestRooms.join("R800", "lee", "");
        leeIndex = lee.index();
        // The second user must be in the list before any test uses it.
        TestRooms.await("the second user", () -> other() != null);
    }

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        lee.leave();
        room.finish();
    }

    private ConfUser other() {
        return room.roomManager.participants.findByIndex(leeIndex);
    }

    /** Opens the second user's menu and chooses its items in turn. */
    private void choose(int... items) {
        // The menu is opened again for every choice.
        RoomViews.longClick(RoomViews.userRow(room, other()));
        for (int item : items)
            RoomViews.choose(room.ui.seatContextMenu.menu, room.getString(item));
    }

    /** Waits until the second user hears the role set (1) or taken (0). */
    private void awaitRole(UserRole role, int set) throws InterruptedException {
        TestRooms.await("role " + role + " " + set + " at the second user", () -> {
            // Before any role event, heard is null and reading it throws; that, like a JSON error,
            // counts as not yet and the wait goes on.
            Object[] heard = lee.last("onConfRole");
            try {
                JSONObject json = new JSONObject((String) heard[1]);
                // type is the role's value; set is 1 when given, 0 when taken.
                return json.getInt("type") == role.getValue() && json.getInt("set") == set;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void participantListShowsBothUsers() {
        ConfUser me = room.getMyUser();
        // Group 0 lists both users.
        assertEquals(2, room.userListAdapter.getChildrenCount(0));
        // The app's user sits in group 0 at its own channel.
        assertEquals(me, room.roomManager.getGroup(0).get(me.getChannel()).getUser());
        assertEquals("Lee", other().getUserName());
        // The server holds neither user for approval.
        assertTrue(other().isAccepted());
    }

    @Test
    public void chatRightSwitchedFromMenuReachesTheSecondUser() throws Exception {
        // The same right, 16395, is checked in the list and heard by the second user as the third
        // argument.
        assertTrue(room.roomManager.hasUserPermission(other(), 16395));

        // The menu item switches the right: the first choice takes it, the second gives it back.
        choose(R.string.LANG_AUTH, R.string.LANG_AUTH_CHAT);
        TestRooms.await("the chat right taken", () -> !room.roomManager.hasUserPermission(other(), 16395));
        assertEquals(16395, lee.last("onUserOption")[2]);

        choose(R.string.LANG_AUTH, R.string.LANG_AUTH_CHAT);
        TestRooms.await("the chat right given back", () -> room.roomManager.hasUserPermission(other(), 16395));
    }

    /** The room's presenter and presider roles, given and taken on the second user. */
    @Test
    public void presenterAndPresiderGivenAndTakenFromMenu() throws Exception {
        choose(R.string.LANG_ROLE, R.string.LANG_ROLE_PRESENTER);
        awaitRole(UserRole.발표자, 1);
        TestRooms.await("the presenter in the list", () -> room.roomManager.getRoleOfUser(other()) == UserRole.발표자);
        choose(R.string.LANG_ROLE, R.string.LANG_ROLE_PRESENTER);
        awaitRole(UserRole.발표자, 0);
        // With the presenter role taken, the user goes back to UserRole.참석자.
        TestRooms.await("no presenter in the list", () -> room.roomManager.getRoleOfUser(other()) == UserRole.참석자);

        choose(R.string.LANG_ROLE, R.string.LANG_ROLE_PRESIDER);
        awaitRole(UserRole.진행자, 1);
        TestRooms.await("the presider in the list", () -> room.roomManager.getFirstUserWithRole(UserRole.진행자) == other());
        choose(R.string.LANG_ROLE, R.string.LANG_ROLE_PRESIDER);
        awaitRole(UserRole.진행자, 0);
        // Once the presider role is taken, no user in the list has it, the app's user included.
        TestRooms.await("no presider in the list", () -> room.roomManager.getFirstUserWithRole(UserRole.진행자) == null);
    }
}
