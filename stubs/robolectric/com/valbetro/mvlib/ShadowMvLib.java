package com.valbetro.mvlib;

import com.valbetro.mvlib.model.MvLibBodaMessage;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvlib.model.MvLibNoteAnswer;
import com.valbetro.mvlib.model.MvLibOption;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * STAND-IN (tests and Robolectric runs only): plays the native conference library mv_lib, which
 * MvLib loads with System.loadLibrary, together with the conference server behind it. It lives in
 * stubs/robolectric (a test source root) and is listed in src/test/resources/robolectric.properties.
 *
 * Each MvLib (one of these shadows) is one client connection; the server's rooms, with their
 * users, options, boards, timer, recording and note pages, are shared by the clients of the
 * process and start afresh with each test's (or the start's) application. The server knows the
 * rooms and video qualities of rooms.txt beside this file and opens any other room as it is asked
 * for, with no options. The user who opens a room (confOpen) is its presider, unless the room's data
 * names one; a room nobody opened makes its first user presider. A room with a password refuses a
 * join without it (error 1309); it travels as the join's room password or among its options. A
 * join with a user ID another session has in the room is refused (error 1102), unless it forces
 * the login (forceBanish), which banishes that session.
 *
 * A join is answered with the room (title, first presider, timerUse and the timer's state,
 * neoPenUse, addWhiteboardUse, joinAfterConfirmType), the room's options, the users already there
 * and the client's own user, the presider's role, each user's rights, the room's boards and
 * selected board, "ready", the room's view mode and video layout (its layouts among the options), the
 * room's custom buttons and the video qualities the server supports; the users already there hear of
 * the new user (in a room with approval, held for it until the presider accepts), and of a user
 * who leaves (hang up, quit, banish, logout) through jniOnQuitRoomUser. What a server relays goes to the users it goes to: room-wide messages
 * (notices, options, roles, seats, view mode, layout, alias, title, board selection and changes,
 * device switches, recording) to everyone in the room, the sender included; chat, board or
 * share draw data and web pages to open to the others (the sender shows its own); personal messages, user option
 * requests (a user's request for itself to the presider) and answers, join approval messages, banishments, extended commands, note messages and
 * extended actions to their targets. The server creates the whiteboards it is asked for in rooms
 * that allow it, where the room's own whiteboard (<room>_000) is their folder, keeps each note page's draw data for getNoteDrawData (a user's own pages also to a note file and
 * back), answers the quality it
 * chooses to the room's users, and while the call state is asked for (setCallStatusInfo) reports
 * it every second, with no media flowing. It answers the system's options of its data ([system],
 * the invite page's address among them);
 * tells the room a meeting state a user sets (CONF_STATE) as the server's message of that state;
 * relays users' server messages and a teacher's question start to their targets; asks each user
 * entering a room that collects logs for its log files and keeps them; and plays a room's
 * captioner, which shows each entering user its caption window and captions.
 *
 * A join is also answered with whether the room is bridged to an MCU (isBridge) and with the
 * room's file list (jniOnEtcFileList: its files of rooms.txt, read from files/ beside it, and the
 * files uploaded to it) and its tutorial pages (ROOM_TUTORIAL_FILE_INFO, files it holds besides the
 * list); a file asked for is written to the client's download folder under its ID
 * (jniOnEtcFileDownloadState). A file sent to users is taken in (the sender hears the upload is
 * done) and announced to each receiver (jniOnTransFileStartInfo, FileInfo's keys), who downloads
 * it; a sender's cancel drops it, and its receivers that have not downloaded it hear their download
 * ends cancelled (jniOnEtcFileDownloadState). An uploaded image becomes an image board that each
 * user hears of and whose image the server gives (getAgendaImageData); each board's drawn items
 * are kept and given as one list (getAgendaDrawData). A media file the client's RTP engine
 * (linked by linkMvLibNRtp) plays, pauses or moves is told to the room (jniOnMediaShareInfo), and
 * so is its stop.
 *
 * Replies are delivered, as from the network, by each client's main loop (nativeMainThread), which
 * runs until the library is deleted. The natives not written here are Robolectric's no-ops (false,
 * 0, null).
 */
@Implements(value = MvLib.class, isInAndroidSdk = false)
public class ShadowMvLib {

    // The server's settings.
    private static final File DATA = new File(System.getProperty("user.dir"), "stubs/robolectric/com/valbetro/mvlib/rooms.txt");
    private static final int[] AUDIO_CODEC = {0, 8000, 20, 1};        // codec type, sample rate, ptime, frames
    private static final int MAX_CHANNEL_COUNT = 72;
    private static final int MAX_LEFT_VIDEO_COUNT = 11;
    // The share types of the supported qualities (ShareInfo.ShareType names) and the room options
    // holding the quality each uses (1 = the first).
    private static final String[] QUALITY_TYPES = {"video", "document", "media", "desktop"};
    private static final int[] QUALITY_OPTIONS = {MvLibOption.ROOM_VIDEO, MvLibOption.ROOM_DOC, MvLibOption.ROOM_MEDIA, MvLibOption.ROOM_DESKTOP};
    private static final String[] RIGHTS = {"authHost", "authGrant", "authControl", "authInvite", "authOut",
            "authClose", "authMode", "authShare", "authDraw", "authEraseAll", "authAudio", "authChat", "authMessage",
            "authRecord", "authSave", "authChannel", "authLayout", "authVideoFloat", "authOneVideo",
            "authLeftWindow", "authFile", "authScore", "authEndAlarm", "authDesktopControl"};
    private static final int ALL_USERS = 0xFFFF;
    private static final int BASE_AUTH = 3;
    private static final int ROLE_PRESIDER = 3;
    private static final int ERROR_ROOM_PASSWORD = 1309;
    private static final int ERROR_LOGIN_OVERLAPPED = 1102;
    private static final int BOARD_ADD_WHITEBOARD = 110;
    private static final int FILE_TYPE_WHITEBOARD = 8;
    private static final long CALL_STATUS_PERIOD_MS = 1000;
    private static final String[] BANDWIDTHS = {"audioSendBandwidth", "audioRecvBandwidth", "videoSendBandwidth",
            "videoRecvBandwidth", "shareAudioSendBandwidth", "shareAudioRecvBandwidth", "shareVideoSendBandwidth",
            "shareVideoRecvBandwidth", "sendFramerate"};

    private static final AtomicInteger lastHandle = new AtomicInteger();
    private static final Runnable QUIT = () -> { };

    //================================================== The server, shared by the clients

    /** The server of one run: its data and open rooms. A new application is a new run. */
    private static final class Server {
        final Object run;
        final Map<String, Map<String, String>> table = new HashMap<>();
        final Map<String, Room> rooms = new HashMap<>();
        int lastRoomIndex;

        Server(Object run) {
            this.run = run;
            Map<String, String> section = null;
            try {
                for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = new LinkedHashMap<>();
                        table.put(line.substring(1, line.length() - 1), section);
                    } else if (section != null && !line.startsWith("#") && line.contains("=")) {
                        section.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("no conference room data at " + DATA, e);
            }
        }

        /** Per share type its qualities, each {width, height, fps, kbps}, with their names. */
        List<String[]> qualities(int type) {
            List<String[]> list = new ArrayList<>();
            for (String quality : table.get("qualities").get(QUALITY_TYPES[type]).split(";"))
                list.add(quality.trim().split("\\s+"));
            return list;
        }

        /** A video layout's places, each {x, y, width, height} in 1/10000 of the screen, or null. */
        int[][] places(String layoutId) {
            String layout = table.get("layouts").get(layoutId);
            if (layout == null)
                return null;
            String[] parts = layout.split(";");
            int[][] places = new int[parts.length][];
            for (int i = 0; i < parts.length; i++)
                places[i] = Arrays.stream(parts[i].trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
            return places;
        }

        /** The video layouts the server offers, as ROOM_LAYOUT_LIST (VideoLayoutManager.parseLayouts' keys). */
        String layoutsJson() {
            JSONArray layouts = new JSONArray();
            for (String id : table.get("layouts").keySet()) {
                int[][] places = places(id);
                JSONArray positions = new JSONArray();
                for (int i = 0; i < places.length; i++) {
                    JSONObject position = new JSONObject();
                    position.put("x", str(places[i][0]));
                    position.put("y", str(places[i][1]));
                    position.put("width", str(places[i][2]));
                    position.put("height", str(places[i][3]));
                    position.put("position", str(i));
                    position.put("channel", str(i));
                    positions.add(position);
                }
                JSONObject layout = new JSONObject();
                layout.put("layoutID", id);
                layout.put("layoutType", "0");
                layout.put("groupCode", "0");
                layout.put("videoCount", str(places.length));
                layout.put("positionInfo", positions);
                layouts.add(layout);
            }
            return layouts.toJSONString();
        }
    }

    /** A board of a room: its agenda key and title. */
    private static final class Board {
        final String agenda;
        final String title;

        Board(String agenda, String title) {
            this.agenda = agenda;
            this.title = title;
        }
    }

    /** An open room: its data, its state and its users. */
    private static final class Room {
        final Server server;
        final Map<String, String> data;
        final String code;
        final int index;
        final int groupCode;
        final long openTime = System.currentTimeMillis();
        String title;
        String password;
        String presiderId;
        int viewMode = MvLibManager.VIEW_MODE_VIDEO;
        /** The video layout in use: the room's own (layout=) or the server's first. */
        int layout;
        final Map<Integer, int[]> options = new LinkedHashMap<>();
        /** The array options of the room's data, which a joining user is sent. */
        final List<Integer> dataOptions = new ArrayList<>();
        final Map<Integer, String> texts = new LinkedHashMap<>();
        final List<Board> boards = new ArrayList<>();
        /** The agenda of the room's own whiteboard. */
        final String ownBoard;
        int lastBoard;
        String selectedBoard;
        final Map<List<Long>, JSONArray> notePages = new HashMap<>();
        final List<String> logs = new ArrayList<>();
        final List<ShadowMvLib> users = new CopyOnWriteArrayList<>();
        int lastUserIndex;
        // The timer: its number, length, state (0 stopped, 1 running, 2 paused) and time run.
        int timerNo;
        int timerTotal;
        int timerState;
        long timerStart;
        long timerRun;

