package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import app.dialog.SelectItem;

import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.Predicate;

/**
 * The "all microphones off" custom button asks first; the confirmed action goes to the
 * conference library for every user, and the room's answer switches this user's microphone off.
 * The record button starts and stops the server's recording, the voice record button its voice
 * recording.
 * The presider starts, pauses and ends the meeting with buttons 12 and 13 once another user is
 * in the room. Button 114 asks the room's one other user for a camera capture. The avatar,
 * sticker and background buttons open pickers whose choice the room takes up.
 */
@RunWith(RobolectricTestRunner.class)
// A device held sideways shows the room's custom menu beside the video.
@Config(qualifiers = "land")
public class MenuButtonClickListenerTest {

    @Test
    public void allMicsOffReachesTheLibrary() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R710", "tester", false);
        // The user enters with the mic on, as the bottom menu's mic button shows.
        View mic = room.ui.bottomMenu.micButton;
        assertTrue(mic.isSelected() && room.appSettings.isMicOn());

        RoomViews.click(room.ui.secondaryMenu.customMenu.buttonViews.get(113));
        LobbyHost.tap(room.getString(R.string.LANG_YES));
        assertFalse(room.appSettings.isMicOn());

        // The user turns the mic on again with its button; the library sends the control back to
        // the room's users, this one included.
        assertTrue(mic.isShown() && mic.isEnabled());
        mic.performClick();
        assertTrue(mic.isSelected() && room.appSettings.isMicOn());
        TestRooms.await("the mic control from the room", () -> !room.appSettings.isMicOn());
    }

    /** In a room that allows server recording the server's answers follow the record button. */
    @Test
    public void recordButtonStartsAndStopsTheServerRecording() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R750", "tester", false);
        View record = room.ui.secondaryMenu.customMenu.buttonViews.get(101);

        RoomViews.click(record);
        TestRooms.await("the recording's start", () -> room.settings.boardSettings.serverRecordOn);
        assertTrue(record.isSelected());

        RoomViews.click(record);
        TestRooms.await("the recording's end", () -> !room.settings.boardSettings.serverRecordOn);
        assertFalse(record.isSelected());
    }

    /**
     * In a room recorded in parts, once the presider starts the meeting (button 12) the room
     * records its first part, which the record button shows while the whole recording stays off.
     */
    @Test
    public void recordedPartShowsOnTheRecordButton() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R700", "tester", true);
        View record = room.ui.secondaryMenu.customMenu.buttonViews.get(101);
        TestRooms.User kim = TestRooms.join("R700", "kim", "");
        TestRooms.await("the start button enabled", room.ui.secondaryMenu.customMenu.buttonViews.get(12)::isEnabled);

        answerYes(room, 12);
        TestRooms.await("the first part", record::isSelected);
        assertFalse(room.settings.boardSettings.serverRecordOn);
        kim.leave();
    }

    /**
     * Alone in the room the presider can't start the meeting; with another user there button
     * 12 starts it, button 13 pauses it and button 12 ends it, each asked first, and the other user
     * hears each of the server's meeting messages.
     */
    @Test
    public void presiderStartsPausesAndEndsTheMeeting() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R710", "tester", false);
        View start = room.ui.secondaryMenu.customMenu.buttonViews.get(12);
        View pause = room.ui.secondaryMenu.customMenu.buttonViews.get(13);
        assertTrue(start.isShown() && pause.isShown());
        assertFalse(start.isEnabled());

        TestRooms.User kim = TestRooms.join("R710", "kim", "");
        TestRooms.await("the start button enabled", start::isEnabled);
        assertFalse(pause.isEnabled());

        answerYes(room, 12);
        awaitMeetingMessage(kim, 16400);
        TestRooms.await("the pause button enabled", pause::isEnabled);

        answerYes(room, 13);
        awaitMeetingMessage(kim, 16416);
        TestRooms.await("the pause shown", pause::isSelected);

        answerYes(room, 12);
        awaitMeetingMessage(kim, 16450);
        TestRooms.await("the pause button disabled", () -> !pause.isEnabled());
        kim.leave();
    }

    /**
     * Button 114 is enabled while the room holds this user and one other, whom its click asks
     * for a camera capture (extended command 502); a third user disables it.
     */
    @Test
    public void cameraCaptureAsksTheOtherUser() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R710", "tester", false);
        View capture = room.ui.secondaryMenu.customMenu.buttonViews.get(114);
        assertTrue(capture.isShown());
        assertFalse(capture.isEnabled());

        TestRooms.User kim = TestRooms.join("R710", "kim", "");
        TestRooms.await("the capture button enabled", capture::isEnabled);
        RoomViews.click(capture);
        TestRooms.await("kim's capture request", () -> kim.last("onCmdExtend") != null);
        MvLibExtendMsg request = (MvLibExtendMsg) kim.last("onCmdExtend")[1];
        assertEquals(502, request.mExtCMD);
        assertEquals(kim.index(), request.mRecvType);

        TestRooms.User lee = TestRooms.join("R710", "lee", "");
        TestRooms.await("the capture button disabled", () -> !capture.isEnabled());
        lee.leave();
        kim.leave();
    }

    /**
     * In the web class the invite button opens the system's invite page for this user in
     * a web tab, and the quiz button the web server's quiz in a second one.
     */
    @Test
    public void inviteAndQuizButtonsOpenWebTabs() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R300", "tester", false);
        ViewGroup pages = room.findViewById(R.id.conf_web_layout_webview_container);

        RoomViews.click(room.ui.secondaryMenu.customMenu.buttonViews.get(124));
        assertTrue(pages.isShown());
        assertTrue(((WebView) pages.getChildAt(0)).getUrl().startsWith("http://invite.acme.test/invite.do?roomCode=R300&userId=tester&"));
        RoomViews.click(room.ui.secondaryMenu.customMenu.buttonViews.get(125));
        assertTrue(((WebView) pages.getChildAt(1)).getUrl().startsWith(LobbyHost.serverUrl + "/func/simpleQuiz/take.do?"));
    }

    /** Clicks the custom button and "Yes" in the question it asks. */
    private static void answerYes(A300_ConfRoomActivity room, int button) {
        RoomViews.click(room.ui.secondaryMenu.customMenu.buttonViews.get(button));
        LobbyHost.tap(room.getString(R.string.LANG_YES));
    }

    /** Waits until the user's last server message is of the type. */
    private static void awaitMeetingMessage(TestRooms.User user, int messageType) throws InterruptedException {
        TestRooms.await("the server's message " + messageType, () -> {
            Object[] heard = user.last("onExtBodaMessage");
            try {
                return heard != null && new JSONObject((String) ((Map<?, ?>) heard[1]).get("boda_message"))
                        .getInt("messageType") == messageType;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The custom button, tapped as a user can: it is shown (the room's side menu, in landscape) and enabled. */
    private static Dialog tap(A300_ConfRoomActivity room, int button) {
        RoomViews.click(room.ui.secondaryMenu.customMenu.buttonViews.get(button));
        return LobbyHost.dialog();
    }

    /** Taps the picker's cell that shows the item. */
    private static void pick(Dialog picker, Predicate<SelectItem> item) throws Exception {
        GridView grid = picker.findViewById(R.id.dialog_select_image_lv);
        TestRooms.await("the picker's cells", () -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (item.test((SelectItem) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i))) {
                assertTrue(grid.getChildAt(i).isShown());
                grid.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("the picker shows no such item");
    }

    /** The room's file of that name, once the room has listed it. */
    private static FileItem file(A300_ConfRoomActivity room, String name) throws Exception {
        TestRooms.await("the room's file " + name, () -> room.pageManager.allFiles.size() > 0);
        for (int i = 0; i < room.pageManager.allFiles.size(); i++)
            if (name.equals(room.pageManager.allFiles.valueAt(i).orgFileName))
                return room.pageManager.allFiles.valueAt(i);
        throw new AssertionError("no room file " + name);
    }

    /** An avatar picked from the avatar button's picker is the user's avatar, as the room hears it. */
    @Test
    public void pickedAvatarReachesTheRoom() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R200", "tester", false);
        TestRooms.User kim = TestRooms.join("R200", "kim", "");
        long purple = file(room, "avatar_purple.png").getFileId();

        pick(tap(room, 121), item -> item.id == purple);
        TestRooms.await("the avatar at kim", () -> kim.heard.stream().anyMatch(call -> call[0].equals("onUserOption")
                && (int) call[1] == room.getMyUser().getUserIndex() && (int) call[2] == 16512 && (long) call[3] == purple));
        assertTrue(room.getMyUser().isAvatarOn());
        assertTrue(room.ui.secondaryMenu.customMenu.buttonViews.get(121).isSelected());
        kim.leave();
    }

    /** A sticker picked from the sticker button's picker is the user's sticker. */
    @Test
    public void pickedStickerIsSet() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R200", "tester", false);
        long green = file(room, "sticker_green.png").getFileId();

        pick(tap(room, 122), item -> item.id == green);
        assertEquals(green, room.appSettings.stickerPageIndex);
        assertTrue(room.ui.secondaryMenu.customMenu.buttonViews.get(122).isSelected());
    }

    /** In a room that blurs backgrounds, the blur level picked from the background button is kept. */
    @Test
    public void pickedBlurLevelIsSet() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R200", "tester", false);

        pick(tap(room, 123), item -> "40%".equals(item.label));
        assertEquals(40, room.appSettings.hideBlurDensity);
        assertTrue(room.ui.secondaryMenu.customMenu.buttonViews.get(123).isSelected());
    }

    /**
     * The voice record button (in landscape, where the room shows its custom buttons) starts
     * the server's voice recording, which the room hears of, and stops it.
     */
    @Test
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
