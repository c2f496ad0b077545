package com.valbetro.mvm.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.conf.quality.AppSettings;

import com.valbetro.module.MainActivity;
import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper (not a test): enters a conference room from the program's start (the launcher
 * activity with a scheme link, against the stand-in web server and the conference library
 * stand-in), brings other users into a room as clients of the library of their own, and waits on
 * what the library answers from its own thread.
 */
public final class TestRooms {

    /** The room open() and enter() join: not in the stand-in's room table, so its first user presides. */
    public static final String ROOM = "4321";

    private TestRooms() {
    }

    /**
     * Runs the main looper, its clock moving with real time (the room posts delayed work, e.g.
     * closing the connecting dialog after the entry), until done or 10 s.
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The limit is 10 s of real time; the looper's clock moves 10 ms per step, close to the
        // real time with the 10 ms sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Work the library posts from its own thread runs here; the sleep gives that thread
            // time between steps.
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

    /** Joins room ROOM as user "tester" from the start, as its first (presiding) user. */
    public static ActivityController<A300_ConfRoomActivity> open() throws InterruptedException {
        return open(ROOM, "tester", false);
    }

    /**
     * Starts the app from its launcher with a scheme link that opens the room (command=open: the
     * user presides over it) or joins it as the user (named as the ID, capitalised), with the
     * stand-in web server set as the app's server, and waits until the client has entered it.
     */
    public static ActivityController<A300_ConfRoomActivity> open(String room, String userId, boolean opener, String... confInfoEx) throws InterruptedException {
        start(room, userId, opener, confInfoEx);
        return entered();
    }

    /** Waits until the client has entered the room that the launcher's link opens. */
    public static ActivityController<A300_ConfRoomActivity> entered() {
        // Entered means the room activity is on top with an active session; waits up to 20 s.
        LobbyHost.runUntil(() -> LobbyHost.top() instanceof A300_ConfRoomActivity
                && ((A300_ConfRoomActivity) LobbyHost.top()).roomSession != null
                && ((A300_ConfRoomActivity) LobbyHost.top()).roomSession.active, 20000);
        // Checked again, as runUntil returns after 20 s whether or not the room came.
        assertTrue("the room was not entered", LobbyHost.top() instanceof A300_ConfRoomActivity
                && ((A300_ConfRoomActivity) LobbyHost.top()).roomSession.active);
        // LobbyHost keeps the controller of each activity it started, keyed by the activity.
        @SuppressWarnings("unchecked")
        ActivityController<A300_ConfRoomActivity> controller =
                (ActivityController<A300_ConfRoomActivity>) LobbyHost.controllers.get(LobbyHost.top());
        return controller;
    }

    /** Starts the app afresh from its launcher with the link, as open() does, without waiting for the entry. */
    public static void start(String room, String userId, boolean opener, String... confInfoEx) {
        serve();
        relaunch(room, userId, opener, confInfoEx);
    }