        Room(Server server, String code, int groupCode) {
            this.server = server;
            this.index = ++server.lastRoomIndex;
            this.code = code == null || code.isEmpty() ? String.valueOf(index) : code;
            this.groupCode = groupCode;
            Map<String, String> data = server.table.get(this.code);
            this.data = data == null ? new HashMap<>() : data;
            title = value("title", "");
            password = value("password", "");
            presiderId = value("presider", "");
            // The room starts with the first supported quality of each share type, unless its data
            // chooses another, and with its own whiteboard, titled by its data (boardTitle).
            for (int option : QUALITY_OPTIONS)
                options.put(option, new int[]{1});
            // In a room that adds whiteboards, its own is the folder of its whiteboards, named by
            // the room's code followed by "_000".
            if (flag("addBoard") == 1)
                boards.add(new Board(this.code + "_000", value("boardTitle", "")));
            else
                addBoard(value("boardTitle", ""));
            ownBoard = boards.get(0).agenda;
            for (String board : value("boards", "").split(";"))
                if (!board.trim().isEmpty())
                    addBoard(board.trim());
            selectedBoard = boards.get(0).agenda;
            layout = Integer.parseInt(value("layout", server.table.get("layouts").keySet().iterator().next()));
            for (Map.Entry<String, String> entry : this.data.entrySet()) {
                Integer option = optionId(entry.getKey());
                if (option == null)
                    continue;
                String value = entry.getValue();
                if (value.startsWith("\""))
                    texts.put(option, value.substring(1, value.length() - 1));
                else {
                    options.put(option, Arrays.stream(value.split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray());
                    dataOptions.add(option);
                }
            }
            texts.putIfAbsent(MvLibOption.ROOM_LAYOUT_LIST, server.layoutsJson());
        }

        String value(String key, String otherwise) {
            String value = data.get(key);
            return value == null ? otherwise : value;
        }

        int flag(String key) {
            return Integer.parseInt(value(key, "0"));
        }

        // A new board takes the next key that no board of the room holds, uploaded images included.
        Board addBoard(String title) {
            while (true) {
                String agenda = String.format(Locale.US, "B_%04d", ++lastBoard);
                if (boards.stream().noneMatch(board -> board.agenda.equals(agenda))) {
                    Board board = new Board(agenda, title);
                    boards.add(board);
                    return board;
                }
            }
        }

        /** The quality the room uses for a share type: {width, height, fps, kbps}. */
        int[] quality(int type) {
            List<String[]> qualities = server.qualities(type);
            int chosen = options.get(QUALITY_OPTIONS[type])[0];
            String[] q = qualities.get(Math.max(0, Math.min(chosen, qualities.size()) - 1));
            return new int[]{Integer.parseInt(q[1]), Integer.parseInt(q[2]), Integer.parseInt(q[3]), Integer.parseInt(q[4])};
        }

        int timerElapsed() {
            return (int) ((timerRun + (timerState == 1 ? System.currentTimeMillis() - timerStart : 0)) / 1000);
        }

        ShadowMvLib user(int userIndex) {
            for (ShadowMvLib user : users)
                if (user.userIndex == userIndex)
                    return user;
            return null;
        }

        ShadowMvLib presider() {
            for (ShadowMvLib user : users)
                if (user.userId != null && user.userId.equals(presiderId))
                    return user;
            return null;
        }
    }

    private static Server server;

    /** The server of this run: a new application (a new test) finds a new server. */
    private static synchronized Server server() {
        Object run = RuntimeEnvironment.getApplication();
        if (server == null || server.run != run)
            server = new Server(run);
        return server;
    }

