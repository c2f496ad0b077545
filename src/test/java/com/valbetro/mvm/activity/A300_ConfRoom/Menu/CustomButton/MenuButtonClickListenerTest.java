package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import app.dialog.SelectItem;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/**
 * J29: the "all microphones off" custom button asks first; the confirmed action goes to the
 * conference library for every user, and the room's answer switches this user's microphone off.
 * J31: the record button starts and stops the server's recording. J40: the avatar, sticker and
 * background buttons open pickers whose choice the room takes up.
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

    /** The custom button, tapped as a user can: it is shown (the room's side menu, in landscape) and enabled. */
    private static Dialog tap(A300_ConfRoomActivity room, int button) {
        View view = room.ui.secondaryMenu.customMenu.buttonViews.get(button);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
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

    /** J40: an avatar picked from the avatar button's picker is the user's avatar, as the room hears it. */
    @Test
    @Config(qualifiers = "+land")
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

    /** J40: a sticker picked from the sticker button's picker is the user's sticker. */
    @Test
    @Config(qualifiers = "+land")
    public void pickedStickerIsSet() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R200", "tester", false);
        long green = file(room, "sticker_green.png").getFileId();

        pick(tap(room, 122), item -> item.id == green);
        assertEquals(green, room.appSettings.stickerPageIndex);
        assertTrue(room.ui.secondaryMenu.customMenu.buttonViews.get(122).isSelected());
    }

    /** J40: in a room that blurs backgrounds, the blur level picked from the background button is kept. */
    @Test
    @Config(qualifiers = "+land")
    public void pickedBlurLevelIsSet() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R200", "tester", false);

        pick(tap(room, 123), item -> "40%".equals(item.label));
        assertEquals(40, room.appSettings.hideBlurDensity);
        assertTrue(room.ui.secondaryMenu.customMenu.buttonViews.get(123).isSelected());
    }
}
