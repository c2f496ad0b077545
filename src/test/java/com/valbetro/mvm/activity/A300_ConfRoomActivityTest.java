package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.core.AppConfig;

import app.conf.user.ConfUser;
import app.model.UserRole;

import kr.bodanote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The conference room entered from the start with a scheme link, through the conference library
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class A300_ConfRoomActivityTest {

    /**
     * Kept so tearDown can destroy the activity. Tests that enter through LobbyHost take it from
     * LobbyHost.controllers.
     */
    private ActivityController<A300_ConfRoomActivity> controller;

    // Leaving the room releases the shared library session for the next test.
    @After
    public void tearDown() {
        // Nothing to do when no room was entered or the room already went through destroy.
        if (controller != null && !controller.get().isDestroyed()) {
            // The lifecycle steps are taken in the device's order.
            controller.pause().stop().destroy();
        }
    }

    private A300_ConfRoomActivity enterRoom(String room, String userId, boolean opener) throws InterruptedException {
        controller = TestRooms.open(room, userId, opener);
        return controller.get();
    }

    /** A link that joins the room enters it with the client's own user listed, as its presider. */
    @Test
    public void schemeJoinEntersRoomWithOwnUser() throws Exception {
        // Opener false makes the link a join rather than an open.
        A300_ConfRoomActivity room = enterRoom(TestRooms.ROOM, "tester", false);

        ConfUser me = room.getMyUser();
        assertNotNull(me);
        assertEquals("tester", me.getUserId());
        assertTrue(room.roomSession.isConfReady);
        assertTrue(room.roomManager.participants.getUsers().contains(me));
        // The room's first user presides, with every right (16391: share documents).
        assertEquals(UserRole.진행자, room.roomManager.getRoleOfUser(me));
        assertTrue(room.roomManager.hasPermission(16391));
    }

    /** A link that opens a room creates it, reports it to the web server and enters it as its presider. */
    @Test
    public void openedRoomComesToReady() throws Exception {
        A300_ConfRoomActivity room = enterRoom("R200", "lee", true);

        // A room this link opens has openType 0; the guest link below gives 1.
        assertEquals(0, room.openType);
        assertTrue(room.roomSession.isJoined);
        assertTrue(room.roomManager.isHost());
        assertEquals("lee", room.guestManager.presenterId);
    }

    /**
     * A guest's link (command=confJoinGuest), whose user belongs to no group (an empty group code),
     * joins the room as a guest, as a join link does.
     */
    @Test
    public void guestLinkJoinsTheRoom() throws Exception {
        TestRooms.serve();
        // Both replacements rely on the link holding exactly "command=join" and "userInfo=1001|".
        // If the text differs, the link stays a plain join.
        TestRooms.relaunch(TestRooms.link(TestRooms.ROOM, "guest", false)
                .replace("command=join", "command=confJoinGuest").replace("userInfo=1001|", "userInfo=|"));
        // Entered through the host, so the controller for tearDown comes from there.
        controller = TestRooms.entered();
        A300_ConfRoomActivity room = controller.get();

        assertEquals(1, room.openType);
        assertEquals(1, room.webParams.getIsGuest());
        assertEquals("guest", room.getMyUser().getUserId());
    }

    /**
     * A second user who enters is listed with the name the server knows; the leave
     * button's question keeps this user in the room with Cancel and leaves it with OK, which the
     * other user hears.
     */
    @Test
    public void secondUserArrivesAndHearsTheLeave() throws Exception {
        A300_ConfRoomActivity room = enterRoom(TestRooms.ROOM, "tester", false);
        // Read before the leave, because the other user's quit event is checked against it.
        int mine = room.getMyUser().getUserIndex();

        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        TestRooms.await("the second user", () -> room.roomManager.participants.getCount() == 2);
        assertEquals("Kim", room.roomManager.participants.findByIndex(kim.index()).getUserName());

        room.ui.topMenu.leaveButton.performClick();
        LobbyHost.tap(room.getString(R.string.LANG_CANCEL));
        RoomViews.idle();
        // Cancel keeps this user in the room, and the other user hears nothing.
        assertFalse(room.isFinishing());
        assertNull(kim.last("onQuitRoomUser"));

        room.ui.topMenu.leaveButton.performClick();
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        TestRooms.await("the leave at the other user", () -> kim.last("onQuitRoomUser") != null);
        assertTrue(room.isFinishing());
        // The second value of the quit event is the leaving user's index.
        assertEquals(mine, kim.last("onQuitRoomUser")[1]);
        kim.leave();
    }

    /**
     * The user's ID is in the room from another session (error 1102): Cancel in the question
     * leaves, and on a second try OK logs in, putting the other session out.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void sameUserElsewhereIsPutOutWithOk() throws Exception {
        // The same ID is already in the room before this client starts, which brings up the error
        // 1102 question.
        TestRooms.User elsewhere = TestRooms.join(TestRooms.ROOM, "tester", "");
        TestRooms.start(TestRooms.ROOM, "tester", false);
        String question = RuntimeEnvironment.getApplication().getString(R.string.LANG_MSG_FORCE_LOGIN);
        assertTrue("the question", LobbyHost.runUntil(() -> LobbyHost.dialogText().contains(question), 20000));
        // This room was started by the host, not by enterRoom, so it is found as the top activity.
        A300_ConfRoomActivity refused = (A300_ConfRoomActivity) LobbyHost.top();
        LobbyHost.tap(refused.getString(R.string.LANG_CANCEL));
        TestRooms.await("the leave", refused::isFinishing);
        // Cancel must not put the other session out.
        assertNull(elsewhere.last("onConfBanish"));

        TestRooms.relaunch(TestRooms.ROOM, "tester", false);
        assertTrue("the question again", LobbyHost.runUntil(() -> LobbyHost.dialogText().contains(question), 20000));
        A300_ConfRoomActivity room = (A300_ConfRoomActivity) LobbyHost.top();
        // The controller for tearDown comes from the host, because this room was launched there.
        controller = (ActivityController<A300_ConfRoomActivity>) LobbyHost.controllers.get(room);
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        TestRooms.await("the other session put out", () -> elsewhere.last("onConfBanish") != null);
        TestRooms.await("the entry", () -> room.roomSession.isConfReady);
    }

    /**
     * A user who turned the sound off with the bottom menu's speaker button and left is
     * asked on the next entry, and OK turns the sound on.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void soundTurnedOffIsTurnedOnWithOkOnTheNextEntry() throws Exception {
        A300_ConfRoomActivity room = enterRoom(TestRooms.ROOM, "tester", false);
        View speaker = room.ui.bottomMenu.speakerButton;
        // The speaker starts on, shown as selected.
        assertTrue(speaker.isShown() && speaker.isEnabled() && speaker.isSelected());
        speaker.performClick();
        // The click saves the setting, and the next entry reads it to decide whether to ask.
        assertFalse(room.appSettings.isSpeakerOn());
        room.ui.topMenu.leaveButton.performClick();
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        TestRooms.await("the leave", room::isFinishing);

        // The question appears only because the setting stayed off across the leave.
        TestRooms.relaunch(TestRooms.ROOM, "tester", false);
        String question = room.getString(R.string.LANG_MSG_TURN_ON_SPEAKER);
        assertTrue("the question", LobbyHost.runUntil(() -> LobbyHost.dialogText().contains(question), 20000));
        A300_ConfRoomActivity again = (A300_ConfRoomActivity) LobbyHost.top();
        controller = (ActivityController<A300_ConfRoomActivity>) LobbyHost.controllers.get(again);
        LobbyHost.tap(again.getString(R.string.LANG_OK));
        assertTrue(again.appSettings.isSpeakerOn());
        assertTrue(again.ui.bottomMenu.speakerButton.isSelected());
    }

    /** A view mode sent from the bottom menu comes back from the server and switches the room's layers. */
    @Test
    public void viewModeFromServerSwitchesToBoard() throws Exception {
        A300_ConfRoomActivity room = enterRoom(TestRooms.ROOM, "tester", false);

        // Only the server's echo changes layoutMode, so the change is awaited.
        room.ui.bottomMenu.sendViewMode(1);
        TestRooms.await("view mode 1", () -> room.layoutMode == 1);

        assertEquals(View.VISIBLE, room.ui.canvasLayer.getVisibility());
        assertEquals(View.GONE, room.ui.videoLayer.getVisibility());
    }

    /** A banish from the server ends the session and leaves the room once the notice is confirmed. */
    @Test
    public void banishEndsTheConference() throws Exception {
        A300_ConfRoomActivity room = enterRoom(TestRooms.ROOM, "tester", false);

        // The banish is sent through the room's own library for this user's index.
        room.mvLib.sendConfBanish(room.getMyUser().getUserIndex());
        TestRooms.await("banish", () -> room.roomSession.isBanished);

        assertTrue(room.roomSession.isBanished);
        // The banish must also release the library session, not only mark the room.
        assertTrue(app.media.MvLibSession.isReleased());
    }

    /**
     * The company of the room's server has a skin: the room fetches the skin's list and its
     * video logo, which keeps it, and a video cell without a user shows the logo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skinLogoShownInEmptyVideoCells() throws Exception {
        A300_ConfRoomActivity room = enterRoom(TestRooms.ROOM, "tester", false);

        // The skin's logo is fetched asynchronously. A cell counts only when it is shown and its
        // logo's corner pixel has the color the test expects.
        TestRooms.await("the skin's video logo", () -> room.ui.videoGrid.cells.values().stream().anyMatch(cell -> {
            Drawable logo = ((ImageView) cell.layout.findViewById(R.id.statusbar_bg_iv)).getDrawable();
            return cell.layout.isShown() && logo instanceof BitmapDrawable
                    && ((BitmapDrawable) logo).getBitmap().getPixel(0, 0) == 0xFFFFD600;
        }));
        // The logo files are kept under skinPath + "logo" after the fetch.
        assertTrue(new File(AppConfig.skinPath + "logo", "SKIN_VER.ini").isFile());
        assertTrue(new File(AppConfig.skinPath + "logo", "video_250.png").isFile());
    }
}
