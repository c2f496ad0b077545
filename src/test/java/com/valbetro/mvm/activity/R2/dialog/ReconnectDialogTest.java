package com.valbetro.mvm.activity.R2.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's user lee enters room R500, which asks its presider kim for
 * approval, and waits in the connecting dialog until kim, a second client, accepts through the
 * library's own send method; a presider who comes later is asked with the dialog's request button.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectDialogTest {

    private A300_ConfRoomActivity room;
    private TestRooms.User kim;

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        kim.leave();
        room.finish();
    }

    /** kim lets lee in; lee's room comes to ready and kim hears lee as let in. */
    private void acceptedByThePresider() throws Exception {
        // kim accepts by lee's user index, in an array.
        int lee = room.getMyUser().getUserIndex();
        kim.lib.sendJoinConfirmAccept(new int[]{lee});
        // The dialog closing is the sign that lee's room is ready.
        TestRooms.await("the entry", () -> !room.ui.connectingDialog.isShowing());
        assertTrue(room.getMyUser().isAccepted());
        // Both fields are read from kim's latest user info: lee's index, as a quoted string, and
        // the approval flag, now the string "false".
        TestRooms.await("lee let in at kim", () -> kim.last("onInfoRoomUser")[2].toString()
                .matches(".*\"userIndex\":\"" + lee + "\".*") && kim.last("onInfoRoomUser")[2].toString()
                .contains("\"isJoinConfirmRequired\":\"false\""));
    }

    @Test
    public void joinerWaitsUntilThePresiderAccepts() throws Exception {
        // kim is in the room first, so lee's request goes out on entry.
        kim = TestRooms.join("R500", "kim", "");
        room = TestRooms.open("R500", "lee", false).get();

        ReconnectDialog waiting = room.ui.connectingDialog;
        assertTrue(waiting.isShowing());
        assertEquals(1, waiting.status);
        assertEquals(room.getString(R.string.LANG_JOIN_CONFIRM_WAIT_MSG),
                ((TextView) waiting.findViewById(R.id.reconnect_msg)).getText().toString());
        TestRooms.await("the request at the presider", () -> kim.last("onJoinConfirmRequest") != null);
        // The request carries the joiner's ID in the JSON of its second argument.
        assertEquals("lee", new JSONObject((String) kim.last("onJoinConfirmRequest")[1]).getString("userID"));
        assertFalse(room.getMyUser().isAccepted());

        acceptedByThePresider();
    }

    @Test
    public void presiderWhoComesLaterIsAskedByTheRequestButton() throws Exception {
        room = TestRooms.open("R500", "lee", false).get();
        TextView request = room.ui.connectingDialog.joinConfirmButton;
        assertEquals(View.VISIBLE, request.getVisibility());
        // With no presider in the room, the button shows but cannot be tapped.
        assertFalse(request.isClickable());

        kim = TestRooms.join("R500", "kim", "");
        TestRooms.await("the request button", request::isClickable);
        // kim's arrival only enables the button; nothing is sent until it is tapped.
        assertEquals(null, kim.last("onJoinConfirmRequest"));
        request.performClick();
        TestRooms.await("the request at the presider", () -> kim.last("onJoinConfirmRequest") != null);

        acceptedByThePresider();
    }
}
