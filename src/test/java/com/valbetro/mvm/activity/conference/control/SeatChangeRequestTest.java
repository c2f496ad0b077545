package com.valbetro.mvm.activity.conference.control;

import static org.junit.Assert.assertEquals;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request between users for an attendee's place (user option 16464, as
 * MenuButtonClickListener's button 103 asks for it) in room R800, presided by the app's user kim:
 * the presider allows it (the option is set for the user) or denies it (the answer reaches the
 * requester) in the dialog the request opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatChangeRequestTest {

    private A300_ConfRoomActivity room;
    private TestRooms.User other;

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        // The second user leaves before the room finishes, so both sessions are released for the
        // next test.
        other.leave();
        room.finish();
    }

    @Test
    public void presiderAllowsOrDeniesTheRequestOfASecondUser() throws Exception {
        room = TestRooms.enter("R800", "kim", false);
        other = TestRooms.join("R800", "lee", "");
        int lee = other.index();

        // The second user asks as its client does (MenuButtonClickListener 103): for itself.
        other.lib.sendRequestUserOption(lee, 16464, 1);
        // The dialog must name the requester; its display name is "Lee".
        TestRooms.await("the request", () -> LobbyHost.dialog() != null && LobbyHost.dialogText().contains("Lee"));
        LobbyHost.tap(room.getString(R.string.LANG_AUTH_ALLOW));
        TestRooms.await("the attendee's place given", () -> other.last("onUserOption") != null);
        // In onUserOption, slot 1 holds the user index and slot 2 the option.
        assertEquals(lee, other.last("onUserOption")[1]);
        assertEquals(16464, other.last("onUserOption")[2]);

        // The same request is sent again, and it must open a new dialog after the first was
        // answered.
        other.lib.sendRequestUserOption(lee, 16464, 1);
        TestRooms.await("the second request", () -> LobbyHost.dialog() != null && LobbyHost.dialogText().contains("Lee"));
        LobbyHost.tap(room.getString(R.string.LANG_AUTH_DENY));
        TestRooms.await("the denial", () -> other.last("onResponseUserOption") != null);
        assertEquals(room.getMyUser().getUserIndex(), other.last("onResponseUserOption")[1]);
        // Slot 1 is the presider's index. The 0 in slot 3 is the denial and is compared as a long.
        assertEquals(0L, other.last("onResponseUserOption")[3]);
    }
}
