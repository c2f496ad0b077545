package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valbetro.mvm.activity.web.params.ReqParamParser;
import com.valbetro.mvm.activity.web.params.WebParam;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper (not a test): enters a conference room through a scheme join, against the
 * conference library stand-in, and waits on what the library answers from its own thread.
 */
public final class TestRooms {

    private TestRooms() {
    }

    /**
     * Runs the main looper, its clock moving with real time (the room posts delayed work, e.g.
     * closing the connecting dialog after the entry), until done or 10 s.
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) fail("room never got " + what);
            Thread.sleep(10);
        }
    }

    /**
     * The library session is process-wide: one that an earlier test left open belongs to that
     * test's (reset) Android environment, so a new room must not reuse it.
     */
    public static void dropEarlierSession() {
        org.robolectric.util.ReflectionHelpers.setStaticField(app.media.MvLibSession.class, "instance", null);
    }

    /**
     * Opens a room through a scheme join, as BaseLobbyActivity.openConfRoom leaves it (no extras),
     * and waits until the client has entered it as its only (and so fully entitled) user.
     */
    public static ActivityController<A300_ConfRoomActivity> open() throws InterruptedException {
        dropEarlierSession();
        WebParam param = ReqParamParser.getInstance().parseRequest(
                "command=join&serverInfo=cps.example.test|7000&joinInfo=4321|1|0|"
                        + "&userInfo=10|0|0|tester|secret|Tester|company");
        assertEquals("", param.getErrMsg() == null ? "" : param.getErrMsg());
        ActivityController<A300_ConfRoomActivity> controller = Robolectric.buildActivity(A300_ConfRoomActivity.class).setup();
        A300_ConfRoomActivity room = controller.get();
        await("conf ready", () -> room.roomSession != null && room.roomSession.isConfReady);
        await("entry", () -> room.roomSession.active);
        return controller;
    }

    /** A room the client has entered, with what the entry leaves for later done. */
    public static A300_ConfRoomActivity enter() throws InterruptedException {
        A300_ConfRoomActivity room = open().get();
        // The connecting dialog closes 1.5 s on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return room;
    }
}
