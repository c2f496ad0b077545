package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.web.params.ReqParamParser;
import com.valbetro.mvm.activity.web.params.WebParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * J11/J13: a scheme command enters the conference room through the conference library stand-in,
 * and the room gets ready with the client's own user listed.
 */
@RunWith(RobolectricTestRunner.class)
public class A300_ConfRoomActivityTest {

    // The library answers from its own thread through the main looper.
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("room never got " + what);
            Thread.sleep(10);
        }
    }

    @Test
    public void schemeJoinEntersRoomWithOwnUser() throws Exception {
        // What BaseLobbyActivity.handleSchemeLogin parses before openConfRoom starts the room: the
        // room reads the last request, openConfRoom puts no extras.
        WebParam param = ReqParamParser.getInstance().parseRequest(
                "command=join&serverInfo=cps.example.test|7000&joinInfo=4321|1|0|"
                        + "&userInfo=10|0|0|tester|secret|Tester|company");
        assertEquals("", param.getErrMsg() == null ? "" : param.getErrMsg());

        A300_ConfRoomActivity room = Robolectric.buildActivity(A300_ConfRoomActivity.class).setup().get();

        await("conf ready", () -> room.roomSession != null && room.roomSession.isConfReady);
        await("entry", () -> room.roomSession.active);

        ConfUser me = room.getMyUser();
        assertNotNull(me);
        assertEquals("tester", me.getUserId());
        assertTrue(room.roomManager.participants.getUsers().contains(me));
        assertTrue(room.userListAdapter.getChildrenCount(0) > 0);
    }
}
