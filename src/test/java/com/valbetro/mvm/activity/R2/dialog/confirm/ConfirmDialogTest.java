package com.valbetro.mvm.activity.R2.dialog.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Waiting room R820, presided by kim. As its presider (the app's user), kim
 * lets a waiting second user in face to face: "Approve entry" in the user's menu opens the
 * confirmation dialog, whose accept button lets the user in; kim answers a user's request in the
 * question it opens. As a joiner, the app's user waits in
 * the dialog and asks the presider (a second client, who accepts through the library) with its
 * request button.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private A300_ConfRoomActivity room;
    private TestRooms.User lee;

    // Leaving the room releases the shared library session for the next test.
    @After
    public void leaveRoom() {
        // In the joiner tests this second client has joined as kim, the presider.
        lee.leave();
        room.finish();
    }

    @Test
    public void presiderLetsTheWaitingUserInFaceToFace() throws Exception {
        room = TestRooms.enter("R820", "kim", false);
        lee = TestRooms.join("R820", "lee", "");
        int index = lee.index();
        // Waits for the user to appear in the list before looking it up.
        TestRooms.await("the waiting user", () -> room.roomManager.participants.findByIndex(index) != null);
        ConfUser waiting = room.roomManager.participants.findByIndex(index);
        // In R820 a new user starts out not let in.
        assertFalse(waiting.isAccepted());

        RoomViews.longClick(RoomViews.userRow(room, waiting));
        RoomViews.choose(room.ui.seatContextMenu.menu, room.getString(R.string.LANG_MENU_CONFIRM_JOIN));
        ConfirmDialog dialog = room.ui.joinConfirmDialog;
        assertTrue(dialog.isShowing());
        // Opened from the user's menu, the dialog is in face-to-face mode, and the waiting user
        // hears it.
        assertEquals(ConfirmDialog.JoinMode.PRESIDER_F2F, dialog.mode);
        TestRooms.await("face to face at the user", () -> lee.last("onJoinConfirmFace2Face") != null);

        assertEquals(View.VISIBLE, dialog.buttonBinding.acceptText.getVisibility());
        dialog.buttonBinding.acceptText.performClick();
        TestRooms.await("the acceptance at the user", () -> lee.last("onJoinConfirmAccept") != null);
        // Accepting closes the dialog.
        assertFalse(dialog.isShowing());
        TestRooms.await("the user let in", () -> room.roomManager.participants.findByIndex(index).isAccepted());
    }

    /**
     * A waiting user's request reaches the presider's join request question: Cancel rejects the
     * user, and OK, to a second request, lets the user in.
     */
    @Test
    public void presiderAnswersTheRequestInItsQuestion() throws Exception {
        room = TestRooms.enter("R820", "kim", false);
        lee = TestRooms.join("R820", "lee", "");
        // The request is addressed to the presider's user index, in an array.
        int[] presider = {room.getMyUser().getUserIndex()};
        int index = lee.index();
        String question = room.getString(R.string.LANG_JOIN_REQUEST_NOTIFY_MSG);
        lee.lib.sendJoinConfirmRequest(presider);
        // The question comes up as a dialog outside the room, found by its text and answered by
        // its button's text.
        TestRooms.await("the request", () -> LobbyHost.dialogText().contains(question));
        LobbyHost.tap(room.getString(R.string.LANG_CANCEL));
        TestRooms.await("the rejection at the user", () -> lee.last("onJoinConfirmReject") != null);
        // Cancel sends a rejection and no acceptance.
        assertNull(lee.last("onJoinConfirmAccept"));

        // A rejected user can ask again, and that request reaches the presider too.
        lee.lib.sendJoinConfirmRequest(presider);
        TestRooms.await("the second request", () -> LobbyHost.dialogText().contains(question));
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        TestRooms.await("the acceptance at the user", () -> lee.last("onJoinConfirmAccept") != null);
        TestRooms.await("the user let in", () -> room.roomManager.participants.findByIndex(index).isAccepted());
    }

    @Test
    public void joinerAsksFromTheWaitingDialog() throws Exception {
        // The second client joins as kim, the presider, before the app's user opens the room as
        // lee.
        lee = TestRooms.join("R820", "kim", "");
        room = TestRooms.open("R820", "lee", false).get();
        ConfirmDialog dialog = room.ui.attenderDialog;
        TestRooms.await("the waiting dialog", dialog::isShowing);
        assertEquals(ConfirmDialog.JoinMode.ATTENDER_DEFER, dialog.mode);
        // The request button starts enabled.
        assertTrue(dialog.buttonBinding.joinConfirmRequestText.isEnabled());

        dialog.buttonBinding.joinConfirmRequestText.performClick();
        TestRooms.await("the request at the presider", () -> lee.last("onJoinConfirmRequest") != null);
        // After one request it is disabled, so the dialog sends no second one.
        assertFalse(dialog.buttonBinding.joinConfirmRequestText.isEnabled());

        // kim accepts through the library with the app's user's index.
        lee.lib.sendJoinConfirmAccept(new int[]{room.getMyUser().getUserIndex()});
        TestRooms.await("the entry", () -> !dialog.isShowing());
        assertTrue(room.getMyUser().isAccepted());
    }

    /**
     * A waiting room that asks for the joiner's video (R840: CONF_JOIN_CONFIRM_VIDEO_CAPTURE, two
     * captures 300 ms apart): the waiting dialog's capture button uploads each capture to the
     * room's web server as the JPEG of the joiner's video frame, then asks the presider.
     */
    @Test
    public void joinerSendsCapturesWithTheRequest() throws Exception {
        lee = TestRooms.join("R840", "kim", "");
        room = TestRooms.open("R840", "lee", false).get();
        ConfirmDialog dialog = room.ui.attenderDialog;
        TestRooms.await("the waiting dialog", dialog::isShowing);
        assertEquals(View.VISIBLE, dialog.buttonBinding.captureSendText.getVisibility());

        dialog.buttonBinding.captureSendText.performClick();
        TestRooms.await("the request at the presider", () -> lee.last("onJoinConfirmRequest") != null);
        // Uploads land under attachment/ and the room code in the server's upload folder, one file
        // per capture.
        File[] uploads = new File(LobbyHost.server.getUploadDir(), "attachment/" + room.webParams.getRoomCode()).listFiles();
        assertEquals(2, uploads.length);
        for (File upload : uploads) {
            byte[] jpeg = Files.readAllBytes(upload.toPath());
            // Every JPEG starts with the bytes FF D8; the file name is the failure message.
            assertTrue(upload.getName(), jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        }
        // The capture button goes away once the captures are sent.
        assertEquals(View.GONE, dialog.buttonBinding.captureSendText.getVisibility());
    }
}
