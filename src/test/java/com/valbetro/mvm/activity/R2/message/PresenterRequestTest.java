package com.valbetro.mvm.activity.R2.message;

import static org.junit.Assert.assertEquals;

import app.model.UserRole;

import com.valbetro.mvlib.model.MvLibBodaMessage;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The presenter request in room R830 (presided by kim, custom button 102). A
 * user who may not make itself presenter asks the presider with button 102 (server message 8226);
 * the presider's Allow in the dialog the request opens gives the user the presenter role.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterRequestTest {

    private A300_ConfRoomActivity room;
    private TestRooms.User other;

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        // The other user hangs up and closes its connection before the activity finishes.
        other.leave();
        room.finish();
    }

    @Test
    public void buttonAsksThePresider() throws Exception {
        // Kim joins before the tester enters, so kim presides and button 102 has a presider to
        // ask.
        other = TestRooms.join("R830", "kim", "");
        room = TestRooms.enter("R830", "tester", false);

        room.ui.secondaryMenu.customMenu.buttonViews.get(102).performClick();
        TestRooms.await("the request at the presider", () -> other.last("onExtBodaMessage") != null);
        // The request arrives as onExtBodaMessage's second argument. That is a map whose
        // "boda_message" entry holds the message as JSON text.
        JSONObject message = new JSONObject((String) ((Map<?, ?>) other.last("onExtBodaMessage")[1]).get("boda_message"));
        assertEquals(8226, message.getInt("messageType"));
        // The sender's index comes through, so the presider's client knows who asks.
        assertEquals(room.getMyUser().getUserIndex(), message.getInt("senderUserIndex"));
    }

    @Test
    public void presiderAllowsTheRequest() throws Exception {
        // Here the roles are reversed from the test above: kim is the client under test and
        // presides, and lee is the library user.
        room = TestRooms.enter("R830", "kim", false);
        other = TestRooms.join("R830", "lee", "");
        int lee = other.index();
        // The request goes out only once the room lists lee, so the sender index can be matched to
        // a participant.
        TestRooms.await("the second user", () -> room.roomManager.participants.findByIndex(lee) != null);

        // The second user asks as its client's button 102 does.
        MvLibBodaMessage request = new MvLibBodaMessage();
        request.mSenderUserIndex = lee;
        request.mMsgType = 8226;
        // The text goes as UTF-16LE bytes, addressed only to the presider's index; the dialog
        // shows it, hence the wait for "Lee".
        other.lib.sendExtBodaMessage(request, "Lee asks to present".getBytes(StandardCharsets.UTF_16LE),
                new int[]{room.getMyUser().getUserIndex()});
        TestRooms.await("the request", () -> LobbyHost.dialog() != null && LobbyHost.dialogText().contains("Lee"));
        // btn1 is the request dialog's Allow.
        LobbyHost.dialog().findViewById(R.id.message_box_btn1_text).performClick();
        // The role change reaches lee as onConfRole, whose JSON names the user and the role type.
        TestRooms.await("the presenter role", () -> lastRole().optInt("userIndex") == lee);
        assertEquals(UserRole.발표자.getValue(), lastRole().optInt("type"));
    }

    // The last role message the second user heard.
    private JSONObject lastRole() {
        try {
            // onConfRole's second argument is the role message as JSON text.
            return new JSONObject((String) other.last("onConfRole")[1]);
        } catch (JSONException e) {
            // A role message that isn't JSON fails the test instead of reading as no role.
            throw new IllegalStateException(e);
        }
    }
}
