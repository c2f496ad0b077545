package com.valbetro.mvm.activity.R2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat's emoticon panel shows the room's emoticons (R900: two of them in the room's file
 * list, downloaded from the server), and an emoticon picked twice goes out as a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonPanelTest {

    @Test
    public void roomEmoticonsAreShownAndSent() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R900", "tester", false);
        TestRooms.User kim = TestRooms.join("R900", "kim", "");
        ConfChatPanel chat = room.chatPanel;
        room.ui.bottomMenu.chatButton.performClick();
        assertEquals(View.VISIBLE, chat.emoticonButton.getVisibility());
        chat.emoticonButton.performClick();
        // The count comes before the files; waiting until the second file decodes means its
        // download is done.
        TestRooms.await("the emoticons", () -> chat.emoticonAdapter.getItemCount() == 2
                && BitmapFactory.decodeFile(chat.emoticonAdapter.getEmoticon(1).path) != null);
        assertEquals("Triangle", chat.emoticonAdapter.getEmoticon(1).title);
        // The first emoticon decodes as an image 16 pixels wide.
        assertEquals(16, BitmapFactory.decodeFile(chat.emoticonAdapter.getEmoticon(0).path).getWidth());

        // Binds the list's rows so the first one has a view to tap.
        shadowOf(Looper.getMainLooper()).idle();
        View first = chat.emoticonList.findViewHolderForAdapterPosition(0).itemView;
        // The first tap only shows the preview; the second sends.
        first.performClick();
        assertEquals(View.VISIBLE, chat.emoticonPreviewLayer.getVisibility());
        first.performClick();
        TestRooms.await("the emoticon at the other user", () -> kim.last("onTextChat") != null);
        // The emoticon goes out as chat text, its title in double parentheses.
        assertTrue(((String) kim.last("onTextChat")[2]).contains("((Circle))"));
        kim.leave();
    }
}
