package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J29: the "all microphones off" custom button asks first; the confirmed action goes to the
 * conference library for every user, and the room's answer switches this user's microphone off.
 * J31: the record button starts and stops the server's recording.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuButtonClickListenerTest {

    @Test
    public void allMicsOffReachesTheLibrary() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        // The user enters with the mic on, as the bottom menu's mic button shows.
        View mic = room.ui.bottomMenu.micButton;
        assertTrue(mic.isSelected() && room.appSettings.isMicOn());

        room.ui.secondaryMenu.customMenu.buttonViews.get(113).performClick();
        LobbyHost.tap(room.getString(R.string.LANG_YES));
        assertFalse(room.appSettings.isMicOn());

        // The user turns the mic on again with its button; the library sends the control back to
        // the room's users, this one included.
        mic.performClick();
        assertTrue(mic.isSelected() && room.appSettings.isMicOn());
        TestRooms.await("the mic control from the room", () -> !room.appSettings.isMicOn());
    }

    /** J31: in a room that allows server recording the server's answers follow the record button. */
    @Test
    public void recordButtonStartsAndStopsTheServerRecording() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R750", "tester", false);
        View record = room.ui.secondaryMenu.customMenu.buttonViews.get(101);

        record.performClick();
        TestRooms.await("the recording's start", () -> room.settings.boardSettings.serverRecordOn);
        assertTrue(record.isSelected());

        record.performClick();
        TestRooms.await("the recording's end", () -> !room.settings.boardSettings.serverRecordOn);
        assertFalse(record.isSelected());
    }

    /**
     * J31: in a room recorded in parts, once the presider starts the meeting (button 12) the room
     * records its first part, which the record button shows while the whole recording stays off.
     */
    @Test
    public void recordedPartShowsOnTheRecordButton() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R700", "tester", true);
        View record = room.ui.secondaryMenu.customMenu.buttonViews.get(101);

        room.ui.secondaryMenu.customMenu.buttonViews.get(12).performClick();
        LobbyHost.tap(room.getString(R.string.LANG_YES));
        TestRooms.await("the first part", record::isSelected);
        assertFalse(room.settings.boardSettings.serverRecordOn);
    }
}
