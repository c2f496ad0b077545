package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.conf.user.ConfUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The conference room opened from a scheme command, through the conference library stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class A300_ConfRoomActivityTest {

    private ActivityController<A300_ConfRoomActivity> controller;

    // Leaving the room releases the shared library session for the next test.
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private A300_ConfRoomActivity enterRoom() throws InterruptedException {
        controller = TestRooms.open();
        return controller.get();
    }

    /** J11/J13: the room connects, joins and gets ready with the client's own user listed. */
    @Test
    public void schemeJoinEntersRoomWithOwnUser() throws Exception {
        A300_ConfRoomActivity room = enterRoom();

        ConfUser me = room.getMyUser();
        assertNotNull(me);
        assertEquals("tester", me.getUserId());
        assertTrue(room.roomSession.isConfReady);
        assertTrue(room.roomManager.participants.getUsers().contains(me));
        // The rights the server gave the user on entry apply (16391: share documents).
        assertTrue(room.roomManager.hasPermission(16391));
    }

    /** J35: a view mode sent from the bottom menu comes back from the server and switches the room's layers. */
    @Test
    public void viewModeFromServerSwitchesToBoard() throws Exception {
        A300_ConfRoomActivity room = enterRoom();

        room.ui.bottomMenu.sendViewMode(1);
        TestRooms.await("view mode 1", () -> room.layoutMode == 1);

        assertEquals(View.VISIBLE, room.ui.canvasLayer.getVisibility());
        assertEquals(View.GONE, room.ui.videoLayer.getVisibility());
    }

    /** J15: a banish from the server ends the session and leaves the room once the notice is confirmed. */
    @Test
    public void banishEndsTheConference() throws Exception {
        A300_ConfRoomActivity room = enterRoom();

        room.mvLib.sendConfBanish(room.getMyUser().getUserIndex());
        TestRooms.await("banish", () -> room.roomSession.isBanished);

        assertTrue(room.roomSession.isBanished);
        assertTrue(app.media.MvLibSession.isReleased());
    }
}
