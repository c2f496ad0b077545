package com.valbetro.mvlib;

import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvlib.model.MvLibNoteAnswer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN (tests and Robolectric runs only): plays the native conference library mv_lib, which
 * MvLib loads with System.loadLibrary, together with the conference server behind it, for one
 * client. It lives in stubs/robolectric (a test source root) and is listed in src/test/resources/robolectric.properties.
 *
 * The server answers from what this client sends: openConnection is accepted with the spec
 * version sent; confOpen/confJoin put the client in a room (as its first user it holds every
 * right) and answer with the room, the user's rights, the user, "ready" and the video qualities
 * the server supports; what a server relays to the room's users (chat, notices, personal messages,
 * user and room options, roles, seats, view mode, layout, alias, board selection, agenda and
 * drawing changes, device switches, extended commands) comes back to this client, and note draw
 * data, note zoom, note answers and extended actions do when it is among their targets; the server
 * keeps each note page's draw data for getNoteDrawData, and answers the camera quality it supports
 * with the quality to send; while the call state is asked for (setCallStatusInfo) it is reported every
 * second, with no media flowing. Replies are delivered, as from the network, by the library's main
 * loop (nativeMainThread), which runs until the library is deleted. Calls that get no answer in a room
 * of one client, and the natives not written here, are Robolectric's no-ops (false, 0, null).
 */
@Implements(value = MvLib.class, isInAndroidSdk = false)
public class ShadowMvLib {

    // The server's settings.
    private static final int[] AUDIO_CODEC = {0, 8000, 20, 1};        // codec type, sample rate, ptime, frames
    private static final int MAX_CHANNEL_COUNT = 72;
    private static final int MAX_LEFT_VIDEO_COUNT = 11;
    private static final int[] CONF_VIDEO_QUALITY = {640, 480, 15, 512};   // width, height, frame rate, bitrate
    private static final int[] SHARE_VIDEO_QUALITY = {1024, 768, 5, 512};
    private static final int[] MEDIA_VIDEO_QUALITY = {1280, 720, 15, 1024};
    // The qualities the server supports per share type (ShareInfo.ShareType names), each as one
    // quality, and the room options holding the chosen quality type (1 = the first).
    private static final String[] QUALITY_TYPES = {"video", "document", "media", "desktop"};
    private static final int[][] QUALITIES = {CONF_VIDEO_QUALITY, SHARE_VIDEO_QUALITY, MEDIA_VIDEO_QUALITY, MEDIA_VIDEO_QUALITY};
    private static final int[] QUALITY_OPTIONS = {4256, 4272, 4288, 4320};
    private static final String QUALITY_NAME = "일반화질";
    private static final String[] RIGHTS = {"authHost", "authGrant", "authControl", "authInvite", "authOut",
            "authClose", "authMode", "authShare", "authDraw", "authEraseAll", "authAudio", "authChat", "authMessage",
            "authRecord", "authSave", "authChannel", "authLayout", "authVideoFloat", "authOneVideo",
            "authLeftWindow", "authFile", "authScore", "authEndAlarm", "authDesktopControl"};
    private static final int ALL_USERS = 0xFFFF;
    private static final int BASE_AUTH = 3;
    private static final int ERROR_ROOM_PASSWORD = 1309;
    private static final long CALL_STATUS_PERIOD_MS = 1000;
    private static final String[] BANDWIDTHS = {"audioSendBandwidth", "audioRecvBandwidth", "videoSendBandwidth",
            "videoRecvBandwidth", "shareAudioSendBandwidth", "shareAudioRecvBandwidth", "shareVideoSendBandwidth",
            "shareVideoRecvBandwidth", "sendFramerate"};

    private static final AtomicInteger lastHandle = new AtomicInteger();
    private static final AtomicInteger lastRoomIndex = new AtomicInteger();
    private static final Runnable QUIT = () -> { };

    @RealObject
    private MvLib mvLib;

    private final BlockingQueue<Runnable> replies = new LinkedBlockingQueue<>();