    private static Integer optionId(String name) {
        try {
            return MvLibOption.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    //================================================== The client

    @RealObject
    private MvLib mvLib;

    private final BlockingQueue<Runnable> replies = new LinkedBlockingQueue<>();

    private int clientType;
    private int specVersion;
    private int specSubVersion;
    private volatile boolean sendCallStatus;

    // The client's room and its user in it.
    private Room room;
    private volatile boolean joined;
    private int userIndex;
    private int channel;
    private String userId;
    private String userName;
    private int userType;
    private int departNo;
    // In a room that asks for approval, whether the presider let the user in.
    private boolean confirmed;

    /**
     * Robolectric runs this in place of MvLib's own static initializer, so that initializer never
     * runs under this shadow.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    private void reply(Runnable event) {
        replies.add(event);
    }

    private static byte[] bytes(Object json) {
        return String.valueOf(json).getBytes(StandardCharsets.UTF_8);
    }

    private static String str(long value) {
        return String.valueOf(value);
    }

    /** Each user of the room hears the message (the sender too). */
    private void toRoom(Consumer<MvLib> message) {
        if (joined)
            for (ShadowMvLib user : room.users)
                user.reply(() -> message.accept(user.mvLib));
    }

    /** The room's other users hear the message. */
    private void toOthers(Consumer<MvLib> message) {
        if (joined)
            for (ShadowMvLib user : room.users)
                if (user != this)
                    user.reply(() -> message.accept(user.mvLib));
    }

    /** The users a message is for (ALL_USERS: every user of the room) hear it. */
    private void toUsers(int[] targets, Consumer<MvLib> message) {
        if (!joined || targets == null)
            return;
        for (ShadowMvLib user : room.users)
            for (int target : targets)
                if (target == ALL_USERS || target == user.userIndex) {
                    user.reply(() -> message.accept(user.mvLib));
                    break;
                }
    }

    private void toUser(int target, Consumer<MvLib> message) {
        toUsers(new int[]{target}, message);
    }

    //================================================== Library

    @Implementation
    protected int nativeMvLibCreate() {
        return lastHandle.incrementAndGet();
    }

    // Between replies the loop reports the call state every second while that is asked for.
    @Implementation
    protected void nativeMainThread(int handle) {
        try {
            while (true) {
                Runnable event = replies.poll(CALL_STATUS_PERIOD_MS, TimeUnit.MILLISECONDS);
                if (event == QUIT)
                    return;
                if (event != null)
                    event.run();
                else if (sendCallStatus && joined)
                    mvLib.jniOnCallStatusInfo(bytes(callStatusJson()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    protected void nativeMvLibDelete(int handle) {
        leave(MvLibManager.USER_QUIT_DISCONNECT);
        reply(QUIT);
    }

    //================================================== Connection and room

    @Implementation
    protected void nativeMvLibOpenConnection(int handle, int clientType, String server, int port, int specVersion, int specSubVersion, String wifiLocalAddr) {
        this.clientType = clientType;
        this.specVersion = specVersion;
        this.specSubVersion = specSubVersion;
        JSONObject json = new JSONObject();
        json.put("isSuccess", "true");
        json.put("errorCode", "0");
        json.put("cpsSpecVersion", str(specVersion));
        json.put("cpsRevisionVersion", str(specSubVersion));
        json.put("libSpecVersion", str(specVersion));
        json.put("libRevisionVersion", str(specSubVersion));
        reply(() -> mvLib.jniOnOpenConnection(bytes(json)));
    }

    /** The room of that code, opened as it is asked for when it is not open yet. */
    private Room openRoom(String confCode, int groupCode) {
        Server server = server();
        synchronized (server) {
            Room open = server.rooms.get(confCode);
            if (open == null) {
                open = new Room(server, confCode, groupCode);
                server.rooms.put(open.code, open);
            }
            return open;
        }
    }

    @Implementation
    protected void nativeMvLibConfOpen(int handle, String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo,
                                       String langType, boolean isJoin, int userType, int userOption, boolean isVoice, boolean isVideo, boolean isAgent,
                                       boolean isWaiting, String title, String options) {
        room = openRoom(confCode, groupCode);
        // The opener presides over a room whose data names no presider.
        if (room.presiderId.isEmpty())
            room.presiderId = userID;
        if (room.title.isEmpty() && title != null)
            room.title = title;
        byte[] json = bytes(roomJson(room, true, 0));
        reply(() -> mvLib.jniOnConfOpen(true, json));
        if (isJoin)
            join(userID, userName, userType, departNo);
    }

    @Implementation
    protected void nativeMvLibConfJoin(int handle, String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo,
                                       String langType, boolean forceBanish, boolean isVideo, int userType, boolean isAgent, String sourceAppId, String options) {
        room = openRoom(confCode, groupCode);
        // The room password travels in the last string before the options, or among the options
        // ("8208=password", CONF_PASSWORD) as the room's link gave it.
        if (!room.password.isEmpty() && !room.password.equals(sourceAppId)
                && !Arrays.asList(String.valueOf(options).split("&")).contains(MvLibOption.CONF_PASSWORD + "=" + room.password)) {
            byte[] json = bytes(roomJson(room, false, ERROR_ROOM_PASSWORD));
            reply(() -> mvLib.jniOnConfJoin(false, json));
            return;
        }
        // A user ID that another session has in the room is refused (error 1102), unless the join
        // forces the login: that session is then banished.
        for (ShadowMvLib other : room.users) {
            if (other == this || !userID.equals(other.userId))
                continue;
            if (!forceBanish) {
                byte[] json = bytes(roomJson(room, false, ERROR_LOGIN_OVERLAPPED));
                reply(() -> mvLib.jniOnConfJoin(false, json));
                return;
            }
            other.reply(() -> other.mvLib.jniOnConfBanish());
            other.leave(MvLibManager.USER_QUIT_BANISH);
        }
        join(userID, userName, userType, departNo);
    }

    @Implementation
    protected void nativeMvLibConfClose(int handle, String userID, String userName, String cpsList, int groupCode, String confCode, int extraType) {
        Room closed;
        synchronized (server()) {
            closed = server().rooms.remove(confCode);
        }
        if (closed == null)
            return;
        int reason = userID != null && userID.equals(closed.presiderId) ? MvLibManager.CONFCLOSE_BYCREATOR : MvLibManager.CONFCLOSE_BYPRESIDER;
        for (ShadowMvLib user : closed.users) {
            user.joined = false;
            user.reply(() -> user.mvLib.jniOnConfClose(reason));
        }
        closed.users.clear();
    }

    @Implementation
    protected void nativeMvLibHangUp(int handle) {
        leave(MvLibManager.USER_QUIT_NORMAL);
    }

    @Implementation
    protected void nativeMvLibLogout(int handle) {
        leave(MvLibManager.USER_QUIT_NORMAL);
    }

    /** The user leaves the room; the others hear why. The last user's leaving closes the room. */
    private void leave(int reason) {
        if (!joined)
            return;
        toOthers(lib -> lib.jniOnQuitRoomUser(userIndex, reason));
        joined = false;
        room.users.remove(this);
        synchronized (room.server) {
            if (room.users.isEmpty())
                room.server.rooms.remove(room.code);
        }
    }

    private JSONObject roomJson(Room room, boolean success, int errorCode) {
        JSONObject json = new JSONObject();
        json.put("isSuccess", String.valueOf(success));
        json.put("errorCode", str(errorCode));
        json.put("roomIndex", str(room.index));
        json.put("confCode", room.code);
        json.put("groupCode", str(room.groupCode));
        json.put("roomSpecVersion", str(specVersion));
        json.put("roomRevisionVersion", str(specSubVersion));
        json.put("firstPresiderID", room.presiderId);
        json.put("startTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(room.openTime)));
        json.put("elapsedTime", str((System.currentTimeMillis() - room.openTime) / 1000));
        json.put("joinAfterConfirmType", room.flag("joinConfirm"));
        json.put("neoPenUse", room.flag("pen"));
        json.put("addWhiteboardUse", room.flag("addBoard"));
        json.put("timerUse", room.flag("timer"));
        json.put("isBridge", String.valueOf(room.flag("bridge") == 1));
        json.put("timerState", room.timerState);
        json.put("timerNo", room.timerNo);
        json.put("timerTotalTime", room.timerTotal);
        json.put("timerElapsedTime", room.timerElapsed());
        return json;
    }

    /**
     * The answers to a successful join: the room, its options, the users (this one first), the
     * presider's role, the users' rights, the boards, then "ready", the custom buttons and the
     * qualities. The users already there hear of the new one.
     */
    private void join(String userID, String userName, int userType, int departNo) {
        Room room = this.room;
        synchronized (room) {
            if (!joined) {
                userIndex = ++room.lastUserIndex;
                channel = 0;
                while (channelTaken(channel))
                    channel++;
                room.users.add(this);
                confirmed = room.flag("joinConfirm") == 0 || userID.equals(room.presiderId);
            }
            this.userId = userID;
            this.userName = userName;
            this.userType = userType;
            this.departNo = departNo;
            if (room.presiderId.isEmpty())
                room.presiderId = userID;
        }
        joined = true;

        byte[] answer = bytes(roomJson(room, true, 0));
        reply(() -> mvLib.jniOnConfJoin(true, answer));
        for (int option : room.dataOptions) {
            int[] values = room.options.get(option).clone();
            reply(() -> mvLib.jniOnConfOptionArray(option, values));
        }
        for (Map.Entry<Integer, String> option : room.texts.entrySet()) {
            byte[] text = bytes(option.getValue());
            reply(() -> mvLib.jniOnConfOptionStr(option.getKey(), text));
        }
        String tutorial;
        synchronized (shelves) {
            tutorial = shelf().tutorial;
        }
        if (!tutorial.isEmpty())
            reply(() -> mvLib.jniOnConfOptionStr(MvLibOption.ROOM_TUTORIAL_FILE_INFO, bytes(tutorial)));
        // The user comes first: the room looks the user up when rights and roles arrive.
        byte[] me = bytes(userJson(true));
        reply(() -> mvLib.jniOnInfoRoomUser(true, me));
        byte[] meToOthers = bytes(userJson(false));
        toOthers(lib -> lib.jniOnInfoRoomUser(true, meToOthers));
        for (ShadowMvLib user : room.users)
            if (user != this) {
                byte[] other = bytes(user.userJson(false));
                reply(() -> mvLib.jniOnInfoRoomUser(true, other));
            }
        ShadowMvLib presider = room.presider();
        if (presider != null) {
            byte[] role = bytes(presider.roleJson(ROLE_PRESIDER, presider.channel, 1));
            if (presider == this)
                toRoom(lib -> lib.jniOnConfRole(role));
            else
                reply(() -> mvLib.jniOnConfRole(role));
        }
        byte[] rights = bytes(rightsJson());
        toRoom(lib -> lib.jniOnAuthInfo(false, BASE_AUTH, rights));
        for (ShadowMvLib user : room.users)
            if (user != this) {
                byte[] other = bytes(user.rightsJson());
                reply(() -> mvLib.jniOnAuthInfo(false, BASE_AUTH, other));
            }
        String lastBoard = "";
        for (Board board : new ArrayList<>(room.boards)) {
            byte[] start = bytes(boardJson(MvLibManager.CMD_BOARD_SOF, board, false));
            byte[] end = bytes(boardJson(MvLibManager.CMD_BOARD_EOD, board, false));
            reply(() -> mvLib.jniOnBoardData(true, start));
            reply(() -> mvLib.jniOnBoardData(true, end));
            lastBoard = board.agenda;
        }
        // The end of the board list names the last board; then the room's selected board.
        byte[] listed = bytes(boardCommandJson(MvLibManager.CMD_BOARD_UNLOCK, lastBoard, "", ""));
        reply(() -> mvLib.jniOnBoardData(true, listed));
        if (room.selectedBoard != null) {
            byte[] selected = bytes(boardCommandJson(MvLibManager.CMD_BOARD_SEL, room.selectedBoard, null, null));
            reply(() -> mvLib.jniOnBoardData(true, selected));
        }
        sendFileList();
        reply(() -> mvLib.jniOnConfReady());
        // Then the room's view mode and its video layout, as a change to them would come.
        byte[] mode = bytes(viewModeJson(room.viewMode, room.viewMode));
        reply(() -> mvLib.jniOnViewMode(mode));
        byte[] layout = bytes(layoutJson(room.layout));
        reply(() -> mvLib.jniOnLayoutTypeChanged(layout));
        // The custom buttons follow "ready", once the room has loaded its buttons' settings.
        byte[] buttons = bytes(buttonsJson());
        reply(() -> mvLib.jniOnCustomButtonInfo(buttons));
        byte[] qualities = bytes(qualitiesJson(room));
        reply(() -> mvLib.jniOnSupportVideoQuality(qualities));
        roomServicesOnJoin();
    }

    private boolean channelTaken(int channel) {
        for (ShadowMvLib user : room.users)
            if (user.channel == channel)
                return true;
        return false;
    }

    private JSONObject userJson(boolean mine) {
        JSONObject json = new JSONObject();
        json.put("userID", userId);
        json.put("userName", userName);
        json.put("userIndex", str(userIndex));
        json.put("channel", str(channel));
        json.put("groupNo", "0");
        json.put("userType", str(userType));
        json.put("userStatus", str(MvLibManager.USER_STATUS_JOIN));
        json.put("clientType", str(clientType));
        json.put("departNo", str(departNo));
        json.put("isEnter", "true");
        json.put("isMyInfo", String.valueOf(mine));
        json.put("isJoinConfirmRequired", String.valueOf(!confirmed));
        return json;
    }

    // A role message in UserInfo's keys with the user's index (ConfEventListener.onConfRole).
    private JSONObject roleJson(int role, int channel, int set) {
        JSONObject json = new JSONObject();
        json.put("userIndex", str(userIndex));
        json.put("userID", userId);
        json.put("userName", userName);
        json.put("type", str(role));
        json.put("channel", str(channel));
        json.put("set", str(set));
        return json;
    }

    // The presider holds every right; the room's other users hold the rights its data gives them.
    private JSONObject rightsJson() {
        String given = room.value("rights", "");
        boolean presides = userId != null && userId.equals(room.presiderId);
        JSONObject json = new JSONObject();
        json.put("userIndex", str(userIndex));
        for (String right : RIGHTS)
            json.put(right, String.valueOf(presides || given.isEmpty() || Arrays.asList(given.split(",")).contains(right)));
        return json;
    }

    // The custom buttons the room shows, in CustomButton's keys.
    private JSONArray buttonsJson() {
        JSONArray buttons = new JSONArray();
        for (String id : room.value("buttons", "").split(","))
            if (!id.trim().isEmpty()) {
                JSONObject button = new JSONObject();
                button.put("customButtonID", Integer.parseInt(id.trim()));
                button.put("static", false);
                button.put("show", true);
                buttons.add(button);
            }
        return buttons;
    }

    // A board as DrawFileInfo reads it: a page, a whiteboard (file type 8) unless it is an uploaded
    // image. In a room that adds whiteboards, its own whiteboard starts a folder (file index 1) and
    // its other whiteboards are the folder's following pages (file index 2).
    private JSONObject boardJson(int eventType, Board board, boolean mine) {
        JSONObject json = boardCommandJson(eventType, board.agenda, board.title, "");
        json.put("fileType", str(FILE_TYPE_WHITEBOARD));
        json.put("fileIndex", room.flag("addBoard") != 1 ? "0" : board.agenda.equals(room.ownBoard) ? "1" : "2");
        json.put("fileCount", "1");
        json.put("isMyDoc", mine);
        json.put("width", "1600");
        json.put("height", "1200");
        // An uploaded image's board is an image (file type 4) of the image's size.
        int[] size;
        synchronized (shelves) {
            size = shelf().imageSizes.get(board.agenda);
        }
        if (size != null) {
            json.put("fileType", str(FILE_TYPE_IMAGE));
            json.put("fileIndex", "0");
            json.put("width", str(size[0]));
            json.put("height", str(size[1]));
        }
        return json;
    }

    // The supported qualities: per share type its qualities, in VideoQuality's keys.
    private static JSONArray qualitiesJson(Room room) {
        JSONArray types = new JSONArray();
        for (int i = 0; i < QUALITY_TYPES.length; i++) {
            JSONArray qualities = new JSONArray();
            for (String[] q : room.server.qualities(i)) {
                JSONObject quality = new JSONObject();
                quality.put("qualityName", q[0]);
                quality.put("title", "[" + q[0] + "]");
                quality.put("description", "[" + q[0] + "] " + q[1] + "x" + q[2] + ", " + q[3] + "fps, " + q[4] + "kbps");
                quality.put("width", q[1]);
                quality.put("height", q[2]);
                quality.put("fps", q[3]);
                quality.put("kbps", q[4]);
                qualities.add(quality);
            }
            JSONObject type = new JSONObject();
            type.put("type", QUALITY_TYPES[i]);
            type.put("qualities", qualities);
            types.add(type);
        }
        return types;
    }

    //================================================== Relayed to the room

    // Chat reaches the room's other users: the sender shows its own message itself.
    @Implementation
    protected void nativeMvLibTextChat(int handle, String message, int chatType, int color) {
        JSONObject json = new JSONObject();
        json.put("user_index", str(userIndex));
        json.put("name", userName);
        json.put("text", message);
        // Sent as an ARGB int of a "#BBGGRR" string; relayed as "0x00BBGGRR".
        json.put("color", String.format("0x00%06X", color & 0xFFFFFF));
        json.put("time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        toOthers(lib -> lib.jniOnTextChat(true, bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendTransMsg(int handle, int targetIndex, String message) {
        JSONObject json = new JSONObject();
        json.put("userIndex", str(userIndex));
        json.put("userName", userName);
        json.put("targetIndex", str(targetIndex));
        json.put("message", message);
        toUser(targetIndex, lib -> lib.jniOnTransMsg(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendNoticeMsg(int handle, int msgType, int userIndex, int agenda, String cmd, String jsonData) {
        JSONObject json = new JSONObject();
        json.put("msgType", str(msgType));
        json.put("userIndex", str(userIndex));
        json.put("agenda", str(agenda));
        json.put("cmd", cmd);
        json.put("data", jsonData);
        toRoom(lib -> lib.jniOnNoticeMsg(bytes(json)));
    }

    // The alias goes out in ChangedUserNameInfo's keys; the server keeps it as the user's name.
    @Implementation
    protected void nativeMvLibSendChangeAlias(int handle, int targetIndex, String targetName) {
        if (!joined)
            return;
        ShadowMvLib target = room.user(targetIndex);
        if (target != null)
            target.userName = targetName;
        JSONObject json = new JSONObject();
        json.put("user_index", str(targetIndex));
        json.put("alias", targetName);
        toRoom(lib -> lib.jniOnChangedAlias(bytes(json)));
    }

    @Implementation
    protected boolean nativeMvLibSendUserOption(int handle, int targetIndex, int option, long value) {
        toRoom(lib -> lib.jniOnUserOption(targetIndex, option, (int) value));
        return joined;
    }

    @Implementation
    protected boolean nativeMvLibSendUserOptionStr(int handle, int option, int targetIndex, String jsonString) {
        toRoom(lib -> lib.jniOnChangeUserOption(bytes(jsonString)));
        return joined;
    }

    @Implementation
    protected void nativeMvLibSendUserStatus(int handle, int targetIndex, int status, int reason) {
        toRoom(lib -> lib.jniOnUserStatus(targetIndex, status, reason));
    }

    // A request reaches its target, an answer its requester, each with the sender's index. A user
    // asks for an option of its own (MenuButtonClickListener 103) of the one who decides: the presider.
    @Implementation
    protected boolean nativeMvLibSendRequestUserOption(int handle, int targetUserIndex, int optionType, int optionValue) {
        ShadowMvLib presider = joined ? room.presider() : null;
        int target = targetUserIndex == userIndex && presider != null ? presider.userIndex : targetUserIndex;
        toUser(target, lib -> lib.jniOnRequestUserOption(userIndex, optionType, optionValue));
        return joined;
    }

    @Implementation
    protected boolean nativeMvLibSendResponseUserOption(int handle, int requesterIndex, int optionType, int optionValue) {
        toUser(requesterIndex, lib -> lib.jniOnResponseUserOption(userIndex, optionType, optionValue));
        return joined;
    }

    @Implementation
    protected void nativeMvLibSendAuthControl(int handle, int targetIndex, int authType, boolean isGrant) {
        JSONObject json = new JSONObject();
        json.put("userIndex", str(targetIndex));
        json.put("authType", str(authType));
        json.put("isGrant", String.valueOf(isGrant));
        toRoom(lib -> lib.jniOnAuthControl(bytes(json)));
    }

    /** A banished user hears onConfBanish and leaves; the others hear why. */
    private void banish(int target, int reason) {
        ShadowMvLib user = joined ? room.user(target) : null;
        if (user != null) {
            user.reply(() -> user.mvLib.jniOnConfBanish());
            user.leave(reason);
        }
    }

    // MvLibManager.sendConfBanish sends a user banish with the banished users' indexes.
    @Implementation
    protected void nativeMvLibSendUserBanish(int handle, int reason, int[] targets) {
        for (int target : targets == null ? new int[0] : targets)
            banish(target, reason);
    }

    @Implementation
    protected void nativeMvLibSendConfBanish(int handle, int targetIndex) {
        banish(targetIndex, MvLibManager.USER_QUIT_PRESIDER_BANISH);
    }

    // A user put out of the room hears onConfQuit and leaves; the others hear why.
    @Implementation
    protected void nativeMvLibSendQuitRoomUser(int handle, int targetIndex, int reason) {
        ShadowMvLib user = joined ? room.user(targetIndex) : null;
        if (user != null) {
            user.reply(() -> user.mvLib.jniOnConfQuit());
            user.leave(reason);
        }
    }

    @Implementation
    protected boolean nativeMvLibSendConfOption(int handle, int optionType, int value, int other) {
        if (!joined)
            return false;
        // The room keeps the option: its first value is what getConfOptionArray gives back.
        int[] held = room.options.get(optionType);
        held = held == null || held.length == 0 ? new int[1] : held.clone();
        held[0] = value;
        room.options.put(optionType, held);
        if (optionType == MvLibOption.ROOM_TIMER_STATE)
            timerStateChanged(value);
        toRoom(lib -> lib.jniOnConfOption(optionType, value, other, userIndex, 0));
        if (optionType == MvLibOption.CONF_STATE)
            confStateChanged(value);
        // The camera quality chosen is the one the room's users are to send.
        if (optionType == QUALITY_OPTIONS[0]) {
            int[] q = room.quality(0);
            toRoom(lib -> lib.jniOnChangeVideoQuality(q[0], q[1], q[2], q[3]));
        }
        return true;
    }

    // The timer runs from a start, stops its clock at a pause and starts over after a stop.
    private void timerStateChanged(int state) {
        long now = System.currentTimeMillis();
        if (room.timerState == 1)
            room.timerRun += now - room.timerStart;
        if (state == 0)
            room.timerRun = 0;
        room.timerStart = now;
        room.timerState = state;
    }

    // A string option is kept for the users who join later (the chosen timer among them).
    @Implementation
    protected boolean nativeMvLibSendConfOptionStr(int handle, int optionType, String literalValue) {
        if (!joined)
            return false;
        room.texts.put(optionType, literalValue);
        if (optionType == MvLibOption.ROOM_TIMER_SET) {
            String[] timer = literalValue.split(",");
            room.timerNo = Integer.parseInt(timer[0].trim());
            room.timerTotal = Integer.parseInt(timer[1].trim());
        }
        toRoom(lib -> lib.jniOnConfOptionStr(optionType, bytes(literalValue)));
        return true;
    }

    @Implementation
    protected boolean nativeMvLibSendConfOptions(int handle, int optionType, int[] values) {
        if (!joined)
            return false;
        int[] held = values == null ? new int[0] : values.clone();
        room.options.put(optionType, held);
        toRoom(lib -> lib.jniOnConfOptionArray(optionType, held.clone()));
        return true;
    }

    @Implementation
    protected int[] nativeMvLibGetConfOptionArray(int handle, int optionType) {
        int[] held = room == null ? null : room.options.get(optionType);
        // A type the room never set answers the room's default: every option off.
        return held == null ? new int[8] : held.clone();
    }

    @Implementation
    protected void nativeMvLibSendConfTitle(int handle, String title) {
        if (!joined)
            return;
        room.title = title;
        titlePasswordChanged();
    }

    @Implementation
    protected void nativeMvLibSendConfPassword(int handle, String password) {
        if (!joined)
            return;
        room.password = password == null ? "" : password;
        titlePasswordChanged();
    }

    private void titlePasswordChanged() {
        JSONObject json = new JSONObject();
        json.put("title", room.title);
        json.put("password", room.password);
        toRoom(lib -> lib.jniOnTitlePwdChanged(bytes(json)));
    }

    // The room's callers send (user index, target 65535, the user's channel, role value, 1 give / 0 take
    // back); the role message comes back in UserInfo's keys with the user's index (ConfEventListener.onConfRole).
    @Implementation
    protected void nativeMvLibSendConfRole(int handle, int roleUserIndex, int target, int channel, int role, int set) {
        ShadowMvLib user = joined ? room.user(roleUserIndex) : null;
        if (user == null)
            return;
        if (role == ROLE_PRESIDER && set == 1)
            room.presiderId = user.userId;
        byte[] json = bytes(user.roleJson(role, channel, set));
        toRoom(lib -> lib.jniOnConfRole(json));
    }

    // MvLibManager sends table and seat numbers, the seated user's ID and name and the seat state.
    @Implementation
    protected void nativeMvLibSendConfSeat(int handle, int tableNo, String seatUserId, String seatUserName, int seatNo, int state) {
        JSONObject seat = new JSONObject();
        seat.put("table", str(tableNo));
        seat.put("seat", str(seatNo));
        seat.put("userID", seatUserId);
        seat.put("userName", seatUserName);
        // The seat message is read as UserInfo (ConfSeatHandler.updateSeats): the seat number is its
        // channel and the seat's role value its type.
        seat.put("channel", str(tableNo));
        seat.put("type", str(seatNo));
        seat.put("set", str(state));
        JSONArray seats = new JSONArray();
        seats.add(seat);
        JSONObject json = new JSONObject();
        json.put("seat", seats);
        toRoom(lib -> lib.jniOnConfSeat(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendViewMode(int handle, int modeType) {
        if (!joined)
            return;
        JSONObject json = viewModeJson(room.viewMode, modeType);
        room.viewMode = modeType;
        toRoom(lib -> lib.jniOnViewMode(bytes(json)));
    }

    private JSONObject viewModeJson(int oldMode, int newMode) {
        JSONObject json = new JSONObject();
        json.put("userIndex", userIndex);
        json.put("oldMode", oldMode);
        json.put("newMode", newMode);
        json.put("groupNo", 0);
        return json;
    }

    // The room keeps the layout for the users who join later.
    @Implementation
    protected void nativeMvLibSendVideoLayout(int handle, int videoLayoutType) {
        if (joined) {
            room.layout = videoLayoutType;
            layoutToEngines(room);
        }
        JSONObject json = layoutJson(videoLayoutType);
        toRoom(lib -> lib.jniOnLayoutTypeChanged(bytes(json)));
    }

    private JSONObject layoutJson(int layoutType) {
        JSONObject json = new JSONObject();
        json.put("userIndex", str(userIndex));
        json.put("layoutType", str(layoutType));
        return json;
    }

    @Implementation
    protected void nativeMvLibSendCmdExtend(int handle, MvLibExtendMsg msg) {
        if (!joined)
            return;
        // mExcept leaves the sender out; the receivers are matched by user index, client or user type.
        byte[] data = msg.mString ? (msg.mStrData == null ? null : msg.mStrData.getBytes()) : msg.mBinData;
        for (ShadowMvLib user : room.users) {
            boolean forUser = msg.mRecvType == ALL_USERS
                    || (msg.mCastType == MvLibExtendMsg.E_CAST_TYPE_USER_INDEX && msg.mRecvType == user.userIndex)
                    || (msg.mCastType == MvLibExtendMsg.E_CAST_TYPE_CLIENT_TYPE && msg.mRecvType == user.clientType)
                    || (msg.mCastType == MvLibExtendMsg.E_CAST_TYPE_USER_TYPE && msg.mRecvType == user.userType);
            if (forUser && !(msg.mExcept && user == this))
                user.reply(() -> user.mvLib.jniOnCmdExtend(msg.mExcept, msg.mSave, msg.mString, msg.mCastType, msg.mRecvType, userIndex, msg.mExtCMD, data));
        }
    }

    //================================================== Join approval

    // A request for approval reaches the presider with the requesting user; the answers reach the
    // users they are for.
    @Implementation
    protected void nativeMvLibSendJoinConfirmRequest(int handle, int[] targets) {
        byte[] me = bytes(userJson(false));
        toUsers(targets, lib -> lib.jniOnJoinConfirmRequest(me));
    }

    // An accepted user is let in; the room's other users hear of the user as let in.
    @Implementation
    protected void nativeMvLibSendJoinConfirmAccept(int handle, int[] targets) {
        toUsers(targets, MvLib::jniOnJoinConfirmAccept);
        for (int target : targets == null || !joined ? new int[0] : targets) {
            ShadowMvLib user = room.user(target);
            if (user == null)
                continue;
            user.confirmed = true;
            byte[] info = bytes(user.userJson(false));
            user.toOthers(lib -> lib.jniOnInfoRoomUser(true, info));
        }
    }

    @Implementation
    protected void nativeMvLibSendJoinConfirmReject(int handle, int[] targets, String reason) {
        toUsers(targets, lib -> lib.jniOnJoinConfirmReject(bytes(reason)));
    }

    @Implementation
    protected void nativeMvLibSendJoinConfirmDefer(int handle, int[] targets) {
        toUsers(targets, MvLib::jniOnJoinConfirmDefer);
    }

    @Implementation
    protected void nativeMvLibSendJoinConfirmFace2Face(int handle, int[] targets) {
        toUsers(targets, MvLib::jniOnJoinConfirmFace2Face);
    }

    //================================================== Recording

    // A recording started or stopped is told to the room in the app's ShareResult form (ints):
    // who, whether it runs, and that the server did it; parts come as record parts.
    private void recordChanged(boolean start, boolean part) {
        JSONObject json = new JSONObject();
        json.put("userIndex", str(userIndex));
        json.put("isStart", start ? "1" : "0");
        json.put("isSuccess", "1");
        json.put("errorCode", "0");
        if (part)
            toRoom(lib -> lib.jniOnConfServerRecordPart(bytes(json)));
        else
            toRoom(lib -> lib.jniOnConfServerRecord(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendConfServerRecord(int handle, boolean start) {
        recordChanged(start, false);
    }

    @Implementation
    protected void nativeMvLibSendConfServerRecordPart(int handle, boolean start, int recordType) {
        recordChanged(start, true);
    }

    @Implementation
    protected void nativeMvLibSendConfServerRecordVoice(int handle, boolean start) {
        recordChanged(start, false);
    }

    //================================================== Board

    private static JSONObject boardCommandJson(int eventType, String agenda, String title, String folder) {
        JSONObject json = new JSONObject();
        json.put("eventType", str(eventType));
        json.put("agenda", agenda);
        if (title != null)
            json.put("title", title);
        if (folder != null)
            json.put("folder", folder);
        return json;
    }

    private void boardCommand(int eventType, String agenda, String title, String folder) {
        JSONObject json = boardCommandJson(eventType, agenda, title, folder);
        toRoom(lib -> lib.jniOnBoardData(true, bytes(json)));
    }

    // A room that allows it gets the whiteboard asked for; each user hears of it (the asker as its
    // own) and shows it.
    @Implementation
    protected void nativeMvLibSendAddWhiteBoard(int handle, String title) {
        if (!joined || room.flag("addBoard") != 1)
            return;
        Board board = room.addBoard(title == null ? "" : title);
        room.selectedBoard = board.agenda;
        byte[] mine = bytes(boardJson(BOARD_ADD_WHITEBOARD, board, true));
        byte[] others = bytes(boardJson(BOARD_ADD_WHITEBOARD, board, false));
        reply(() -> mvLib.jniOnBoardData(true, mine));
        toOthers(lib -> lib.jniOnBoardData(true, others));
    }

    @Implementation
    protected void nativeMvLibSendBoardSel(int handle, String name) {
        if (joined)
            room.selectedBoard = name;
        boardCommand(MvLibManager.CMD_BOARD_SEL, name, null, null);
    }

    @Implementation
    protected void nativeMvLibSendBoardDel(int handle, String name) {
        if (joined)
            room.boards.removeIf(board -> board.agenda.equals(name));
        boardCommand(MvLibManager.CMD_BOARD_DEL, name, null, null);
    }

    @Implementation
    protected void nativeMvLibSendBoardRename(int handle, String agenda, String newName, String folder) {
        if (joined)
            for (int i = 0; i < room.boards.size(); i++)
                if (room.boards.get(i).agenda.equals(agenda))
                    room.boards.set(i, new Board(agenda, newName));
        boardCommand(MvLibManager.CMD_BOARD_RENAME, agenda, newName, folder);
    }

    @Implementation
    protected void nativeMvLibSendBoardAgendaReset(int handle) {
        if (!joined)
            return;
        // The room's own whiteboard stays, as its users keep it (AgendaList.resetList).
        room.boards.removeIf(board -> !board.agenda.equals(room.ownBoard));
        room.selectedBoard = room.boards.isEmpty() ? null : room.ownBoard;
        toRoom(MvLib::jniOnAgendaReset);
    }

    // MvLibManager sends the agenda, the rotation and the area's left, top, right and bottom.
    @Implementation
    protected void nativeMvLibSendBoardRotate(int handle, String agendaName, int rotateType, int left, int top, int right, int bottom, boolean isFolder) {
        toRoom(lib -> lib.jniOnBoardRotate(bytes(agendaName), rotateType, left, top, right, bottom, isFolder ? 1 : 0));
    }

    @Implementation
    protected void nativeMvLibSendBoardUrl(int handle, String url) {
        toRoom(lib -> lib.jniOnBoardUrl(bytes(url)));
    }

    // ConfWebLayoutManager passes a page to open as popup, type, width, height, title, address and
    // floating; the other users hear it in LinkItem's keys.
    @Implementation
    protected void nativeMvLibSendOpenWebPage(int handle, boolean route, int source, int mode, int pass, String title, String url, boolean isNew) {
        JSONObject json = new JSONObject();
        json.put("popup", route ? 1 : 0);
        json.put("type", source);
        json.put("width", mode);
        json.put("height", pass);
        json.put("title", title);
        json.put("url", url);
        json.put("floating", isNew ? 1 : 0);
        toOthers(lib -> lib.jniOnOpenWebPage(bytes(json)));
    }

    // ConfWebLayoutManager.sendCastPage passes the page's type, receiver, width, height, the four
    // need flags and its address; the other users hear it in WebPageOption's keys.
    @Implementation
    protected void nativeMvLibSendWebPage(int handle, int pageType, int index, int offset, int rotate, boolean isZoom,
                                          boolean isAllZoom, boolean isAllPhoto, boolean isAllFull, String url, boolean isIOS) {
        JSONObject json = new JSONObject();
        json.put("webPageType", pageType);
        json.put("recvUserIndex", index);
        json.put("windowWidth", offset);
        json.put("windowHeight", rotate);
        json.put("needUserID", isZoom);
        json.put("needUserName", isAllZoom);
        json.put("needConfCode", isAllPhoto);
        json.put("needTitle", isAllFull);
        json.put("url", url);
        toOthers(lib -> lib.jniOnWebPage(bytes(json)));
    }

    // The project passes the draw data in its own order (DocCanvasFragment.onSendRequest): agenda,
    // draw type, brush, thickness, point count, colour bytes, figure, points, font size, text,
    // title and five flags, the fourth of them isShow. The other users draw it; the sender has.
    @Implementation
    protected void nativeMvLibBoardDrawData(int handle, String agenda, int drawType, boolean isBrush,
                                            int thickness, int pointCount, byte[] colorBytes, int figureType,
                                            int[][] points, int fontSize, String text, String title,
                                            boolean isBold, boolean isItalic, boolean isStrike, boolean isShow, boolean isUnderline) {
        JSONObject json = drawJson(agenda, drawType, isBrush, thickness, pointCount, colorBytes, figureType, points, fontSize,
                text, title, isBold, isItalic, isStrike, isShow, isUnderline);
        keepDrawing(agenda, json);
        toOthers(lib -> lib.jniOnBoardDrawData(true, bytes(json)));
    }

    // Nothing in the project sends share draw data; its parameters are read in the board's order.
    @Implementation
    protected void nativeMvLibShareDrawData(int handle, int eventType, int drawType, boolean isBrush,
                                            int thickness, int pointCount, byte[] colorBytes, int figureType,
                                            int[][] points, int fontSize, String text, String title,
                                            boolean isBold, boolean isItalic, boolean isStrike, boolean isShow, boolean isUnderline) {
        JSONObject json = drawJson("", drawType, isBrush, thickness, pointCount, colorBytes, figureType, points, fontSize,
                text, title, isBold, isItalic, isStrike, isShow, isUnderline);
        toOthers(lib -> lib.jniOnShareDrawData(true, userIndex, bytes(json)));
    }

    // One drawn item as the client sent it, in the keys ShmvUtil.parseDrawData reads.
    private static JSONObject drawJson(String agenda, int drawType, boolean isBrush, int thickness, int pointCount,
                                       byte[] colorBytes, int figureType, int[][] points, int fontSize, String text,
                                       String title, boolean isBold, boolean isItalic, boolean isStrike, boolean isShow,
                                       boolean isUnderline) {
        JSONObject json = new JSONObject();
        json.put("agenda", agenda);
        json.put("drawType", drawType);
        json.put("figureType", figureType);
        json.put("isBrush", isBrush);
        json.put("thickness", thickness);
        json.put("pointCount", pointCount);
        // The colour travels as 3 bytes R, G, B (ShmvUtil.intToBytes3) and goes out as "0x00BBGGRR".
        int r = 0, g = 0, b = 0;
        if (colorBytes != null && colorBytes.length >= 3) {
            r = colorBytes[0] & 0xFF;
            g = colorBytes[1] & 0xFF;
            b = colorBytes[2] & 0xFF;
        }
        json.put("color", String.format("0x00%02X%02X%02X", b, g, r));
        json.put("fontSize", fontSize);
        JSONArray list = new JSONArray();
        for (int i = 0; points != null && i < points.length; i++) {
            JSONArray point = new JSONArray();
            for (int value : points[i])
                point.add(value);
            list.add(point);
        }
        json.put("points", list);
        json.put("text", text == null ? "" : text);
        json.put("fontName", title == null ? "" : title);
        json.put("isBold", isBold);
        json.put("isItalic", isItalic);
        json.put("isStrikeOut", isStrike);
        json.put("isUnderLine", isUnderline);
        json.put("isShow", isShow);
        json.put("cbImgPosX", 0);
        json.put("cbImgPosY", 0);
        json.put("cbImgWidth", 0);
        json.put("cbImgHeight", 0);
        json.put("cbImgFile", "");
        return json;
    }

    //================================================== Files: the room's files, uploads, transfers and the media share

    // The room's files of rooms.txt are read from this folder; downloads are written where the
    // client's setDownloadPath says, each under its file ID.
    private static final File FILES = new File(DATA.getParentFile(), "files");
    private static final int FILE_TYPE_IMAGE = 4;
    private static final int FILE_TYPE_TUTORIAL = 12;
    // MvLibManager.TRANSFER_STATE_*: the state of an upload or download.
    private static final int TRANSFER_FAILED = 0;
    private static final int TRANSFER_COMPLETED = 1;
    private static final int TRANSFER_CANCELED = 3;
    private static final AtomicLong lastFileId = new AtomicLong(1000);
    /** The clients by the key of the RTP engine linked to them (linkMvLibNRtp). */
    private static final Map<Integer, ShadowMvLib> linked = new ConcurrentHashMap<>();
    /** What each open room holds besides its users. */
    private static final Map<Room, Shelf> shelves = new WeakHashMap<>();

    /** A file the server holds: one of the room's files, an upload or a file sent to users. */
    private static final class StoredFile {
        final long id = lastFileId.incrementAndGet();
        final int type;
        final int order;
        final String name;
        final String title;
        final byte[] data;
        final int uploader;
        /** Whether the room's file list names it (the room's files and uploaded files, not transfers). */
        final boolean listed;
        /** A file sent to users: its receivers that have not downloaded it yet. */
        final List<Integer> waiting = new CopyOnWriteArrayList<>();

        StoredFile(int type, int order, String name, String title, byte[] data, int uploader, boolean listed) {
            this.type = type;
            this.order = order;
            this.name = name;
            this.title = title;
            this.data = data;
            this.uploader = uploader;
            this.listed = listed;
        }
    }

    /** A room's files by ID, the images of its image boards and each board's drawn items by agenda, and its media share. */
    private static final class Shelf {
        final Map<Long, StoredFile> files = new LinkedHashMap<>();
        final Map<String, byte[]> images = new HashMap<>();
        final Map<String, int[]> imageSizes = new HashMap<>();
        final Map<String, List<JSONObject>> drawings = new HashMap<>();
        JSONObject media;
        /** Its tutorial pages as ROOM_TUTORIAL_FILE_INFO gives them: "screen,file ID,order", '|' between. */
        String tutorial = "";

        /** Takes in a file of files/ beside the room table, listed in the room's file list or not. */
        StoredFile store(int type, int order, String name, String title, boolean listed) {
            try {
                StoredFile stored = new StoredFile(type, order, name, title,
                        Files.readAllBytes(new File(FILES, name).toPath()), 0, listed);
                files.put(stored.id, stored);
                return stored;
            } catch (IOException e) {
                throw new IllegalStateException("no room file " + name + " in " + FILES, e);
            }
        }
    }

    private String downloadPath;

    /** The client's room's shelf, with the files its data names ("type file title", ';' between). */
    private Shelf shelf() {
        synchronized (shelves) {
            Shelf shelf = shelves.get(room);
            if (shelf == null) {
                shelf = new Shelf();
                int order = 0;
                for (String entry : room.value("files", "").split(";")) {
                    String[] file = entry.trim().split("\\s+", 3);
                    if (file.length < 3)
                        continue;
                    shelf.store(Integer.parseInt(file[0]), ++order, file[1], file[2], true);
                }
                // The tutorial's pages are files the room's file list doesn't name.
                StringBuilder tutorial = new StringBuilder();
                order = 0;
                for (String entry : room.value("tutorial", "").split(";")) {
                    String[] page = entry.trim().split("\\s+");
                    if (page.length < 2)
                        continue;
                    StoredFile stored = shelf.store(FILE_TYPE_TUTORIAL, ++order, page[1], page[1], false);
                    tutorial.append(tutorial.length() == 0 ? "" : "|").append(page[0]).append(',')
                            .append(stored.id).append(',').append(order);
                }
                shelf.tutorial = tutorial.toString();
                shelves.put(room, shelf);
            }
            return shelf;
        }
    }

    private static byte[] read(String path) {
        try {
            return path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    // A file as FileItem reads it.
    private static JSONObject fileJson(StoredFile file) {
        JSONObject json = new JSONObject();
        json.put("fileGroupID", 0);
        json.put("fileID", file.id);
        json.put("fileOrder", file.order);
        json.put("fileType", file.type);
        json.put("orgFileName", file.name);
        json.put("title", file.title);
        return json;
    }

    /** The room's file list, as a joining user is sent it. */
    private void sendFileList() {
        JSONArray list = new JSONArray();
        synchronized (shelves) {
            for (StoredFile file : shelf().files.values())
                if (file.listed)
                    list.add(fileJson(file));
        }
        byte[] json = bytes(list);
        reply(() -> mvLib.jniOnEtcFileList(json));
    }

    @Implementation
    protected void nativeMvLibSetDownloadPath(int handle, byte[] path, int length) {
        downloadPath = new String(path, 0, length, StandardCharsets.UTF_8);
    }

    // A file the server holds is written to the client's download folder under its ID.
    @Implementation
    protected void nativeMvLibSendRequestFileDownload(int handle, long fileId) {
        StoredFile file;
        synchronized (shelves) {
            file = joined ? shelf().files.get(fileId) : null;
        }
        if (file != null)
            file.waiting.remove(Integer.valueOf(userIndex));
        int state = TRANSFER_FAILED;
        if (file != null && downloadPath != null) {
            try {
                File target = new File(downloadPath, String.valueOf(fileId));
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), file.data);
                state = TRANSFER_COMPLETED;
            } catch (IOException e) {
                state = TRANSFER_FAILED;
            }
        }
        int done = state;
        reply(() -> mvLib.jniOnEtcFileDownloadState((int) fileId, done));
    }

    // An uploaded file (an avatar, a sticker...) joins the room's files; the uploader hears it is done.
    @Implementation
    protected long nativeMvLibSendRequestFileUpload(int handle, int fileType, String path, String name) {
        byte[] data = read(path);
        if (!joined || data == null)
            return 0;
        StoredFile file = new StoredFile(fileType, 0, name, name, data, userIndex, true);
        synchronized (shelves) {
            shelf().files.put(file.id, file);
        }
        reply(() -> mvLib.jniOnEtcFileUploadState((int) file.id, TRANSFER_COMPLETED));
        return file.id;
    }

    // A file sent to users: the server takes it in (the sender hears the upload is done) and tells
    // each receiver of it in FileInfo's keys; a receiver then downloads it by its ID.
    @Implementation
    protected long nativeMvLibSendTransFileStartInfo(int handle, String path, String name, int[] targets) {
        byte[] data = read(path);
        if (!joined || data == null)
            return 0;
        StoredFile file = new StoredFile(0, 0, name, name, data, userIndex, false);
        synchronized (shelves) {
            shelf().files.put(file.id, file);
        }
        JSONObject json = new JSONObject();
        json.put("fileID", file.id);
        json.put("orgFileName", name);
        json.put("totalSize", data.length);
        json.put("uploadUserIndex", userIndex);
        Arrays.stream(targets).forEach(file.waiting::add);
        reply(() -> mvLib.jniOnEtcFileUploadState((int) file.id, TRANSFER_COMPLETED));
        toUsers(targets, lib -> lib.jniOnTransFileStartInfo(bytes(json)));
        return file.id;
    }

    // The sender cancels a file it sends: the server drops it, and each receiver that has not
    // downloaded it yet hears that its download ends cancelled.
    @Implementation
    protected void nativeMvLibSendTransFileCancel(int handle, long fileId) {
        StoredFile file;
        synchronized (shelves) {
            file = joined ? shelf().files.get(fileId) : null;
            if (file == null || file.uploader != userIndex)
                return;
            shelf().files.remove(fileId);
        }
        toUsers(file.waiting.stream().mapToInt(Integer::intValue).toArray(),
                lib -> lib.jniOnEtcFileDownloadState((int) fileId, TRANSFER_CANCELED));
    }

    // An uploaded image becomes an image board of the room: each user hears of it (the uploader
    // as its own) and of the end of the list, which names it; its image is kept for getImageData.
    @Implementation
    protected void nativeMvLibUploadImage(int handle, String agenda, String path, String title) {
        byte[] data = read(path);
        if (!joined || data == null)
            return;
        int[] size = {1600, 1200};
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
            if (image != null)
                size = new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            // not an image the server reads: it keeps the board's default size
        }
        Board board = new Board(agenda, title == null ? "" : title);
        synchronized (shelves) {
            shelf().images.put(agenda, data);
            shelf().imageSizes.put(agenda, size);
        }
        room.boards.add(board);
        for (ShadowMvLib user : room.users) {
            boolean mine = user == this;
            for (int event : new int[]{MvLibManager.CMD_BOARD_SOF, MvLibManager.CMD_BOARD_EOD, MvLibManager.CMD_BOARD_UNLOCK}) {
                byte[] json = bytes(boardJson(event, board, mine));
                user.reply(() -> user.mvLib.jniOnBoardData(true, json));
            }
        }
    }

    @Implementation
    protected void nativeGetAgendaImageData(int handle, String agenda) {
        byte[] data;
        synchronized (shelves) {
            data = joined ? shelf().images.get(agenda) : null;
        }
        byte[] image = data == null ? new byte[0] : data;
        reply(() -> mvLib.jniOnAgendaImageData(data != null, bytes(agenda), image, image.length, 0));
    }

    /** The server keeps each board's drawn items for the users who show the board later. */
    private void keepDrawing(String agenda, JSONObject item) {
        if (!joined || agenda == null)
            return;
        synchronized (shelves) {
            shelf().drawings.computeIfAbsent(agenda, board -> new ArrayList<>()).add(item);
        }
    }

    // A board's drawn items come as one list, in the draw data's keys.
    @Implementation
    protected void nativeGetAgendaDrawData(int handle, String agenda) {
        JSONArray items = new JSONArray();
        synchronized (shelves) {
            if (joined)
                items.addAll(shelf().drawings.getOrDefault(agenda, new ArrayList<>()));
        }
        byte[] json = bytes(items);
        reply(() -> mvLib.jniOnAgendaDrawData(true, json));
    }

    @Implementation
    protected void nativeLinkMvLibRtp(int handle, Object rtpHandle) {
        if (rtpHandle instanceof java.nio.ByteBuffer)
            linked.put(((java.nio.ByteBuffer) rtpHandle).getInt(0), this);
        if (joined)
            layoutToEngines(room);
    }

    // The RTP engines linked to the room's clients lay their mixers out as the room's video layout.
    private static void layoutToEngines(Room room) {
        int[][] places = server().places(String.valueOf(room.layout));
        if (places == null)
            return;
        for (Map.Entry<Integer, ShadowMvLib> entry : linked.entrySet())
            if (entry.getValue().room == room)
                kr.co.telbelio.ShadowRtpManager.mixerLayout(entry.getKey(), places);
    }

    /**
     * The RTP engine of the key plays a media file on the share channel (or pauses, seeks): its
     * client tells the server, which tells the room in MediaShareDetail's keys, the player's
     * user index added.
     */
    public static void mediaStreamChanged(int rtpKey, JSONObject state) {
        ShadowMvLib client = linked.get(rtpKey);
        if (client == null || !client.joined)
            return;
        JSONObject json = new JSONObject(state);
        json.put("userIndex", client.userIndex);
        synchronized (shelves) {
            client.shelf().media = json;
        }
        byte[] info = bytes(json);
        client.toRoom(lib -> lib.jniOnMediaShareInfo(true, info));
    }

    // The player stops its share: the room hears it has stopped.
    @Implementation
    protected void nativeMvLibSendMediaShareStop(int handle) {
        JSONObject json;
        synchronized (shelves) {
            json = joined && shelf().media != null ? new JSONObject(shelf().media) : null;
        }
        if (json == null)
            return;
        json.put("playState", 0);
        json.put("currentPlayTime", 0);
        byte[] info = bytes(json);
        toRoom(lib -> lib.jniOnMediaShareInfo(true, info));
    }

    //================================================== Notes and pen/note sharing

    // The project passes the action kind (2 pen share, 3 note screen share), its state, the
    // requesting user and the user it acts on (UserActionInfo's keys).
    private static JSONObject actionJson(int what, int how, int reqUserIndex, int actionUserIndex) {
        JSONObject json = new JSONObject();
        json.put("actionWhat", what);
        json.put("actionHow", how);
        json.put("reqUserIndex", reqUserIndex);
        json.put("actionUserIndex", actionUserIndex);
        return json;
    }

    @Implementation
    protected void nativeMvLibSendExtAction(int handle, int what, int how, int reqUserIndex, int actionUserIndex, byte[] data, int[] targets) {
        JSONObject json = actionJson(what, how, reqUserIndex, actionUserIndex);
        toUsers(targets, lib -> lib.jniOnExtAction(bytes(json), data));
    }

    @Implementation
    protected void nativeMvLibSendExtActionInfo(int handle, int what, int how, int reqUserIndex, int actionUserIndex, byte[] data, int[] targets) {
        JSONObject json = actionJson(what, how, reqUserIndex, actionUserIndex);
        toUsers(targets, lib -> lib.jniOnExtActionInfo(bytes(json), data));
    }

    // The server keeps each note page's draw data (by note id and agenda number) for getNoteDrawData.
    // The project passes the note id, its agenda number, the draw data as for the board, and the targets.
    @Implementation
    protected boolean nativeMvLibNoteDrawData(int handle, long noteId, int agendaNumber, int drawType, boolean isBrush,
                                              int thickness, int pointCount, byte[] colorBytes, int figureType,
                                              int[][] points, int fontSize, String text, String title,
                                              boolean isBold, boolean isItalic, boolean isStrike, boolean isShow,
                                              boolean isUnderline, int[] targets) {
        if (!joined)
            return false;
        JSONObject json = drawJson("", drawType, isBrush, thickness, pointCount, colorBytes, figureType, points, fontSize,
                text, title, isBold, isItalic, isStrike, isShow, isUnderline);
        synchronized (room.notePages) {
            room.notePages.computeIfAbsent(Arrays.asList(noteId, (long) agendaNumber), page -> new JSONArray()).add(json);
        }
        toUsers(targets, lib -> lib.jniOnNoteDrawData(true, (int) noteId, agendaNumber, bytes(json)));
        return true;
    }

    @Implementation
    protected void nativeMvLibGetNoteDrawData(int handle, long noteId, int agendaNumber) {
        if (!joined)
            return;
        byte[] json;
        synchronized (room.notePages) {
            json = bytes(room.notePages.getOrDefault(Arrays.asList(noteId, (long) agendaNumber), new JSONArray()));
        }
        reply(() -> mvLib.jniOnNoteAllDrawData(true, (int) noteId, agendaNumber, json));
    }

    // A note file holds the user's own note pages (the low 16 bits of their note ids are its user
    // index): each page's note id, agenda number and draw data.
    @Implementation
    protected boolean nativeMvLibSaveNoteFile(int handle, String path) {
        if (!joined)
            return false;
        JSONArray pages = new JSONArray();
        synchronized (room.notePages) {
            room.notePages.forEach((page, drawData) -> {
                if ((page.get(0) & 0xFFFF) == userIndex) {
                    JSONObject json = new JSONObject();
                    json.put("noteID", page.get(0));
                    json.put("noteAgendaNumber", page.get(1));
                    json.put("drawData", drawData);
                    pages.add(json);
                }
            });
        }
        try {
            Files.write(new File(path).toPath(), bytes(pages));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // A saved note file's pages become the user's own note pages, each of which the user hears as
    // it hears a page it asks for.
    @Implementation
    protected boolean nativeMvLibLoadNoteFile(int handle, String path) {
        if (!joined)
            return false;
        JSONArray pages;
        try {
            pages = (JSONArray) new JSONParser().parse(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | ParseException | ClassCastException e) {
            return false;
        }
        for (Object item : pages) {
            JSONObject page = (JSONObject) item;
            long noteId = ((Long) page.get("noteID") & ~0xFFFFL) | userIndex;
            int agendaNumber = ((Long) page.get("noteAgendaNumber")).intValue();
            JSONArray drawData = (JSONArray) page.get("drawData");
            synchronized (room.notePages) {
                room.notePages.put(Arrays.asList(noteId, (long) agendaNumber), drawData);
            }
            reply(() -> mvLib.jniOnNoteAllDrawData(true, (int) noteId, agendaNumber, bytes(drawData)));
        }
        return true;
    }

    // Drops the notes of one owner (the low 16 bits of a note id), or of everyone (0xFFFF).
    @Implementation
    protected void nativeMvLibNoteReset(int handle, int ownerIndex) {
        if (!joined)
            return;
        synchronized (room.notePages) {
            room.notePages.keySet().removeIf(page -> ownerIndex == ALL_USERS || (page.get(0) & 0xFFFF) == ownerIndex);
        }
    }

    // The project passes the note id, its agenda number, the left, top, right and bottom of the view and the targets.
    @Implementation
    protected boolean nativeMvLibSendNoteZoom(int handle, long noteId, int agendaNumber, int left, int top, int right, int bottom, int[] targets) {
        JSONObject json = new JSONObject();
        json.put("noteID", noteId);
        json.put("creatorUserIndex", userIndex);
        json.put("noteAgendaNumber", agendaNumber);
        json.put("left", left);
        json.put("top", top);
        json.put("right", right);
        json.put("bottom", bottom);
        toUsers(targets, lib -> lib.jniOnNoteZoom(bytes(json)));
        return joined;
    }

    // A note answer goes out in BookAnswerBase's keys.
    @Implementation
    protected boolean nativeMvLibSendNoteAnswer(int handle, MvLibNoteAnswer data, int[] targets) {
        if (!joined || data == null)
            return false;
        JSONObject json = new JSONObject();
        json.put("bookCode", data.mBookCode);
        json.put("bookPageNumber", data.mBookPageNumber);
        json.put("orderNumber", data.mOrderNumber);
        json.put("objectiveRight", data.mObjectiveRight);
        json.put("subjectiveRight", data.mSubjectiveRight);
        json.put("objectiveAnswer", data.mObjectiveAnswer);
        json.put("subjectiveAnswer", data.mSubjectiveAnswer);
        json.put("answerTime", data.mAnswerTime);
        json.put("answerSec", data.mAnswerSec);
        json.put("noteID", data.mNoteID);
        json.put("noteAgendaNumber", data.mNoteAgendaNumber);
        json.put("creatorUserIndex", userIndex);
        toUsers(targets, lib -> lib.jniOnNoteAnswer(bytes(json)));
        return true;
    }

    //================================================== Devices

    // A device switched (0 camera, 1 mic, 2 speaker) is told to the room's users in the room's
    // device states: 1 on, 0 off.
    private void deviceChanged(int deviceType, boolean off) {
        JSONObject json = new JSONObject();
        json.put("channel", str(channel));
        json.put("userIndex", str(userIndex));
        json.put("deviceType", str(deviceType));
        json.put("deviceState", off ? "0" : "1");
        toRoom(lib -> lib.jniOnUserDeviceInfo(bytes(json)));
    }

    @Implementation
    protected void nativePauseSendVideo(int handle, boolean doPause) {
        deviceChanged(0, doPause);
    }

    @Implementation
    protected void nativePauseSendAudio(int handle, boolean doPause) {
        deviceChanged(1, doPause);
    }

    @Implementation
    protected void nativePauseRecvAudio(int handle, boolean doPause) {
        deviceChanged(2, doPause);
    }

    // The project passes the mic, the speaker and the camera (DeviceSettings.applyAllDevices).
    @Implementation
    protected void nativePauseAvInfo(int handle, boolean micOff, boolean speakerOff, boolean cameraOff) {
        deviceChanged(1, micOff);
        deviceChanged(2, speakerOff);
        deviceChanged(0, cameraOff);
    }

    @Implementation
    protected void nativeMvLibSetCallStatusInfo(int handle, boolean doSend) {
        sendCallStatus = doSend;
    }

    // No media flows through this server, so every rate is 0.
    private JSONObject callStatusJson() {
        JSONObject json = new JSONObject();
        json.put("channel", str(channel));
        for (String name : BANDWIDTHS)
            json.put(name, "0");
        return json;
    }

    //================================================== What the server holds

    @Implementation
    protected int[] nativeMvLibGetAudioCodecInfo(int handle) {
        return AUDIO_CODEC.clone();
    }

    @Implementation
    protected int nativeGetMaxChannelCount(int handle) {
        return MAX_CHANNEL_COUNT;
    }

    @Implementation
    protected int nativeGetMaxLeftVideoCount(int handle) {
        return MAX_LEFT_VIDEO_COUNT;
    }

    // The quality the client's room uses for a share type (before a room: the server's first).
    private int[] quality(int type) {
        if (room != null)
            return room.quality(type);
        String[] q = server().qualities(type).get(0);
        return new int[]{Integer.parseInt(q[1]), Integer.parseInt(q[2]), Integer.parseInt(q[3]), Integer.parseInt(q[4])};
    }

    @Implementation
    protected int nativeMvLibGetConfVideoWidth(int handle) {
        return quality(0)[0];
    }

    @Implementation
    protected int nativeMvLibGetConfVideoHeight(int handle) {
        return quality(0)[1];
    }

    @Implementation
    protected int[] nativeMvLibGetWebVideoQuality(int handle) {
        return quality(1);
    }

    @Implementation
    protected int[] nativeMvLibGetDocumentVideoQuality(int handle) {
        return quality(1);
    }

    @Implementation
    protected int[] nativeMvLibGetMediaVideoQuality(int handle) {
        return quality(2);
    }

    @Implementation
    protected int[] nativeMvLibGetDesktopVideoQuality(int handle) {
        return quality(3);
    }

    @Implementation
    protected String nativeMvLibGetOpenerID(int handle) {
        return room == null ? null : room.presiderId;
    }

    //================================================== System options, server messages, logs, captions

    // The meeting states a presider sets (CONF_STATE: 2 started, 3 paused, 4 ended) and the server
    // message each is told to the room with.
    private static final Map<Integer, Integer> STATE_MESSAGES = new HashMap<>();
    static {
        STATE_MESSAGES.put(2, 16400);
        STATE_MESSAGES.put(3, 16416);
        STATE_MESSAGES.put(4, 16450);
    }
    private static final int NO_USER = 0xFFFF;
    // The caption window's look besides its place and size, in CaptionWindowStyle's keys.
    private static final String[][] CAPTION_STYLE = {{"windowColor", "#000000"}, {"windowTransparency", "30"},
            {"fontName", "sans"}, {"fontSize", "50"}, {"fontShape", "0"}, {"fontColor", "#FFFFFF"},
            {"fontBackColor", "#000000"}, {"paragraphHorizontal", "0"}, {"paragraphVertical", "0"},
            {"paragraphLineInterval", "3"}, {"paragraphCharInterval", "0"}, {"paragraphPadding", "0"}};

    // The system's options ([system] of the data), as int arrays by their MvLibOption names; an
    // entry that is no number (the invite page's address) is not in the array.
    @Implementation
    protected int[] nativeMvLibGetSystemOptionArray(int handle, int optionType) {
        String[] values = systemOption(optionType);
        return values == null ? null : Arrays.stream(values).filter(v -> v.matches("-?\\d+")).mapToInt(Integer::parseInt).toArray();
    }

    // The invite page's address: the entry of SYSTEM_INVITE_WEB after its numbers.
    @Implementation
    protected String nativeMvLibGetSystemInviteUrl(int handle) {
        String[] values = systemOption(MvLibOption.SYSTEM_INVITE_WEB);
        return values == null ? null : Arrays.stream(values).filter(v -> !v.matches("-?\\d+")).findFirst().orElse(null);
    }

    private String[] systemOption(int optionType) {
        Map<String, String> system = server().table.getOrDefault("system", new HashMap<>());
        for (Map.Entry<String, String> entry : system.entrySet())
            if (Integer.valueOf(optionType).equals(optionId(entry.getKey())))
                return Arrays.stream(entry.getValue().split(",")).map(String::trim).toArray(String[]::new);
        return null;
    }

    // A server message in the form jniOnExtBodaMessage takes: who sent it, its type and language,
    // and its text as UTF-16LE bytes (none: the client shows its own text for the type).
    private static byte[] bodaJson(int sender, int messageType, int langType) {
        JSONObject json = new JSONObject();
        json.put("senderUserIndex", sender);
        json.put("messageType", messageType);
        json.put("langType", langType);
        return bytes(json);
    }

    // A user's server message reaches the users it is for.
    @Implementation
    protected void nativeMvLibSendExtBodaMessage(int handle, MvLibBodaMessage message, byte[] data, int[] targets) {
        if (message == null)
            return;
        byte[] json = bodaJson(userIndex, message.mMsgType, message.mLangType);
        byte[] text = data == null ? null : data.clone();
        toUsers(targets, lib -> lib.jniOnExtBodaMessage(json, text));
    }

    // The meeting's state set by a user is told to the room as the server's message of that state.
    private void confStateChanged(int state) {
        Integer messageType = STATE_MESSAGES.get(state);
        if (messageType == null)
            return;
        byte[] json = bodaJson(NO_USER, messageType, 0);
        toRoom(lib -> lib.jniOnExtBodaMessage(json, null));
    }

    // What a room's services start for a user who has entered: the server collects the user's logs
    // in a room that collects them, and the room's captioner shows its window and captions.
    private void roomServicesOnJoin() {
        if (room.flag("logCollect") == 1)
            reply(() -> mvLib.jniOnLogCollectStart());
        String window = room.value("captionWindow", "");
        if (window.isEmpty())
            return;
        String[] place = window.split(",");
        JSONObject style = new JSONObject();
        style.put("captionID", "1");
        style.put("windowX", place[0].trim());
        style.put("windowY", place[1].trim());
        style.put("windowWidth", place[2].trim());
        style.put("windowHeight", place[3].trim());
        for (String[] value : CAPTION_STYLE)
            style.put(value[0], value[1]);
        byte[] info = bytes(style);
        reply(() -> mvLib.jniOnCaptionInfo(info));
        for (String line : room.value("captions", "").split(";")) {
            if (line.trim().isEmpty())
                continue;
            JSONObject motion = new JSONObject();
            motion.put("captionID", "1");
            motion.put("motionShowType", "0");
            motion.put("motionTime", "0");
            motion.put("motionRepeat", "0");
            motion.put("text", line.trim());
            byte[] text = bytes(motion);
            reply(() -> mvLib.jniOnCaptionText(text));
        }
    }

    /** The log files the server has collected from the users of an open room (none: no such room). */
    public static List<String> collectedLogs(String roomCode) {
        Room open;
        synchronized (server()) {
            open = server().rooms.get(roomCode);
        }
        if (open == null)
            return new ArrayList<>();
        synchronized (open.logs) {
            return new ArrayList<>(open.logs);
        }
    }

    // The log files a user sends when the server collects them are kept by the server.
    @Implementation
    protected boolean nativeMvLibSendLogFile(int handle, String[] files, boolean useOpener) {
        if (!joined || files == null)
            return false;
        synchronized (room.logs) {
            room.logs.addAll(Arrays.asList(files));
        }
        return true;
    }

    // A teacher's question start (the material, page and order of its first question) reaches the
    // users it is for, in the keys the note pages read.
    @Implementation
    protected boolean nativeMvLibSendNoteStartInfo(int handle, MvLibNoteAnswer data, int[] targets) {
        if (!joined || data == null)
            return false;
        JSONObject json = new JSONObject();
        json.put("tcmtrlCode", data.mBookCode);
        json.put("pageNumber", data.mBookPageNumber);
        json.put("orderNumber", data.mOrderNumber);
        toUsers(targets, lib -> lib.jniOnNoteStartInfo(bytes(json)));
        return true;
    }
}