    /** Starts the stand-in web server afresh and sets it as the app's server. */
    public static void serve() {
        try {
            // A server left running by an earlier test is stopped before a new one starts.
            LobbyHost.stop();
            LobbyHost.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.webServerInputUrl = LobbyHost.serverUrl;
        settings.webServerCompanyId = "acme";
        // Saved, so the app started afterwards reads this server and company.
        settings.saveAll();
    }

    /** Starts the app's launcher with the link again in a new process: what the app has saved stays. */
    public static void relaunch(String room, String userId, boolean opener, String... confInfoEx) {
        relaunch(link(room, userId, opener, confInfoEx));
    }

    /** Starts the app's launcher with the given scheme link in a new process. */
    public static void relaunch(String link) {
        // The earlier session has to be gone before the new process, or the new room would reuse
        // it.
        dropEarlierSession();
        LobbyHost.newProcess();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The link replaces the launcher's intent but keeps its component, so the launcher
        // activity takes it.
        launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setComponent(launch.getComponent());
        LobbyHost.launch(MainActivity.class, launch);
    }

    /**
     * The scheme link that opens or joins the room as the user (README's start.uri form), with the
     * room's extended information (confInfoEx) if given.
     */
    public static String link(String room, String userId, boolean opener, String... confInfoEx) {
        // First letter upper-cased: "lee" becomes "Lee"; an empty ID throws.
        String name = Character.toUpperCase(userId.charAt(0)) + userId.substring(1);
        // E.g. join to "4321" as "tester" gives
        // ...&joinInfo=4321|1|0|&userInfo=1001|0|0|tester|secret|Tester|acme...; open gives
        // &confInfo=4321|0|4321|0|0 instead. Only the first confInfoEx is used, URI-encoded.
        return "bodanote://mv?command=" + (opener ? "open" : "join") + "&serverInfo=localhost|7010"
                + (opener ? "&confInfo=" + room + "|0|" + room + "|0|0" : "&joinInfo=" + room + "|1|0|")
                + "&userInfo=1001|0|0|" + userId + "|secret|" + name + "|acme&webInfo=" + LobbyHost.serverUrl
                + (confInfoEx.length == 0 ? "" : "&confInfoEx=" + Uri.encode(confInfoEx[0]));
    }

    /** A room the client has entered as open() has it, with what the entry leaves for later done. */
    public static A300_ConfRoomActivity enter() throws InterruptedException {
        return enter(ROOM, "tester", false);
    }

    /** A room entered as open(room, userId, opener) enters it, with what the entry leaves for later done. */
    public static A300_ConfRoomActivity enter(String room, String userId, boolean opener, String... confInfoEx) throws InterruptedException {
        // The controller's get() gives the room activity.
        A300_ConfRoomActivity entered = open(room, userId, opener, confInfoEx).get();
        // The connecting dialog closes 1.5 s on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return entered;
    }

    /**
     * Another user of a room, as the server tells the app of it: a client of the conference
     * library of its own (lib, to send through MvLib's own methods) that records what the server
     * sends it, each call as {method name, arguments...}.
     */
    public static final class User {
        /**
         * The library's thread adds while the test thread reads, hence a copy-on-write list.
         */
        public final List<Object[]> heard = new CopyOnWriteArrayList<>();
        /**
         * Every callback, whatever its name, is recorded and returns null, so only callbacks that
         * return void or an object fit; one declared to return a primitive would throw on the
         * null.
         */
        public final MvLib lib = new MvLib((IMvLibListener) Proxy.newProxyInstance(IMvLibListener.class.getClassLoader(),
                new Class<?>[]{IMvLibListener.class}, (proxy, method, args) -> {
                    // Slot 0 is the method name and the arguments follow: a callback with two
                    // arguments becomes {name, a, b}.
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null)
                        System.arraycopy(args, 0, call, 1, args.length);
                    heard.add(call);
                    return null;
                }), null);

        /** The last call of that name the user heard, or null. */
        public Object[] last(String method) {
            // Searched from the end, so a repeated callback gives its latest call.
            for (int i = heard.size() - 1; i >= 0; i--)
                if (heard.get(i)[0].equals(method))
                    return heard.get(i);
            return null;
        }

        /** The user's index in the room, from its own user as the server sent it. */
        public int index() throws JSONException {
            // onInfoRoomUser comes for each user; its second argument is JSON, and the one flagged
            // isMyInfo is this client's own.
            for (Object[] call : heard)
                if (call[0].equals("onInfoRoomUser") && new JSONObject((String) call[2]).optBoolean("isMyInfo"))
                    return new JSONObject((String) call[2]).getInt("userIndex");
            // Gives -1 while the server hasn't sent the user's own information yet.
            return -1;
        }

        /** Hangs up and closes the connection, as a client leaving the room does. */
        public void leave() {
            // Hangs up before the library is deleted.
            lib.mvLibHangUp();
            lib.mvLibDelete();
        }
    }

    /** Brings the user (named as the ID, capitalised) into the room, password or "", and waits for its entry. */
    public static User join(String room, String userId, String password) throws InterruptedException {
        User user = new User();
        // The library is created before the connection is opened.
        user.lib.mvLibCreate();
        // The same host and port as the links' serverInfo, localhost|7010.
        user.lib.openConnection(MvLibManager.CLIENT_TYPE_MV_AOS, "localhost", 7010, 74, 4, "");
        // Each step waits for its callback, which comes on the library's thread.
        await("the connection of " + userId, () -> user.last("onOpenConnection") != null);
        String name = Character.toUpperCase(userId.charAt(0)) + userId.substring(1);
        user.lib.confJoin(userId, name, room, 0, 0, 1001, 0, "en", false, false, 1, false, password, "");
        // onConfReady marks the entry; before it, the room may not list the user yet.
        await("the entry of " + userId, () -> user.last("onConfReady") != null);
        return user;
    }
}
