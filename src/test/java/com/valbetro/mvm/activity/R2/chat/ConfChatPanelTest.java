package com.valbetro.mvm.activity.R2.chat;

import static org.junit.Assert.assertEquals;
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
 * J16: a chat typed in the room in a chosen colour is sent with the Send button, comes back from
 * the room (the stand-in relays it with the sender's name and its colour as "0x00BBGGRR") and is
 * shown in that colour, and found by a search; an empty line sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfChatPanelTest {

    @Test
    public void typedChatIsSentRelayedAndShownInItsColour() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        ConfChatPanel chat = room.chatPanel;
        room.ui.bottomMenu.chatButton.performClick();

        room.ui.chatSendBtn.performClick();
        assertEquals(0, chat.chatMessages.size());

        // Red from the colour menu, then the text and Send.
        room.findViewById(R.id.conf_btn_chat_color).performClick();
        room.findViewById(R.id.chat_btn_color_red).performClick();
        room.ui.chatEditText.setText("hello room");
        room.ui.chatSendBtn.performClick();
        assertEquals("hello room", chat.chatMessages.get(0).text);
        assertEquals("", room.ui.chatEditText.getText().toString());

        TestRooms.await("the relayed chat", () -> chat.chatMessages.stream()
                .anyMatch(m -> "Tester".equals(m.userName)));
        ChatMessage relayed = chat.chatMessages.get(chat.chatMessages.size() - 1);
        assertEquals("#FF2600", relayed.color);

        // The list draws it in that colour.
        shadowOf(Looper.getMainLooper()).idle();
        int last = chat.chatMessages.size() - 1;
        TextView shown = chat.chatRecyclerView.findViewHolderForAdapterPosition(last)
                .itemView.findViewById(R.id.chat_item_me_msg);
        assertEquals(Color.parseColor("#FF2600"), shown.getCurrentTextColor());

        // A search from the search field's keyboard action finds both copies.
        room.findViewById(R.id.conf_btn_chat_search).performClick();
        chat.searchEditText.setText("hello");
        chat.searchEditText.onEditorAction(chat.searchEditText.getImeOptions());
        TestRooms.await("the search", () -> chat.searchResults.size() == 2);
    }
}
