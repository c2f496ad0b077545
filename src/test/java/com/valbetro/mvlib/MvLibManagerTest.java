package com.valbetro.mvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvm.activity.TestRooms;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives MvLibManager against the conference library stand-in (ShadowMvLib): the listener the
 * room gives must hear the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MvLibManagerTest {

    /**
     * Each entry is the method name followed by the call's arguments, so index 1 holds the
     * listener's first argument.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private MvLibManager manager;

    @Before
    public void setUp() {
        // Records every listener call as {method name, arguments...}.
        IMvLibListener listener = (IMvLibListener) Proxy.newProxyInstance(IMvLibListener.class.getClassLoader(),
                new Class<?>[]{IMvLibListener.class}, (proxy, method, args) -> {
                    // A proxy passes null args for a method without parameters, so the entry then
                    // holds the name alone.
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null)
                        System.arraycopy(args, 0, call, 1, args.length);
                    calls.add(call);
                    // Returning null only works while every listener method returns void; a
                    // primitive return type would fail on unboxing.
                    return null;
                });
        manager = new MvLibManager(RuntimeEnvironment.getApplication(), listener);
    }

    @After
    public void tearDown() {
        // Runs after every test, including one that failed before joining.
        manager.confEnd();
    }

    // The library answers from its own thread through the main looper.
    private Object[] await(String name) throws InterruptedException {
        // Polls every 10 ms and fails after 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the callbacks queued on the main looper; without this the listener would hear
            // nothing while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            // Returns the first call of that name, so a second call with the same name is never
            // seen here.
            for (Object[] call : calls)
                if (call[0].equals(name))
                    return call;
            if (System.currentTimeMillis() > end)
                fail("listener never got " + name);
            Thread.sleep(10);
        }
    }

    private static JSONObject json(Object data) throws Exception {
        // The listener hands its JSON over as a String; any other type fails here with a
        // ClassCastException.
        return (JSONObject) new JSONParser().parse((String) data);
    }

    private JSONObject enterRoom() throws Exception {
        manager.openConnection(MvLibManager.CLIENT_TYPE_MV_AOS, "cps.example.test", 7000, 74, 4);
        JSONObject opened = json(await("onOpenConnection")[1]);
        assertEquals("true", opened.get("isSuccess"));
        // The spec version 74 passed to openConnection comes back as the string "74".
        assertEquals("74", opened.get("cpsSpecVersion"));

        MvLibJoinParam param = new MvLibJoinParam();
        param.mUserID = "kim";
        param.mUserName = "Kim";
        param.mConfCode = "C100";
        manager.confJoin(param);
        Object[] joined = await("onConfJoin");
        // The first argument is the join's success flag and the second the room's JSON.
        assertEquals(true, joined[1]);
        assertEquals("C100", json(joined[2]).get("confCode"));
        await("onConfReady");
        // The first onInfoRoomUser heard is this user's own entry, as isMyInfo in the test below
        // shows.
        return json(await("onInfoRoomUser")[2]);
    }

    @Test
    public void openConnectionAndJoinEnterTheRoomWithOwnUserAndStartRtp() throws Exception {
        JSONObject me = enterRoom();

        assertEquals("Kim", me.get("userName"));
        assertEquals("kim", me.get("userID"));
        assertEquals("true", me.get("isMyInfo"));
        assertNotNull(manager.getRtpManager());
        assertNotNull(manager.getRtpManager().getVideoMixerSize());
    }

    @Test
    public void textChatReachesTheRoomsOtherUsers() throws Exception {
        JSONObject me = enterRoom();
        TestRooms.User lee = TestRooms.join("C100", "lee", "");

        manager.sendTextChat("hello", 0, "#FF0000");
        TestRooms.await("the chat at the other user", () -> lee.last("onTextChat") != null);

        JSONObject message = json(lee.last("onTextChat")[2]);
        assertEquals("hello", message.get("text"));
        assertEquals("Kim", message.get("name"));
        // The sender's userIndex reaches the other user as user_index.
        assertEquals(me.get("userIndex"), message.get("user_index"));
        // Only the suffix is checked, so the colour may arrive with another prefix than the "#"
        // sent.
        assertTrue(((String) message.get("color")).endsWith("FF0000"));
    }
}
