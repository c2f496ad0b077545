package com.valbetro.mvm.activity.R2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chat typed in the room in a chosen colour is sent with the Send button and reaches the
 * room's other users with the sender's name; another user's chat comes from the server with its
 * colour as "0x00BBGGRR" and is shown in that colour, and both are found by a search; an empty
 * line sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfChatPanelTest {

    @Test
    public void typedChatIsSentRelayedAndShownInItsColour() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        ConfChatPanel chat = room.chatPanel;
        room.ui.bottomMenu.chatButton.performClick();

        // Send on an empty field adds no message.
        room.ui.chatSendBtn.performClick();
        assertEquals(0, chat.chatMessages.size());

        // Red from the colour menu, then the text and Send.
        room.findViewById(R.id.conf_btn_chat_color).performClick();
        room.findViewById(R.id.chat_btn_color_red).performClick();
        room.ui.chatEditText.setText("hello room");
        room.ui.chatSendBtn.performClick();
        assertEquals("hello room", chat.chatMessages.get(0).text);
        // The field is cleared once the line is sent.
        assertEquals("", room.ui.chatEditText.getText().toString());

        // The other user gets it with the name the server knows the sender by.
        TestRooms.await("the chat at the other user", () -> kim.last("onTextChat") != null);
        // The third argument is JSON carrying the sender's name as the server knows it.
        assertTrue(((String) kim.last("onTextChat")[2]).contains("\"name\":\"Tester\""));
        // Sending adds the line once: no second copy comes back from the server.
        assertEquals(1, chat.chatMessages.size());

        // The other user's chat in red (sent as 0x00BBGGRR) is shown in that colour.
        kim.lib.sendTextChat("hello from kim", 0, 0x0026FF);
        TestRooms.await("the other user's chat", () -> chat.chatMessages.stream()
                .anyMatch(m -> "Kim".equals(m.userName)));
        ChatMessage relayed = chat.chatMessages.get(chat.chatMessages.size() - 1);
        assertEquals("#FF2600", relayed.color);
        // Lets the list lay out its new row; a row not yet bound has no view holder and the lookup
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        int last = chat.chatMessages.size() - 1;
        TextView shown = chat.chatRecyclerView.findViewHolderForAdapterPosition(last)
                .itemView.findViewById(R.id.chat_item_you_msg);
        assertEquals(Color.parseColor("#FF2600"), shown.getCurrentTextColor());

        // A search from the search field's keyboard action finds both.
        room.findViewById(R.id.conf_btn_chat_search).performClick();
        chat.searchEditText.setText("hello");
        // Sends the field's own keyboard action, as the keyboard's search key would.
        chat.searchEditText.onEditorAction(chat.searchEditText.getImeOptions());
        // Both lines contain "hello": the own one and kim's.
        TestRooms.await("the search", () -> chat.searchResults.size() == 2);
    }
}
