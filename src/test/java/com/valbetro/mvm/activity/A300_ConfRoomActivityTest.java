package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.web.params.ReqParamParser;
import com.valbetro.mvm.activity.web.params.WebParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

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

    // The library answers from its own thread through the main looper.
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("room never got " + what);
            Thread.sleep(10);
        }
    }

    /** What BaseLobbyActivity.handleSchemeLogin parses before openConfRoom starts the room (no extras). */
    private A300_ConfRoomActivity enterRoom() throws InterruptedException {
        WebParam param = ReqParamParser.getInstance().parseRequest(
                "command=join&serverInfo=cps.example.test|7000&joinInfo=4321|1|0|"
                        + "&userInfo=10|0|0|tester|secret|Tester|company");
        assertTrue(param.getErrMsg() == null || param.getErrMsg().isEmpty());
        com.valbetro.mvm.activity.TestRooms.dropEarlierSession();
        controller = Robolectric.buildActivity(A300_ConfRoomActivity.class).setup();
        A300_ConfRoomActivity room = controller.get();
        await("entry", () -> room.roomSession != null && room.roomSession.active);
        return room;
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
        await("view mode 1", () -> room.layoutMode == 1);

        assertEquals(View.VISIBLE, room.ui.canvasLayer.getVisibility());
        assertEquals(View.GONE, room.ui.videoLayer.getVisibility());
    }

    /** J15: a banish from the server ends the session and leaves the room once the notice is confirmed. */
    @Test
    public void banishEndsTheConference() throws Exception {
        A300_ConfRoomActivity room = enterRoom();

        room.mvLib.sendConfBanish(room.getMyUser().getUserIndex());
        await("banish", () -> room.roomSession.isBanished);

        assertTrue(room.roomSession.isBanished);
        assertTrue(app.media.MvLibSession.isReleased());
    }
}
