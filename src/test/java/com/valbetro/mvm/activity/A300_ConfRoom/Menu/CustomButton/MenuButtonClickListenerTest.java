package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J29: the "all microphones off" custom button asks first; the confirmed action goes to the
 * conference library for every user, and the room's answer switches this user's microphone off.
 * J31: the record button starts and stops the server's recording, the voice record button its voice
 * recording.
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
        Dialog confirm = ShadowDialog.getLatestDialog();
        // "Yes" is the second horizontal button.
        confirm.findViewById(R.id.dialog_custom_hor_btn2).performClick();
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
        // "Yes" is the second horizontal button.
        LobbyHost.dialog().findViewById(R.id.dialog_custom_hor_btn2).performClick();
        TestRooms.await("the first part", record::isSelected);
        assertFalse(room.settings.boardSettings.serverRecordOn);
    }

    /**
     * J31: the voice record button (in landscape, where the room shows its custom buttons) starts
     * the server's voice recording, which the room hears of, and stops it.
     */
    @Test
    @Config(qualifiers = "land")
    public void voiceRecordButtonStartsAndStopsTheVoiceRecording() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R770", "tester", false);
        TestRooms.User kim = TestRooms.join("R770", "kim", "");
        View voice = room.ui.secondaryMenu.customMenu.buttonViews.get(141);
        assertTrue(voice.isShown() && voice.isEnabled());

        voice.performClick();
        assertTrue(voice.isSelected());
        TestRooms.await("the recording's start", () -> recording(kim, "1"));

        voice.performClick();
        assertFalse(voice.isSelected());
        TestRooms.await("the recording's end", () -> recording(kim, "0"));
    }

    private static boolean recording(TestRooms.User user, String isStart) {
        Object[] record = user.last("onConfServerRecord");
        try {
            return record != null && new JSONObject((String) record[1]).getString("isStart").equals(isStart);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
