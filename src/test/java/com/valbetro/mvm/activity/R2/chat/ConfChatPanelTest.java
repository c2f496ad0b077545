package com.valbetro.mvm.activity.R2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J16: a chat message typed in the room is listed by the chat panel and sent through the
 * conference library to the room's other users, with the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfChatPanelTest {

    @Test
    public void chatIsSentRelayedAndListed() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        ConfChatPanel chat = room.chatPanel;

        room.ui.chatEditText.setText("hello room");
        chat.sendChatMessage(room.ui.chatEditText.getText().toString());

        // Shown at once as the user's own message, and the input is cleared.
        ChatMessage own = chat.chatMessages.get(chat.chatMessages.size() - 1);
        assertEquals("hello room", own.text);
        assertEquals(room.getMyUser().getUserIndex(), own.userIndex);
        assertEquals("", room.ui.chatEditText.getText().toString());

        // The other user gets it with the name the server knows the sender by.
        TestRooms.await("the chat at the other user", () -> kim.last("onTextChat") != null);
        assertTrue(((String) kim.last("onTextChat")[2]).contains("\"name\":\"Tester\""));
        assertEquals(1, chat.chatMessages.stream().filter(m -> "hello room".equals(m.text)).count());
        assertEquals(chat.chatMessages.size(), chat.chatAdapter.getItemCount());
        assertTrue(chat.chatInfos.size() >= 1);
    }
}
