package com.valbetro.mvm.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.Picker;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A video picked from the media mode's open menu is shared as the room's media stream; its
 * player pauses, moves on and stops it, and the other user hears each change; a second video
 * shared after it replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePathUtilsTest {

    // A video of the device (an MP4 file), as the picker hands it on.
    private static File video(String name) throws Exception {
        File file = new File(Files.createTempDirectory("videos").toFile(), name);
        // The video must exist under /media/ on the test classpath. A missing resource gives a
        // null stream, and Files.copy then throws.
        try (InputStream in = FilePathUtilsTest.class.getResourceAsStream("/media/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    // The media button in media mode opens the share menu; its video item asks for a file.
    private static void openVideo(A300_ConfRoomActivity room, File video) {
        // The test is already in media mode here, where the same button opens the share menu
        // instead of switching modes.
        room.ui.bottomMenu.mediaModeButton.performClick();
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_MENU_MEDIA));
        Picker.pick(room, video);
    }

    // Whether the last media share info the other user heard has the play state.
    private static boolean heard(TestRooms.User kim, int playState) {
        Object[] heard = kim.last("onMediaShareInfo");
        // Matches the JSON text as it stands, with no space after the colon.
        return heard != null && ((String) heard[2]).contains("\"playState\":" + playState);
    }

    @Test
    public void pickedVideoIsSharedPausedMovedAndStopped() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R900", "tester", false);
        TestRooms.User kim = TestRooms.join("R900", "kim", "");
        room.ui.bottomMenu.mediaModeButton.performClick();
        TestRooms.await("media mode", () -> room.layoutMode == 2);

        openVideo(room, video("lecture.mp4"));
        // Media share state 2 is playing and 1 is paused.
        TestRooms.await("the shared video", () -> room.mediaShareState == 2);
        assertEquals(room.getMyUser().getUserIndex(), room.mediaShareInfo.userIndex);
        assertEquals(30, room.mediaShareInfo.totalPlayTime);
        assertEquals("lecture.mp4", room.ui.fileNameText.getText().toString());
        TestRooms.await("the video at kim", () -> heard(kim, 2));

        room.ui.mediaPlayBtn.performClick();
        TestRooms.await("the pause", () -> room.mediaShareState == 1);
        // From the paused start, fast forward moves the play time to 10, and the seek bar must
        // follow.
        room.findViewById(R.id.mediashare_btn_fastforword).performClick();
        TestRooms.await("the move", () -> room.mediaShareInfo.currentPlayTime == 10);
        assertEquals(10, room.ui.mediaSeekBar.getProgress());
        room.ui.mediaPlayBtn.performClick();
        TestRooms.await("the play", () -> room.mediaShareState == 2);
        // The play button is selected while the video plays.
        assertTrue(room.ui.mediaPlayBtn.isSelected());

        room.findViewById(R.id.mediashare_btn_stop).performClick();
        // Stop is only seen as playState 0 at the other user.
        TestRooms.await("the stop at kim", () -> heard(kim, 0));

        openVideo(room, video("intro.mp4"));
        TestRooms.await("the second video", () -> room.mediaShareState == 2 && room.mediaShareInfo.totalPlayTime == 12);
        assertEquals("intro.mp4", room.ui.fileNameText.getText().toString());
        kim.leave();
    }
}
