package com.valbetro.mvm.activity.R2.message;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.core.AppConfig;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A room's alert settings (ROOM_BODA_MESSAGE_ALARM) give a server message type whose own bits
 * name no alert its alert: the presider starts the meeting from custom button 12 (enabled once
 * another user is in the room), and the server's "meeting started" message (16400) shows as the
 * dialog the room configured.
 */
@RunWith(RobolectricTestRunner.class)
// A device held sideways shows the room's custom menu beside the video.
@Config(qualifiers = "land")
public class MessageAlertManagerTest {

    @Test
    public void serverMessageShowsTheRoomsAlert() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R710", "tester", false);

        // Button 12 stays disabled while the tester is alone, so a second user has to be in the
        // room before it can be clicked.
        TestRooms.User kim = TestRooms.join("R710", "kim", "");
        View start = room.ui.secondaryMenu.customMenu.buttonViews.get(12);
        TestRooms.await("the start button enabled", start::isEnabled);

        RoomViews.click(start);
        // Starting the meeting asks for confirmation first; only after the yes does the server's
        // message 16400 come.
        LobbyHost.tap(room.getString(R.string.LANG_YES));

        // The server's message arrives on the library's thread, so the test waits for the dialog
        // rather than expecting it at once.
        TestRooms.await("the server's message", () -> ShadowDialog.getLatestDialog() instanceof MessageBoxDialog);
        MessageBoxDialog alert = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_6), alert.messageText.getText().toString());
        assertEquals(2, AppConfig.lastErrorCode);
        // Kim hangs up and closes its connection; an assertion that fails above skips this.
        kim.leave();
    }
}