    private int clientType;
    private int specVersion;
    private int specSubVersion;

    // The room and the client as a user of it.
    private String confCode;
    private int roomIndex;
    private int groupCode;
    private String openerId;
    private String title = "";
    private String password = "";
    private long openTime;
    private int viewMode = MvLibManager.VIEW_MODE_VIDEO;
    private final Map<Integer, int[]> confOptionArrays = new HashMap<>();
    private final Map<List<Long>, JSONArray> notePages = new HashMap<>();
    private volatile boolean sendCallStatus;
    private volatile boolean joined;
    private int lastUserIndex;
    private int userIndex;
    private String userId;
    private String userName;
    private int userType;
    private int departNo;

    @Implementation
    protected static void __staticInitializer__() {
    }

    private void reply(Runnable event) {
        replies.add(event);
    }

    private static byte[] bytes(Object json) {
        return String.valueOf(json).getBytes();
    }

    private static String str(long value) {
        return String.valueOf(value);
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

    @Implementation
    protected void nativeMvLibConfOpen(int handle, String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo,
                                       String langType, boolean isJoin, int userType, int userOption, boolean isVoice, boolean isVideo, boolean isAgent,
                                       boolean isWaiting, String title, String options) {
        openRoom(confCode, groupCode, userID);
        this.title = title == null ? "" : title;
        reply(() -> mvLib.jniOnConfOpen(true, bytes(roomJson(true, 0))));
        if (isJoin)
            join(userID, userName, userType, departNo);
    }

    @Implementation
    protected void nativeMvLibConfJoin(int handle, String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo,
                                       String langType, boolean forceBanish, boolean isVideo, int userType, boolean isAgent, String sourceAppId, String options) {
        if (this.confCode == null || !this.confCode.equals(confCode))
            openRoom(confCode, groupCode, userID);
        // The room password travels in the last string before the options.
        if (!password.isEmpty() && !password.equals(sourceAppId)) {
            reply(() -> mvLib.jniOnConfJoin(false, bytes(roomJson(false, ERROR_ROOM_PASSWORD))));
            return;
        }
        join(userID, userName, userType, departNo);
    }

    @Implementation
    protected void nativeMvLibConfClose(int handle, String userID, String userName, String cpsList, int groupCode, String confCode, int extraType) {
        if (this.confCode == null || !this.confCode.equals(confCode))
            return;
        int reason = userID != null && userID.equals(openerId) ? MvLibManager.CONFCLOSE_BYCREATOR : MvLibManager.CONFCLOSE_BYPRESIDER;
        this.confCode = null;
        joined = false;
        reply(() -> mvLib.jniOnConfClose(reason));
    }

    @Implementation
    protected void nativeMvLibHangUp(int handle) {
        joined = false;
    }

    private void openRoom(String confCode, int groupCode, String openerId) {
        this.roomIndex = lastRoomIndex.incrementAndGet();
        this.confCode = confCode == null || confCode.isEmpty() ? String.valueOf(roomIndex) : confCode;
        this.groupCode = groupCode;
        this.openerId = openerId;
        this.openTime = System.currentTimeMillis();
        this.password = "";
        // The room starts with the first supported quality of each share type.
        for (int option : QUALITY_OPTIONS)
            confOptionArrays.put(option, new int[]{1});
    }

    private JSONObject roomJson(boolean success, int errorCode) {
        JSONObject json = new JSONObject();
        json.put("isSuccess", String.valueOf(success));
        json.put("errorCode", str(errorCode));
        json.put("roomIndex", str(roomIndex));
        json.put("confCode", confCode);
        json.put("groupCode", str(groupCode));
        json.put("roomSpecVersion", str(specVersion));
        json.put("roomRevisionVersion", str(specSubVersion));
        json.put("firstPresiderID", openerId);
        json.put("startTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(openTime)));
        json.put("elapsedTime", str((System.currentTimeMillis() - openTime) / 1000));
        return json;
    }

    // The answers to a successful join: the room, the user, the user's rights, then "ready".
    private void join(String userID, String userName, int userType, int departNo) {
        if (!joined)
            userIndex = ++lastUserIndex;
        joined = true;
        this.userId = userID;
        this.userName = userName;
        this.userType = userType;
        this.departNo = departNo;

        JSONObject room = roomJson(true, 0);
        JSONObject rights = new JSONObject();
        rights.put("userIndex", str(userIndex));
        for (String right : RIGHTS)
            rights.put(right, "true");
        JSONObject user = userJson();
        reply(() -> mvLib.jniOnConfJoin(true, bytes(room)));
        // The user comes first: the room looks the user up when its rights arrive.
        reply(() -> mvLib.jniOnInfoRoomUser(true, bytes(user)));
        reply(() -> mvLib.jniOnAuthInfo(false, BASE_AUTH, bytes(rights)));
        reply(() -> mvLib.jniOnConfReady());
        reply(() -> mvLib.jniOnSupportVideoQuality(bytes(qualitiesJson())));
    }

    // The supported qualities: per share type its qualities, in VideoQuality's keys.
    private static JSONArray qualitiesJson() {
        JSONArray types = new JSONArray();
        for (int i = 0; i < QUALITY_TYPES.length; i++) {
            int[] q = QUALITIES[i];
            JSONObject quality = new JSONObject();
            quality.put("qualityName", QUALITY_NAME);
            quality.put("title", "[" + QUALITY_NAME + "]");
            quality.put("description", "[" + QUALITY_NAME + "] " + q[0] + "x" + q[1] + ", " + q[2] + "fps, " + q[3] + "kbps");
            quality.put("width", str(q[0]));
            quality.put("height", str(q[1]));
            quality.put("fps", str(q[2]));
            quality.put("kbps", str(q[3]));
            JSONArray qualities = new JSONArray();
            qualities.add(quality);
            JSONObject type = new JSONObject();
            type.put("type", QUALITY_TYPES[i]);
            type.put("qualities", qualities);
            types.add(type);
        }
        return types;
    }

    private JSONObject userJson() {
        JSONObject json = new JSONObject();
        json.put("userID", userId);
        json.put("userName", userName);
        json.put("userIndex", str(userIndex));
        json.put("channel", "0");
        json.put("groupNo", "0");
        json.put("userType", str(userType));
        json.put("userStatus", str(MvLibManager.USER_STATUS_JOIN));
        json.put("clientType", str(clientType));
        json.put("departNo", str(departNo));
        json.put("isEnter", "true");
        json.put("isMyInfo", "true");
        return json;
    }

    // A message for one user reaches this client only when it is that user.
    private boolean isMe(int targetIndex) {
        return joined && (targetIndex == userIndex || targetIndex == ALL_USERS);
    }

    //================================================== Relayed to the room

    @Implementation
    protected void nativeMvLibTextChat(int handle, String message, int chatType, int color) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("user_index", str(userIndex));
        json.put("name", userName);
        json.put("text", message);
        // Sent as an ARGB int of a "#BBGGRR" string; relayed as "0x00BBGGRR".
        json.put("color", String.format("0x00%06X", color & 0xFFFFFF));
        json.put("time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        reply(() -> mvLib.jniOnTextChat(true, bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendTransMsg(int handle, int targetIndex, String message) {
        if (!isMe(targetIndex))
            return;
        JSONObject json = new JSONObject();
        json.put("userIndex", str(userIndex));
        json.put("userName", userName);
        json.put("targetIndex", str(targetIndex));
        json.put("message", message);
        reply(() -> mvLib.jniOnTransMsg(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendNoticeMsg(int handle, int msgType, int userIndex, int agenda, String cmd, String jsonData) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("msgType", str(msgType));
        json.put("userIndex", str(userIndex));
        json.put("agenda", str(agenda));
        json.put("cmd", cmd);
        json.put("data", jsonData);
        reply(() -> mvLib.jniOnNoticeMsg(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendChangeAlias(int handle, int targetIndex, String targetName) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("userIndex", str(targetIndex));
        json.put("userAlias", targetName);
        reply(() -> mvLib.jniOnChangedAlias(bytes(json)));
    }

    @Implementation
    protected boolean nativeMvLibSendUserOption(int handle, int targetIndex, int option, long value) {
        if (!joined)
            return false;
        reply(() -> mvLib.jniOnUserOption(targetIndex, option, (int) value));
        return true;
    }

    @Implementation
    protected boolean nativeMvLibSendUserOptionStr(int handle, int option, int targetIndex, String jsonString) {
        if (!joined)
            return false;
        reply(() -> mvLib.jniOnChangeUserOption(bytes(jsonString)));
        return true;
    }

    @Implementation
    protected void nativeMvLibSendUserStatus(int handle, int targetIndex, int status, int reason) {
        if (joined)
            reply(() -> mvLib.jniOnUserStatus(targetIndex, status, reason));
    }

    @Implementation
    protected boolean nativeMvLibSendRequestUserOption(int handle, int targetUserIndex, int optionType, int optionValue) {
        if (!joined)
            return false;
        if (isMe(targetUserIndex))
            reply(() -> mvLib.jniOnRequestUserOption(userIndex, optionType, optionValue));
        return true;
    }

    @Implementation
    protected boolean nativeMvLibSendResponseUserOption(int handle, int requesterIndex, int optionType, int optionValue) {
        if (!joined)
            return false;
        if (isMe(requesterIndex))
            reply(() -> mvLib.jniOnResponseUserOption(userIndex, optionType, optionValue));
        return true;
    }

    @Implementation
    protected void nativeMvLibSendAuthControl(int handle, int targetIndex, int authType, boolean isGrant) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("userIndex", str(targetIndex));
        json.put("authType", str(authType));
        json.put("isGrant", String.valueOf(isGrant));
        reply(() -> mvLib.jniOnAuthControl(bytes(json)));
    }

    // MvLibManager.sendConfBanish sends a user banish; a banished own user hears onConfBanish.
    @Implementation
    protected void nativeMvLibSendUserBanish(int handle, int reason, int[] targets) {
        if (targets == null)
            return;
        for (int target : targets) {
            if (isMe(target)) {
                joined = false;
                reply(() -> mvLib.jniOnConfBanish());
                return;
            }
        }
    }

    @Implementation
    protected void nativeMvLibSendConfBanish(int handle, int targetIndex) {
        if (!isMe(targetIndex))
            return;
        joined = false;
        reply(() -> mvLib.jniOnConfBanish());
    }

    @Implementation
    protected boolean nativeMvLibSendConfOption(int handle, int optionType, int value, int other) {
        if (!joined)
            return false;
        // The room keeps the option: its first value is what getConfOptionArray gives back.
        int[] held = confOptionArrays.get(optionType);
        held = held == null || held.length == 0 ? new int[1] : held.clone();
        held[0] = value;
        confOptionArrays.put(optionType, held);
        reply(() -> mvLib.jniOnConfOption(optionType, value, other, userIndex, 0));
        // Camera quality 1, the one the server supports, is what the client is to send.
        if (optionType == QUALITY_OPTIONS[0] && value == 1)
            reply(() -> mvLib.jniOnChangeVideoQuality(CONF_VIDEO_QUALITY[0], CONF_VIDEO_QUALITY[1], CONF_VIDEO_QUALITY[2], CONF_VIDEO_QUALITY[3]));
        return true;
    }

    @Implementation
    protected boolean nativeMvLibSendConfOptionStr(int handle, int optionType, String literalValue) {
        if (!joined)
            return false;
        reply(() -> mvLib.jniOnConfOptionStr(optionType, bytes(literalValue)));
        return true;
    }

    @Implementation
    protected boolean nativeMvLibSendConfOptions(int handle, int optionType, int[] values) {
        if (!joined)
            return false;
        int[] held = values == null ? new int[0] : values.clone();
        confOptionArrays.put(optionType, held);
        reply(() -> mvLib.jniOnConfOptionArray(optionType, held.clone()));
        return true;
    }

    @Implementation
    protected int[] nativeMvLibGetConfOptionArray(int handle, int optionType) {
        int[] held = confOptionArrays.get(optionType);
        // A type the room never set answers the room's default: every option off.
        return held == null ? new int[8] : held.clone();
    }

    @Implementation
    protected void nativeMvLibSendConfTitle(int handle, String title) {
        this.title = title;
        titlePasswordChanged();
    }

    @Implementation
    protected void nativeMvLibSendConfPassword(int handle, String password) {
        this.password = password == null ? "" : password;
        titlePasswordChanged();
    }

    private void titlePasswordChanged() {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("password", password);
        reply(() -> mvLib.jniOnTitlePwdChanged(bytes(json)));
    }

    // The room's callers send (user index, target 65535, the user's channel, role value, 1 give / 0 take
    // back); the role message comes back in UserInfo's keys with the user's index (ConfEventListener.onConfRole).
    @Implementation
    protected void nativeMvLibSendConfRole(int handle, int roleUserIndex, int target, int channel, int role, int set) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("userIndex", str(roleUserIndex));
        json.put("userID", roleUserIndex == userIndex ? userId : "");
        json.put("userName", roleUserIndex == userIndex ? userName : "");
        json.put("type", str(role));
        json.put("channel", str(channel));
        json.put("set", str(set));
        reply(() -> mvLib.jniOnConfRole(bytes(json)));
    }

    // MvLibManager sends table and seat numbers, the seated user's ID and name and the seat state.
    @Implementation
    protected void nativeMvLibSendConfSeat(int handle, int tableNo, String seatUserId, String seatUserName, int seatNo, int state) {
        if (!joined)
            return;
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
        reply(() -> mvLib.jniOnConfSeat(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendViewMode(int handle, int modeType) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("userIndex", userIndex);
        json.put("oldMode", viewMode);
        json.put("newMode", modeType);
        json.put("groupNo", 0);
        viewMode = modeType;
        reply(() -> mvLib.jniOnViewMode(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendVideoLayout(int handle, int videoLayoutType) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("userIndex", str(userIndex));
        json.put("layoutType", str(videoLayoutType));
        reply(() -> mvLib.jniOnLayoutTypeChanged(bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendCmdExtend(int handle, MvLibExtendMsg msg) {
        // mExcept leaves the sender out; the receivers are matched by user index, client or user type.
        if (!joined || msg.mExcept)
            return;
        boolean forMe = msg.mRecvType == ALL_USERS
                || (msg.mCastType == MvLibExtendMsg.E_CAST_TYPE_USER_INDEX && msg.mRecvType == userIndex)
                || (msg.mCastType == MvLibExtendMsg.E_CAST_TYPE_CLIENT_TYPE && msg.mRecvType == clientType)
                || (msg.mCastType == MvLibExtendMsg.E_CAST_TYPE_USER_TYPE && msg.mRecvType == userType);
        if (!forMe)
            return;
        byte[] data = msg.mString ? (msg.mStrData == null ? null : msg.mStrData.getBytes()) : msg.mBinData;
        reply(() -> mvLib.jniOnCmdExtend(msg.mExcept, msg.mSave, msg.mString, msg.mCastType, msg.mRecvType, userIndex, msg.mExtCMD, data));
    }

    //================================================== Board

    private void boardCommand(int eventType, String agenda, String title, String folder) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("eventType", str(eventType));
        json.put("agenda", agenda);
        if (title != null)
            json.put("title", title);
        if (folder != null)
            json.put("folder", folder);
        reply(() -> mvLib.jniOnBoardData(true, bytes(json)));
    }

    @Implementation
    protected void nativeMvLibSendBoardSel(int handle, String name) {
        boardCommand(MvLibManager.CMD_BOARD_SEL, name, null, null);
    }

    @Implementation
    protected void nativeMvLibSendBoardDel(int handle, String name) {
        boardCommand(MvLibManager.CMD_BOARD_DEL, name, null, null);
    }

    @Implementation
    protected void nativeMvLibSendBoardRename(int handle, String agenda, String newName, String folder) {
        boardCommand(MvLibManager.CMD_BOARD_RENAME, agenda, newName, folder);
    }

    @Implementation
    protected void nativeMvLibSendBoardAgendaReset(int handle) {
        if (joined)
            reply(() -> mvLib.jniOnAgendaReset());
    }

    // MvLibManager sends the agenda, the rotation and the area's left, top, right and bottom.
    @Implementation
    protected void nativeMvLibSendBoardRotate(int handle, String agendaName, int rotateType, int left, int top, int right, int bottom, boolean isFolder) {
        if (joined)
            reply(() -> mvLib.jniOnBoardRotate(bytes(agendaName), rotateType, left, top, right, bottom, isFolder ? 1 : 0));
    }

    @Implementation
    protected void nativeMvLibSendBoardUrl(int handle, String url) {
        if (joined)
            reply(() -> mvLib.jniOnBoardUrl(bytes(url)));
    }

    // The project passes the draw data in its own order (DocCanvasFragment.onSendRequest): agenda,
    // draw type, brush, thickness, point count, colour bytes, figure, points, font size, text,
    // title and five flags, the fourth of them isShow.
    @Implementation
    protected void nativeMvLibBoardDrawData(int handle, String agenda, int drawType, boolean isBrush,
                                            int thickness, int pointCount, byte[] colorBytes, int figureType,
                                            int[][] points, int fontSize, String text, String title,
                                            boolean isBold, boolean isItalic, boolean isStrike, boolean isShow, boolean isUnderline) {
        if (!joined)
            return;
        JSONObject json = drawJson(agenda, drawType, isBrush, thickness, pointCount, colorBytes, figureType, points, fontSize,
                text, title, isBold, isItalic, isStrike, isShow, isUnderline);
        reply(() -> mvLib.jniOnBoardDrawData(true, bytes(json)));
    }

    // Nothing in the project sends share draw data; its parameters are read in the board's order.
    @Implementation
    protected void nativeMvLibShareDrawData(int handle, int eventType, int drawType, boolean isBrush,
                                            int thickness, int pointCount, byte[] colorBytes, int figureType,
                                            int[][] points, int fontSize, String text, String title,
                                            boolean isBold, boolean isItalic, boolean isStrike, boolean isShow, boolean isUnderline) {
        if (!joined)
            return;
        JSONObject json = drawJson("", drawType, isBrush, thickness, pointCount, colorBytes, figureType, points, fontSize,
                text, title, isBold, isItalic, isStrike, isShow, isUnderline);
        reply(() -> mvLib.jniOnShareDrawData(true, userIndex, bytes(json)));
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

    //================================================== Notes and pen/note sharing

    // Note messages and extended actions reach the users of their target list.
    private boolean isForMe(int[] targets) {
        if (targets != null)
            for (int target : targets)
                if (isMe(target))
                    return true;
        return false;
    }

    // The project passes the action kind (2 pen share, 3 note screen share), its state, the
    // requesting user and the user it acts on (UserActionInfo's keys).
    private JSONObject actionJson(int what, int how, int reqUserIndex, int actionUserIndex) {
        JSONObject json = new JSONObject();
        json.put("actionWhat", what);
        json.put("actionHow", how);
        json.put("reqUserIndex", reqUserIndex);
        json.put("actionUserIndex", actionUserIndex);
        return json;
    }

    @Implementation
    protected void nativeMvLibSendExtAction(int handle, int what, int how, int reqUserIndex, int actionUserIndex, byte[] data, int[] targets) {
        if (joined && isForMe(targets)) {
            JSONObject json = actionJson(what, how, reqUserIndex, actionUserIndex);
            reply(() -> mvLib.jniOnExtAction(bytes(json), data));
        }
    }

    @Implementation
    protected void nativeMvLibSendExtActionInfo(int handle, int what, int how, int reqUserIndex, int actionUserIndex, byte[] data, int[] targets) {
        if (joined && isForMe(targets)) {
            JSONObject json = actionJson(what, how, reqUserIndex, actionUserIndex);
            reply(() -> mvLib.jniOnExtActionInfo(bytes(json), data));
        }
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
        notePages.computeIfAbsent(Arrays.asList(noteId, (long) agendaNumber), page -> new JSONArray()).add(json);
        if (isForMe(targets))
            reply(() -> mvLib.jniOnNoteDrawData(true, (int) noteId, agendaNumber, bytes(json)));
        return true;
    }

    @Implementation
    protected void nativeMvLibGetNoteDrawData(int handle, long noteId, int agendaNumber) {
        if (!joined)
            return;
        JSONArray items = notePages.getOrDefault(Arrays.asList(noteId, (long) agendaNumber), new JSONArray());
        byte[] json = bytes(items);
        reply(() -> mvLib.jniOnNoteAllDrawData(true, (int) noteId, agendaNumber, json));
    }

    // Drops the notes of one owner (the low 16 bits of a note id), or of everyone (0xFFFF).
    @Implementation
    protected void nativeMvLibNoteReset(int handle, int ownerIndex) {
        notePages.keySet().removeIf(page -> ownerIndex == ALL_USERS || (page.get(0) & 0xFFFF) == ownerIndex);
    }

    // The project passes the note id, its agenda number, the left, top, right and bottom of the view and the targets.
    @Implementation
    protected boolean nativeMvLibSendNoteZoom(int handle, long noteId, int agendaNumber, int left, int top, int right, int bottom, int[] targets) {
        if (!joined)
            return false;
        if (isForMe(targets)) {
            JSONObject json = new JSONObject();
            json.put("noteID", noteId);
            json.put("creatorUserIndex", userIndex);
            json.put("noteAgendaNumber", agendaNumber);
            json.put("left", left);
            json.put("top", top);
            json.put("right", right);
            json.put("bottom", bottom);
            reply(() -> mvLib.jniOnNoteZoom(bytes(json)));
        }
        return true;
    }

    // A note answer goes out in BookAnswerBase's keys.
    @Implementation
    protected boolean nativeMvLibSendNoteAnswer(int handle, MvLibNoteAnswer data, int[] targets) {
        if (!joined || data == null)
            return false;
        if (isForMe(targets)) {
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
            reply(() -> mvLib.jniOnNoteAnswer(bytes(json)));
        }
        return true;
    }

    //================================================== Devices

    // A device switched (0 camera, 1 mic, 2 speaker) is told to the room's users in the room's
    // device states: 1 on, 0 off.
    private void deviceChanged(int deviceType, boolean off) {
        if (!joined)
            return;
        JSONObject json = new JSONObject();
        json.put("channel", "0");
        json.put("userIndex", str(userIndex));
        json.put("deviceType", str(deviceType));
        json.put("deviceState", off ? "0" : "1");
        reply(() -> mvLib.jniOnUserDeviceInfo(bytes(json)));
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
        json.put("channel", "0");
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

    @Implementation
    protected int nativeMvLibGetConfVideoWidth(int handle) {
        return CONF_VIDEO_QUALITY[0];
    }

    @Implementation
    protected int nativeMvLibGetConfVideoHeight(int handle) {
        return CONF_VIDEO_QUALITY[1];
    }

    @Implementation
    protected int[] nativeMvLibGetWebVideoQuality(int handle) {
        return SHARE_VIDEO_QUALITY.clone();
    }

    @Implementation
    protected int[] nativeMvLibGetDocumentVideoQuality(int handle) {
        return SHARE_VIDEO_QUALITY.clone();
    }

    @Implementation
    protected int[] nativeMvLibGetMediaVideoQuality(int handle) {
        return MEDIA_VIDEO_QUALITY.clone();
    }

    @Implementation
    protected int[] nativeMvLibGetDesktopVideoQuality(int handle) {
        return MEDIA_VIDEO_QUALITY.clone();
    }

    @Implementation
    protected String nativeMvLibGetOpenerID(int handle) {
        return openerId;
    }
}
