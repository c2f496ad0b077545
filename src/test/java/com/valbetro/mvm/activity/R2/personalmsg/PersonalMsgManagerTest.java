package com.valbetro.mvm.activity.R2.personalmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.chat.ChatMessage;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A personal message is typed in a user's message window, sent through the conference
 * library and, addressed to the client's own user, delivered back into that user's window.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalMsgManagerTest {

    @Test
    public void personalMessageIsSentAndDelivered() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        ConfUser me = room.getMyUser();
        PersonalMsgManager manager = room.personalMsgManager;

        // Addressing the window to the client's own user makes the room deliver the message back
        // into this same window.
        manager.showDialog(me, null);
        PersonalMsgDialog dialog = (PersonalMsgDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText("see you after");
        dialog.sendButton.performClick();

        // The sent message is in the window at once, before anything comes back.
        List<ChatMessage> messages = manager.getMessages(me);
        assertEquals(1, messages.size());
        assertEquals("see you after", messages.get(0).text);
        // Sending clears the input.
        assertEquals("", dialog.input.getText().toString());

        // The delivered copy is added as a second entry; the sent one stays.
        TestRooms.await("the delivered message", () -> messages.size() == 2);
        assertEquals("see you after", messages.get(1).text);
        // Two messages of the same user in the same minute: only the later one shows the time.
        assertFalse(messages.get(0).showTime);
    }
}
