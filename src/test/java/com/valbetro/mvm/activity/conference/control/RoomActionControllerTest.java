package com.valbetro.mvm.activity.conference.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import kr.co.telbelio.codec.ViewSharer;

/**
 * In a room bridged to an MCU (R910, exclusive mode): the board and then the web view the
 * user turns to go out as video on the share channel (the view's frames reach the RTP engine),
 * and the other users hear each share start (extended command 403); back in video mode the share
 * stops (404). While another user shares, turning to the board asks whether to stop that share.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomActionControllerTest {

    /**
     * Reads the private field mViewSharer by reflection, so renaming that field breaks this test.
     * It is null while nothing is shared.
     */
    private static ViewSharer sharer(A300_ConfRoomActivity room) {
        return ReflectionHelpers.getField(room.mvLib.getRtpManager(), "mViewSharer");
    }

    // The extended commands the other user heard, in order.
    private static long heard(TestRooms.User kim, int command) {
        // Counts are cumulative over the whole test, so each later step waits for the next total:
        // 1, then 2, then 3.
        return kim.heard.stream().filter(call -> call[0].equals("onCmdExtend")
                && ((MvLibExtendMsg) call[1]).mExtCMD == command).count();
    }

    @Test
    public void boardAndWebViewAreSharedAsVideo() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R910", "tester", false);
        TestRooms.User kim = TestRooms.join("R910", "kim", "");
        // Sharing as video is only expected in exclusive mode, so this precondition is checked
        // first.
        assertTrue(room.isExclusiveMode());

        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        assertTrue(room.isSharing);
        ViewSharer board = sharer(room);
        // A non-null mOutData means the board's frames have reached the RTP engine.
        TestRooms.await("the board's frames at the engine", () -> ReflectionHelpers.getField(board, "mOutData") != null);
        TestRooms.await("the share at kim", () -> heard(kim, 403) == 1);
        assertEquals(room.getMyUser().getUserIndex(), ((MvLibExtendMsg) kim.last("onCmdExtend")[1]).mSendUserIndex);

        room.ui.bottomMenu.webModeButton.performClick();
        TestRooms.await("web mode", () -> room.layoutMode == 3);
        // Each mode gets its own sharer: the web view's sharer must replace the board's, not reuse
        // it.
        assertTrue(sharer(room) != null && sharer(room) != board);
        TestRooms.await("the web share at kim", () -> heard(kim, 403) == 2);

        room.ui.bottomMenu.videoModeButton.performClick();
        TestRooms.await("video mode", () -> room.layoutMode == 0);
        assertFalse(room.isSharing);
        assertNull(sharer(room));
        TestRooms.await("the share's end at kim", () -> heard(kim, 404) == 1);

        // Kim shares: the user is shown the shared video and, turning to the board, is asked
        // whether to stop that share; yes shares the board again.
        MvLibExtendMsg share = new MvLibExtendMsg();
        share.mExcept = true;
        share.mRecvType = 65535;
        // The sender is the second user, so the room takes this as someone else's share. Command
        // 403 is the share start counted by heard.
        share.mSendUserIndex = kim.index();
        share.mExtCMD = 403;
        kim.lib.sendCmdExtend(share);
        // Layout mode 6 is the view of the received shared video.
        TestRooms.await("kim's share", () -> room.isRecvVideoShared && room.layoutMode == 6);
        room.ui.bottomMenu.boardModeButton.performClick();
        assertTrue(LobbyHost.dialogText().contains(room.getString(R.string.LANG_MSG_ETC_SHARE_QUESTION)));
        LobbyHost.tap(room.getString(R.string.LANG_YES));
        // The third 403 follows the two earlier shares by this user, since the count never resets.
        TestRooms.await("the board shared again", () -> room.layoutMode == 1 && heard(kim, 403) == 3);
        assertTrue(room.isSharing);
        kim.leave();
    }
}
