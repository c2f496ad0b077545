/*
 * Wraps a native conferencing library that is loaded when the class initializes. Nearly every
 * native call receives the int handle returned by nativeMvLibCreate. Outbound requests go through
 * the public methods: most check that mMvLibHandler is nonzero, log and return a default if it is
 * not, and otherwise forward their arguments, unchanged or lightly adjusted, to a private native
 * method. Inbound events enter through the public jniOn* methods, which may run on any thread;
 * each packs its arguments into a Message tagged with a HANDLER_ON_* code and posts it to
 * mHandler. On the main thread, handleMessage unpacks the same fields and calls the matching
 * IMvLibListener method. mvLibCreate must run before the guarded calls do anything, and
 * mvLibDelete returns the object to the uncreated state. An optional watcher thread, started by
 * the constructor, polls for a single native signal and lets an IMvLibSignalListener decide
 * whether that signal is reset.
 */
package com.valbetro.mvlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.mvlib.model.MvLibBodaMessage;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvlib.model.MvLibNoteAnswer;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * mV-Meeting Library 기능 접근만을 위한 코어 모듈 클래스
 */
public class MvLib {

    /**
     * Receives every decoded event. It is assigned only in the constructor. handleMessage checks
     * it per message, so with a null listener events are still queued and then discarded, never
     * delivered later.
     */
    private IMvLibListener mIMvLibManagerListener;
    /**
     * Native instance handle, where 0 means no instance exists. mvLibCreate sets it from
     * nativeMvLibCreate and mvLibDelete puts it back to 0. The guarded public methods compare it
     * against 0 before calling into native code, so its value decides whether they do anything.
     */
    private int mMvLibHandler;

    /**
     * Builds the object without a native instance, so mvLibCreate is still needed before most
     * calls have any effect. When signalListener is non-null it also starts the signal watcher
     * thread. Passing null skips that thread entirely, and no signal is then reported to Java.
     */
    public MvLib(IMvLibListener listener, final IMvLibSignalListener signalListener) {
        // Set to 0 on purpose so that the first mvLibCreate passes its already-created check and
        // the guarded methods return early until then.
        mMvLibHandler = 0;
        mIMvLibManagerListener = listener;

        if (signalListener != null) {
            // The watcher handles exactly one signal and then lets its run method return, so a
            // second signal on the same object finds no watcher polling for it.
            Thread signalTh = new Thread() {
                @Override
                public void run() {
                    // Holds the code from the most recent poll. Any value of 0 or below counts as
                    // no signal pending.
                    int signalCode = 0;

                    while (true) {
                        // Only a poll result above 0 counts as a signal. For example, a result of
                        // 3 is passed to CatchSignal as 3, while 0 or -1 both fall through to the
                        // sleep branch and the loop polls again.
                        if ((signalCode = nativeMvLibCheckSignal()) > 0) {
                            // Defaults to true, so the reset request goes out as true unless a
                            // listener answer replaces it.
                            boolean reset = true;
                            if (signalListener != null)
                                reset = signalListener.CatchSignal(signalCode);
                            // The listener's boolean is forwarded unchanged.
                            // nativeMvLibResetSignal runs once per handled signal, immediately
                            // after the listener returns and before the thread stops polling.
                            nativeMvLibResetSignal(reset);
                            // Leaves the loop for good: after one signal, polling stops for the
                            // lifetime of this object.
                            break;
                        } else {
                            try {
                                // Polls roughly every 10 ms, so a pending signal is noticed within
                                // about that delay plus the time the native check itself takes.
                                sleep(10);
                            } catch (InterruptedException e) {
                                // An interrupt only prints a stack trace. The loop keeps running,
                                // so interrupting this thread does not stop the polling.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            // Starts during construction, before mvLibCreate, which works because
            // nativeMvLibCheckSignal takes no handle and needs no native instance.
            signalTh.start();
        }
    }

    static {
        // Runs once when the class initializes, before any constructor, so every native method
        // below is bound by the time an instance exists. If the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("mv_lib");
    }

    //================================================== Private
    private void log(String msg) {
        // Every log line from this class goes to the Android debug log under the tag mvlib,
        // including the parameter dumps written by the public wrappers.
        Log.d("mvlib", msg);
    }

    //================================================== Private Handler

    private final int HANDLER_ON_OPEN_CONNECTION = 1000;
    /**
     * These constants serve as the Message.what codes shared by the jniOn* senders and
     * handleMessage. Both sides refer to them only by name, so a value can change as long as every
     * code stays distinct. They are final fields with constant initializers, so a duplicate value
     * would be rejected at compile time as a duplicate case label.
     */
    private final int HANDLER_ON_CLOSED = 1001;
    private final int HANDLER_ON_RECV_ERROR = 1002;
    private final int HANDLER_ON_CONF_OPEN = 1003;
    private final int HANDLER_ON_CONF_JOIN = 1004;
    private final int HANDLER_ON_CONF_CLOSE = 1005;
    private final int HANDLER_ON_BOARD_DATA = 1006;
    private final int HANDLER_ON_BOARD_DRAW_DATA = 1007;
    private final int HANDLER_ON_SHARE_DRAW_DATA = 1008;
    private final int HANDLER_ON_VIEW_MODE = 1009;
    private final int HANDLER_ON_IMAGE_DATA = 1010;
    private final int HANDLER_ON_AGENDA_DRAW_DATA = 1011;
    private final int HANDLER_ON_AUTH_INFO = 1012;
    private final int HANDLER_ON_CONF_ROLE_AUTH_INFO = 1013;
    private final int HANDLER_ON_CONF_USER_TYPE_AUTH_INFO = 1014;
    private final int HANDLER_ON_CONF_READY = 1015;
    private final int HANDLER_ON_AGENDA_RESET = 1016;
    /**
     * Library log lines come back through the same queue as other events, so the listener receives
     * them in posting order on the main thread.
     */
    private final int HANDLER_ON_LIB_LOG = 1017;
    private final int HANDLER_ON_AUTO_LOG_READY = 1018;
    private final int HANDLER_ON_AUTO_LOG_COMPLETE = 1019;
    private final int HANDLER_ON_LOG_COLLECT_START = 1020;

    /**
     * The 2000 series holds in-conference events. The gaps, such as 2020, 2063, 2066 and 2069, are
     * simply unused, and nothing in this class depends on the codes being contiguous.
     */
    private final int HANDLER_ON_INFO_ROOMUSER = 2011;
    private final int HANDLER_ON_CHANNEL_CHANGED = 2012;
    private final int HANDLER_ON_TEXT_CHAT = 2013;
    private final int HANDLER_ON_CONF_QUIT = 2014;
    private final int HANDLER_ON_SCREEN_SHARE_INFO = 2015;
    private final int HANDLER_ON_CONF_BANISH = 2016;
    private final int HANDLER_ON_QUIT_ROOMUSER = 2017;
    private final int HANDLER_ON_LOGIN_BANISH = 2018;
    private final int HANDLER_ON_MEDIA_SHARE_INFO = 2019;
    private final int HANDLER_ON_NETWORK_STATE = 2021;
    private final int HANDLER_ON_LAYOUT_TYPE_CHANGED = 2022;
    private final int HANDLER_ON_CALL_STATUS_INFO = 2023;
    private final int HANDLER_ON_SYSTEM_RESOURCE = 2024;
    private final int HANDLER_ON_USER_STATUS = 2025;
    private final int HANDLER_ON_BOARD_URL = 2026;
    private final int HANDLER_ON_DEVICE_INFO = 2027;
    private final int HANDLER_ON_WEB_PAGE = 2028;
    private final int HANDLER_ON_REMOTE_SETTING = 2029;
    private final int HANDLER_ON_RECONNECT_TRY = 2030;
    private final int HANDLER_ON_CONF_CREATE_TIME = 2031;
    private final int HANDLER_ON_ETC_FILE_LIST = 2032;
    private final int HANDLER_ON_TITLE_PWD_CHANGED = 2033;
    private final int HANDLER_ON_AUTH_CONTROL = 2034;
    private final int HANDLER_ON_VAD_USER = 2035;
    private final int HANDLER_ON_VAD_MODE = 2036;
    private final int HANDLER_ON_ONE_VIDEO = 2037;
    private final int HANDLER_ON_CONF_OPTION_STR = 2038;
    private final int HANDLER_ON_CONF_OPTION = 2039;
    private final int HANDLER_ON_RECV_VIDEO_SIZE_CHANGED = 2040;
    /**
     * The three conf-option codes use three different payloads: a string for the STR variant, a
     * long array for the plain one and an int array for the ARRAY one.
     */
    private final int HANDLER_ON_CONF_OPTION_ARRAY = 2041;
    private final int HANDLER_ON_OPEN_WEB_PAGE = 2042;
    private final int HANDLER_ON_NOTICE_MSG = 2043;
    private final int HANDLER_ON_USER_OPTION = 2044;
    private final int HANDLER_ON_CMD_EXTEND = 2045;
    private final int HANDLER_ON_ETC_FILE_DOWNLOAD_STATE = 2046;
    private final int HANDLER_ON_PACKET_DROP = 2047;
    private final int HANDLER_ON_FLOW_SEND_STATE = 2048;
    private final int HANDLER_ON_TRANS_MSG = 2049;
    private final int HANDLER_ON_REQUEST_USER_OPTION = 2050;
    private final int HANDLER_ON_RESPONSE_USER_OPTION = 2051;
    private final int HANDLER_ON_SUPPORT_MV_CONF_TYPE = 2052;
    private final int HANDLER_ON_CHANGE_VIDEO_QUALITY = 2053;
    private final int HANDLER_ON_SUPPORT_VIDEO_QUALITY = 2054;
    private final int HANDLER_ON_CONF_SERVER_RECORD = 2055;
    private final int HANDLER_ON_CONF_SERVER_RECORD_PART = 2056;
    private final int HANDLER_ON_BOARD_ORDER = 2057;
    private final int HANDLER_ON_SECOND_VIDEO_SHARE = 2058;
    private final int HANDLER_ON_CHANGE_USER_OPTION = 2059;
    private final int HANDLER_ON_CUSTOM_BUTTON_INFO = 2060;
    private final int HANDLER_ON_PEAKMETER_INFO = 2061;
    private final int HANDLER_ON_CHANGED_ALIAS = 2062;
    private final int HANDLER_ON_CONF_ROLE = 2064;
    private final int HANDLER_ON_CONF_SEAT = 2065;
    private final int HANDLER_ON_BOARD_ROTATE = 2067;
    private final int HANDLER_ON_REFUSE_VIDEO = 2068;
    private final int HANDLER_ON_GROUP_JOIN = 2070;
    private final int HANDLER_ON_CAPTION_INFO = 2071;
    private final int HANDLER_ON_CAPTION_TEXT = 2072;
    private final int HANDLER_ON_CAPTION_COMMAND = 2073;
    private final int HANDLER_ON_TRANS_FILE_START_INFO = 2074;
    private final int HANDLER_ON_TRANS_FILE_STATE = 2075;
    private final int HANDLER_ON_AVATAR_ON = 2076;
    private final int HANDLER_ON_PEN_STATE = 2077;
    /**
     * The ext, action and note codes from here down carry maps or Object arrays rather than single
     * strings, so their handler cases cast obj to a structured type.
     */
    private final int HANDLER_ON_EXT_BODA_MESSAGE = 2078;
    private final int HANDLER_ON_RES_USER_LOCK = 2079;
    private final int HANDLER_ON_ETC_FILE_UPLOAD_STATE = 2080;
    private final int HANDLER_ON_EXT_ACTION = 2081;
    private final int HANDLER_ON_EXT_ACTION_INFO = 2082;
    private final int HANDLER_ON_NOTE_PAGE = 2083;
    private final int HANDLER_ON_NOTE_ZOOM = 2084;
    private final int HANDLER_ON_NOTE_DRAW_DATA = 2085;
    private final int HANDLER_ON_NOTE_ALL_DRAW_DATA = 2086;
    private final int HANDLER_ON_NOTE_ANSWER = 2087;
    private final int HANDLER_ON_NOTE_START_INFO = 2088;
    private final int HANDLER_ON_NOTE_AGENDA_SOA = 2089;
    private final int HANDLER_ON_NOTE_AGENDA_SOF = 2090;
    private final int HANDLER_ON_NOTE_AGENDA_EOF = 2091;
    private final int HANDLER_ON_NOTE_AGENDA_EOA = 2092;
    private final int HANDLER_ON_NOTE_ANSWER_LIST = 2093;

    /**
     * Join-confirmation events get their own block starting at 2100. Each one is posted by the
     * jniOnJoinConfirm* method with the same suffix.
     */
    private final int HANDLER_ON_JOIN_CONFIRM_REQUEST = 2100;
    private final int HANDLER_ON_JOIN_CONFIRM_ACCEPT = 2101;
    private final int HANDLER_ON_JOIN_CONFIRM_REJECT = 2102;
    private final int HANDLER_ON_JOIN_CONFIRM_DEFER = 2103;
    private final int HANDLER_ON_JOIN_CONFIRM_FACE2FACE = 2104;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread in the order
     * its message was posted, whatever thread called the jniOn* method. Posting only enqueues the
     * message, so a slow listener delays later events but never blocks the caller of a jniOn*
     * method.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            // The check happens at delivery rather than at send time, so messages pile up in the
            // queue even with no listener and are dropped here one by one.
            if (mIMvLibManagerListener == null) return;
            // Each case reverses the packing done by its sender: arg1 and arg2 carry small ints
            // and flags, while obj carries strings, maps and arrays. A what value with no case
            // matches nothing and is ignored.
            switch (message.what) {
                // Flags travel as arg1 set to 1 or 0 and are tested with == 1, so a sender has to
                // store exactly 1 for true.
                case HANDLER_ON_OPEN_CONNECTION:    mIMvLibManagerListener.onOpenConnection((String)message.obj); break;
                case HANDLER_ON_CLOSED:             mIMvLibManagerListener.onClosed(); break;
                case HANDLER_ON_RECV_ERROR:         mIMvLibManagerListener.onRecvError(message.arg1, message.arg2); break;
                case HANDLER_ON_CONF_OPEN:          mIMvLibManagerListener.onConfOpen((message.arg1 == 1), (String)message.obj); break;
                case HANDLER_ON_CONF_JOIN:          mIMvLibManagerListener.onConfJoin((message.arg1 == 1), (String)message.obj); break;
                // The close error code comes straight from arg1 with no flag conversion.
                case HANDLER_ON_CONF_CLOSE:         mIMvLibManagerListener.onConfClose(message.arg1); break;
                case HANDLER_ON_BOARD_DATA:         mIMvLibManagerListener.onBoardData((message.arg1 == 1), (String)message.obj); break;
                case HANDLER_ON_BOARD_DRAW_DATA:    mIMvLibManagerListener.onBoardDrawData((message.arg1 == 1), (String)message.obj); break;
                // This is the only board event with three values: the flag in arg1, the user index
                // in arg2 and the JSON text in obj.
                case HANDLER_ON_SHARE_DRAW_DATA:    mIMvLibManagerListener.onShareDrawData((message.arg1 == 1), message.arg2, (String)message.obj); break;
                case HANDLER_ON_VIEW_MODE:          mIMvLibManagerListener.onViewMode((String)message.obj); break;
                // obj is the HashMap built by jniOnAgendaImageData, with the keys data, length,
                // agenda and rotateType. It is passed on as a raw HashMap, so the listener has to
                // cast each value itself.
                case HANDLER_ON_IMAGE_DATA:         mIMvLibManagerListener.onImageData((message.arg1 == 1), (HashMap)message.obj); break;
                case HANDLER_ON_AGENDA_DRAW_DATA:   mIMvLibManagerListener.onAgendaImageDrawData((message.arg1 == 1), (String)message.obj); break;
                // Reached only for auth types other than 0 and 1. arg2 still holds the type, so
                // the listener can tell which kind arrived.
                case HANDLER_ON_AUTH_INFO:          mIMvLibManagerListener.onAuthInfo((message.arg1 == 1), message.arg2, (String)message.obj); break;
                // Types 0 and 1 are routed to these two dedicated callbacks by jniOnAuthInfo. arg2
                // is not forwarded here because the message code already identifies the type.
                case HANDLER_ON_CONF_ROLE_AUTH_INFO:    mIMvLibManagerListener.onConfRoleAuthInfo((message.arg1 == 1), (String)message.obj); break;
                case HANDLER_ON_CONF_USER_TYPE_AUTH_INFO:   mIMvLibManagerListener.onConfUserTypeAuthInfo((message.arg1 == 1), (String)message.obj); break;
                case HANDLER_ON_CONF_READY:         mIMvLibManagerListener.onConfReady(); break;
                case HANDLER_ON_AGENDA_RESET:       mIMvLibManagerListener.onAgendaReset(); break;
                // arg1 is the native log level and obj the already decoded message text.
                case HANDLER_ON_LIB_LOG:            mIMvLibManagerListener.onLibLog(message.arg1, (String)message.obj); break;
                case HANDLER_ON_AUTO_LOG_READY:     mIMvLibManagerListener.onAutoLogReady(); break;
                case HANDLER_ON_AUTO_LOG_COMPLETE:  mIMvLibManagerListener.onAutoLogComplete(); break;
                case HANDLER_ON_LOG_COLLECT_START:  mIMvLibManagerListener.onLogCollectStart(); break;
                case HANDLER_ON_INFO_ROOMUSER:      mIMvLibManagerListener.onInfoRoomUser((message.arg1 == 1), (String)message.obj); break;
                // The three ints are read by position, matching the {userIndex, channelIndex,
                // channelType} order that jniOnChannelChanged uses. Reordering either side alone
                // would swap the values the listener sees.
                case HANDLER_ON_CHANNEL_CHANGED:    {
                    int[] tempData = (int[])message.obj;
                    mIMvLibManagerListener.onChannelChanged((message.arg1 == 1), tempData[0], tempData[1], tempData[2]); break;
                }
                case HANDLER_ON_TEXT_CHAT:          mIMvLibManagerListener.onTextChat((message.arg1 == 1), (String)message.obj); break;
                case HANDLER_ON_CONF_QUIT:          mIMvLibManagerListener.onConfQuit(); break;
                case HANDLER_ON_SCREEN_SHARE_INFO:  mIMvLibManagerListener.onScreenShareInfo((String)message.obj); break;
                case HANDLER_ON_CONF_BANISH:        mIMvLibManagerListener.onConfBanish(); break;
                // arg1 is the leaving user's index and arg2 the reason code, exactly as
                // jniOnQuitRoomUser stores them.
                case HANDLER_ON_QUIT_ROOMUSER:      mIMvLibManagerListener.onQuitRoomUser(message.arg1, message.arg2); break;
                case HANDLER_ON_LOGIN_BANISH:       mIMvLibManagerListener.onLoginBanish(); break;
                case HANDLER_ON_MEDIA_SHARE_INFO:   mIMvLibManagerListener.onMediaShareInfo((message.arg1 == 1), (String)message.obj); break;
                // The network state int arrives untouched in arg1.
                case HANDLER_ON_NETWORK_STATE:      mIMvLibManagerListener.onNetworkState(message.arg1); break;
                case HANDLER_ON_LAYOUT_TYPE_CHANGED:    mIMvLibManagerListener.onLayoutTypeChanged((String)message.obj); break;
                case HANDLER_ON_CALL_STATUS_INFO:   mIMvLibManagerListener.onCallStatusInfo((String)message.obj); break;
                case HANDLER_ON_SYSTEM_RESOURCE:    mIMvLibManagerListener.onSystemResource((String)message.obj); break;
                // Unpacks {userIndex, userStatus, reason} by index, in the order jniOnUserStatus
                // packs them.
                case HANDLER_ON_USER_STATUS: {
                    int[] tempData = (int[])message.obj;
                    mIMvLibManagerListener.onUserStatus(tempData[0], tempData[1], tempData[2]); break;
                }
                case HANDLER_ON_BOARD_URL:          mIMvLibManagerListener.onBoardUrl((String)message.obj); break;
                case HANDLER_ON_DEVICE_INFO:        mIMvLibManagerListener.onUserDeviceInfo((String)message.obj); break;
                case HANDLER_ON_WEB_PAGE:           mIMvLibManagerListener.onWebPage((String)message.obj); break;
                case HANDLER_ON_REMOTE_SETTING:     mIMvLibManagerListener.onRemoteSetting((String)message.obj); break;
                // arg1 holds the reconnect info code and obj its JSON text.
                case HANDLER_ON_RECONNECT_TRY:      mIMvLibManagerListener.onReconnectTry(message.arg1, (String)message.obj); break;
                case HANDLER_ON_CONF_CREATE_TIME:   mIMvLibManagerListener.onConfCreateTime((String)message.obj); break;
                // obj may be null here, because jniOnEtcFileList leaves it unset when it receives
                // a null array. The cast passes null straight through to the listener.
                case HANDLER_ON_ETC_FILE_LIST:      mIMvLibManagerListener.onEtcFileList((String)message.obj); break;
                case HANDLER_ON_TITLE_PWD_CHANGED:  mIMvLibManagerListener.onTitlePwdChanged((String)message.obj); break;
                case HANDLER_ON_AUTH_CONTROL:       mIMvLibManagerListener.onAuthControl((String)message.obj); break;
                // The voice-activity user index arrives in arg1 without conversion.
                case HANDLER_ON_VAD_USER:           mIMvLibManagerListener.onVadUser(message.arg1); break;
                // arg2 carries the mode or user index; only arg1 is read as a flag.
                case HANDLER_ON_VAD_MODE:           mIMvLibManagerListener.onVadMode(message.arg1 == 1, message.arg2); break;
                case HANDLER_ON_ONE_VIDEO:          mIMvLibManagerListener.onOneVideo(message.arg1 == 1, message.arg2); break;
                // arg1 is the option type and obj the JSON text for it.
                case HANDLER_ON_CONF_OPTION_STR:    mIMvLibManagerListener.onConfOptionStr(message.arg1, (String)message.obj); break;
                // The long array holds {optionType, value, etc, senderUserIndex, groupNo}. Every
                // element is cast back to int, which restores the original bits of value even
                // though the sender masked it to an unsigned long. For example, a value of -2
                // travels as 4294967294 and arrives here as -2 again.
                case HANDLER_ON_CONF_OPTION: {
                    long[] tempData = (long[])message.obj;
                    mIMvLibManagerListener.onConfOption((int)tempData[0], (int)tempData[1], (int)tempData[2], (int)tempData[3], (int)tempData[4]); break;
                }
                case HANDLER_ON_RECV_VIDEO_SIZE_CHANGED:    mIMvLibManagerListener.onRecvVideoSizeChanged((String)message.obj); break;
                // The option array is the same array object the sender received. It is not copied
                // in between.
                case HANDLER_ON_CONF_OPTION_ARRAY:  mIMvLibManagerListener.onConfOptionArray(message.arg1, (int[])message.obj); break;
                case HANDLER_ON_OPEN_WEB_PAGE:      mIMvLibManagerListener.onOpenWebPage((String)message.obj); break;
                case HANDLER_ON_NOTICE_MSG:         mIMvLibManagerListener.onNoticeMsg((String)message.obj); break;
                // Unlike the conf-option case, the third element stays a long, so an option value
                // with the top bit set reaches the listener as an unsigned number. For example, -1
                // arrives as 4294967295.
                case HANDLER_ON_USER_OPTION: {
                    long[] tempData = (long[])message.obj;
                    mIMvLibManagerListener.onUserOption((int)tempData[0], (int)tempData[1], tempData[2]); break;
                }
                // This is the MvLibExtendMsg built by jniOnCmdExtend, which already holds its own
                // copy of any binary payload.
                case HANDLER_ON_CMD_EXTEND: mIMvLibManagerListener.onCmdExtend((MvLibExtendMsg)message.obj); break;
                // The mask turns the signed 32-bit request id into an unsigned long, so an id of
                // -1 reaches the listener as 4294967295 rather than a negative number. arg2 is the
                // download state, unchanged.
                case HANDLER_ON_ETC_FILE_DOWNLOAD_STATE:    mIMvLibManagerListener.onEtcFileDownloadState(message.arg1 & 0x00000000ffffffffL, message.arg2); break;

                case HANDLER_ON_PACKET_DROP:        mIMvLibManagerListener.onPacketDrop((String)message.obj); break;
                // The flow send state is the raw int from arg1.
                case HANDLER_ON_FLOW_SEND_STATE:    mIMvLibManagerListener.onFlowSendState(message.arg1); break;
                case HANDLER_ON_TRANS_MSG:          mIMvLibManagerListener.onTransMsg((String)message.obj); break;
                // Uses the same {userIndex, optionType, unsigned value} layout as the user option
                // case, with the value left as a long.
                case HANDLER_ON_REQUEST_USER_OPTION: {
                    long[] tempData = (long[])message.obj;
                    mIMvLibManagerListener.onRequestUserOption((int)tempData[0], (int)tempData[1], tempData[2]); break;
                }
                // Unpacked identically to the request case; only the listener method differs.
                case HANDLER_ON_RESPONSE_USER_OPTION: {
                    long[] tempData = (long[])message.obj;
                    mIMvLibManagerListener.onResponseUserOption((int)tempData[0], (int)tempData[1], tempData[2]); break;
                }
                case HANDLER_ON_SUPPORT_MV_CONF_TYPE: mIMvLibManagerListener.onSupportMvConfType((String)message.obj); break;
                // This is the map from jniOnChangeVideoQuality, holding the send size, the derived
                // capture size, the framerate and the bitrate.
                case HANDLER_ON_CHANGE_VIDEO_QUALITY: mIMvLibManagerListener.onChangeVideoQuality((HashMap)message.obj); break;
                case HANDLER_ON_SUPPORT_VIDEO_QUALITY: mIMvLibManagerListener.onSupportVideoQuality((String)message.obj); break;
                case HANDLER_ON_CONF_SERVER_RECORD: mIMvLibManagerListener.onConfServerRecord((String)message.obj); break;
                case HANDLER_ON_CONF_SERVER_RECORD_PART: mIMvLibManagerListener.onConfServerRecordPart((String)message.obj); break;
                // Board order keeps the usual arrangement of a flag in arg1 and JSON text in obj.
                case HANDLER_ON_BOARD_ORDER: mIMvLibManagerListener.onBoardOrder((message.arg1 == 1), (String)message.obj); break;
                // jniOnSecondVideoShare stores its int result directly in arg1, so only a result
                // of exactly 1 becomes true; 0, 2 and -1 all become false.
                case HANDLER_ON_SECOND_VIDEO_SHARE: mIMvLibManagerListener.onSecondVideoShare(message.arg1 == 1, message.arg2); break;
                case HANDLER_ON_CHANGE_USER_OPTION: mIMvLibManagerListener.onChangeUserOption((String)message.obj); break;
                case HANDLER_ON_CUSTOM_BUTTON_INFO: mIMvLibManagerListener.onCustomButtonInfo((String)message.obj); break;
                // obj is a fresh byte copy made by jniOnPeakmeterInfo, and arg1 is the peakmeter
                // type.
                case HANDLER_ON_PEAKMETER_INFO: mIMvLibManagerListener.onPeakmeterInfo(message.arg1, (byte[])message.obj); break;
                case HANDLER_ON_CHANGED_ALIAS: mIMvLibManagerListener.onChangedAlias((String)message.obj); break;
                case HANDLER_ON_CONF_ROLE: mIMvLibManagerListener.onConfRole((String)message.obj); break;
                case HANDLER_ON_CONF_SEAT: mIMvLibManagerListener.onConfSeat((String)message.obj); break;
                // A map with agenda, rotateType, left, top, right, bottom and a Boolean isFolder.
                case HANDLER_ON_BOARD_ROTATE: mIMvLibManagerListener.onBoardRotate((HashMap)message.obj); break;
                // Here arg2 is tested with != 0, so any nonzero value from jniOnRefuseVideo means
                // true. This differs from the == 1 tests used in most other cases.
                case HANDLER_ON_REFUSE_VIDEO: mIMvLibManagerListener.onRefuseVideo(message.arg1, (message.arg2 != 0));break;
                case HANDLER_ON_GROUP_JOIN: mIMvLibManagerListener.onGroupJoin((String)message.obj); break;
                case HANDLER_ON_CAPTION_INFO: mIMvLibManagerListener.onCaptionInfo((String)message.obj); break;
                case HANDLER_ON_CAPTION_TEXT: mIMvLibManagerListener.onCaptionText((String)message.obj); break;
                case HANDLER_ON_CAPTION_COMMAND: mIMvLibManagerListener.onCaptionCommand((String)message.obj); break;
                case HANDLER_ON_TRANS_FILE_START_INFO: mIMvLibManagerListener.onTransFileStartInfo((String)message.obj); break;
                case HANDLER_ON_TRANS_FILE_STATE: mIMvLibManagerListener.onTransFileState((String)message.obj); break;
                // arg1 is the raw int result from jniOnAvatarOn, and only 1 maps to true.
                case HANDLER_ON_AVATAR_ON: mIMvLibManagerListener.onAvatarOn(message.arg1 == 1, message.arg2); break;
                // Reads {userIndex, isExist, isConnect}. The last two become booleans with != 0,
                // so any nonzero int counts as true.
                case HANDLER_ON_PEN_STATE: {
                    int[] tempData = (int[])message.obj;
                    mIMvLibManagerListener.onPenState(tempData[0], tempData[1] != 0, tempData[2] != 0);
                    break;
                }
                // obj is null when jniOnExtBodaMessage received a null JSON array. Casting null
                // succeeds, so the listener then gets a null map instead of the handler failing.
                case HANDLER_ON_EXT_BODA_MESSAGE: mIMvLibManagerListener.onExtBodaMessage((HashMap)message.obj); break;
                case HANDLER_ON_RES_USER_LOCK: mIMvLibManagerListener.onResUserLock((String)message.obj); break;
                // Upload progress uses the same unsigned widening of arg1 as the download case.
                // For example, an index of -3 arrives as 4294967293.
                case HANDLER_ON_ETC_FILE_UPLOAD_STATE: mIMvLibManagerListener.onEtcFileUploadState(message.arg1 & 0x00000000ffffffffL, message.arg2); break;
                // Both ext-action events carry a map with the keys action_info and ext_data, or
                // null when the JSON array was null.
                case HANDLER_ON_EXT_ACTION: mIMvLibManagerListener.onExtAction((HashMap)message.obj); break;
                case HANDLER_ON_EXT_ACTION_INFO: mIMvLibManagerListener.onExtActionInfo((HashMap)message.obj); break;
                case HANDLER_ON_NOTE_PAGE: mIMvLibManagerListener.onNotePage((String)message.obj); break;
                case HANDLER_ON_NOTE_ZOOM: mIMvLibManagerListener.onNoteZoom((String)message.obj); break;
                // drawData is an Object[2]: index 0 is an int[] of {userIndex, pageNo} and index 1
                // is the JSON string. This case and jniOnNoteDrawData must keep that layout in
                // step.
                case HANDLER_ON_NOTE_DRAW_DATA: {
                    Object[] drawData = (Object[])message.obj;
                    int[] pageInfo = (int[])drawData[0];
                    String jsonData = (String)drawData[1];
                    mIMvLibManagerListener.onNoteDrawData((message.arg1 == 1), pageInfo[0], pageInfo[1], jsonData);
                    break;
                }
                // Uses the same two-slot layout as single-page draw data; only the callback
                // differs.
                case HANDLER_ON_NOTE_ALL_DRAW_DATA: {
                    Object[] allDrawData = (Object[])message.obj;
                    int[] pageInfo = (int[])allDrawData[0];
                    String jsonData = (String)allDrawData[1];
                    mIMvLibManagerListener.onNoteAllDrawData((message.arg1 == 1), pageInfo[0], pageInfo[1], jsonData);
                    break;
                }
                case HANDLER_ON_NOTE_ANSWER: mIMvLibManagerListener.onNoteAnswer((String)message.obj); break;
                case HANDLER_ON_NOTE_START_INFO: mIMvLibManagerListener.onNoteStartInfo((String)message.obj); break;
                case HANDLER_ON_NOTE_AGENDA_SOA: mIMvLibManagerListener.onNoteAgendaSOA((String)message.obj); break;
                case HANDLER_ON_NOTE_AGENDA_SOF: mIMvLibManagerListener.onNoteAgendaSOF((String)message.obj); break;
                case HANDLER_ON_NOTE_AGENDA_EOF: mIMvLibManagerListener.onNoteAgendaEOF((String)message.obj); break;
                case HANDLER_ON_NOTE_AGENDA_EOA: mIMvLibManagerListener.onNoteAgendaEOA((String)message.obj); break;
                case HANDLER_ON_NOTE_ANSWER_LIST: mIMvLibManagerListener.onNoteAnswerList((String)message.obj); break;

                // Only request and reject carry text. Accept, defer and face-to-face arrive as
                // empty messages posted with sendEmptyMessage.
                case HANDLER_ON_JOIN_CONFIRM_REQUEST: mIMvLibManagerListener.onJoinConfirmRequest((String)message.obj); break;
                case HANDLER_ON_JOIN_CONFIRM_ACCEPT: mIMvLibManagerListener.onJoinConfirmAccept(); break;
                case HANDLER_ON_JOIN_CONFIRM_REJECT: mIMvLibManagerListener.onJoinConfirmReject((String)message.obj); break;
                case HANDLER_ON_JOIN_CONFIRM_DEFER: mIMvLibManagerListener.onJoinConfirmDefer(); break;
                case HANDLER_ON_JOIN_CONFIRM_FACE2FACE: mIMvLibManagerListener.onJoinConfirmFace2Face(); break;

            }
            // The base Handler implementation does nothing, so this call does not affect dispatch.
            super.handleMessage(message);
        }
    };

    //================================================== JNI Callback

    /**
     * 서버 연결 성공 후 호출
     *
     * @param json 서버 연결 성공한 host 정보
     */
    public void jniOnOpenConnection(byte[] json) {
        log("jniOpenConnection.");

        // A new Message is created for each event and never reused by this class after posting.
        Message message = new Message();
        message.what = HANDLER_ON_OPEN_CONNECTION;
        // Decodes with the platform default charset, which is UTF-8 on Android. new String throws
        // NullPointerException on a null array, so this callback and every other jniOn* method
        // that decodes without a null check need non-null JSON.
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnClosed() {
        log("jniOnClosed.");
        // The event has no payload, so sendEmptyMessage is enough, and the handler reads none of
        // the argument fields for this code.
        mHandler.sendEmptyMessage(HANDLER_ON_CLOSED);
    }

    public void jniOnRecvError(int cmd, int code) {
        log("jniOnRecvError. cmd:" + cmd + ", errorCode:" + code);

        Message message = new Message();
        message.what = HANDLER_ON_RECV_ERROR;
        // cmd and code are plain ints, so they travel in arg1 and arg2 without any boxing.
        message.arg1 = cmd;
        message.arg2 = code;
        mHandler.sendMessage(message);
    }

    public void jniOnConfOpen(boolean result, byte[] json) {
        log("jniOnConfOpen. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_CONF_OPEN;
        // The boolean is encoded as 1 or 0 because the handler tests arg1 == 1.
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfJoin(boolean result, byte[] json) {
        log("jniOnConfJoin. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_CONF_JOIN;
        // Uses the same 1/0 flag convention as conf open. The JSON is decoded here, on the calling
        // thread, rather than on the main thread.
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfClose(int errorCode) {
        log("jniOnConfClose. " + errorCode);

        Message message = new Message();
        message.what = HANDLER_ON_CONF_CLOSE;
        // The error code passes through arg1 unchanged.
        message.arg1 = errorCode;
        mHandler.sendMessage(message);
    }


    public void jniOnBoardData(boolean result, byte[] json) {
        log("jniOnBoardData. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_BOARD_DATA;
        // All board callbacks share this pattern: a result flag in arg1 and decoded JSON in obj.
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnBoardDrawData(boolean result, byte[] json) {
        log("jniOnBoardDrawData. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_BOARD_DRAW_DATA;
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }


    public void jniOnShareDrawData(boolean result, int userIndex, byte[] json) {
        log("jniOnShareDrawData. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_SHARE_DRAW_DATA;
        message.arg1 = result ? 1 : 0;
        // userIndex goes in arg2 because arg1 is already taken by the result flag.
        message.arg2 = userIndex;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnViewMode(byte[] json) {
        log("jniOnViewMode.");

        // View mode carries only decoded JSON, so both arg fields keep their defaults.
        Message message = new Message();
        message.what = HANDLER_ON_VIEW_MODE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * Unlike most callbacks, this one writes no log line. The image bytes go into the map by
     * reference rather than as a copy, so the listener sees the very array this method received.
     * len is stored separately and is not compared with data.length here.
     */
    public void jniOnAgendaImageData(boolean result, byte[] agenda, byte[] data, int len, int rotation) {
        HashMap<String, Object> retData = new HashMap<String, Object>();
        retData.put("data", data);
        retData.put("length", len);
        // agenda is decoded to a String. A null agenda array would throw before anything is
        // posted.
        retData.put("agenda", new String(agenda));
        retData.put("rotateType", rotation);

        Message message = new Message();
        // Posted under HANDLER_ON_IMAGE_DATA, which reaches onImageData rather than an
        // agenda-named callback.
        message.what = HANDLER_ON_IMAGE_DATA;
        message.arg1 = result ? 1 : 0;
        message.obj = retData;
        mHandler.sendMessage(message);
    }

    public void jniOnAgendaDrawData(boolean result, byte[] json) {
        log("jniOnAgendaDrawData. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_AGENDA_DRAW_DATA;
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * type selects the message code, and isRefresh becomes the arg1 flag.
     */
    public void jniOnAuthInfo(boolean isRefresh, int type, byte[] json) {
        log("jniOnAuthInfo. " + isRefresh);

        Message message = new Message();
        // For example, type 0 reaches onConfRoleAuthInfo and type 1 reaches
        // onConfUserTypeAuthInfo. Type 5 or -1 falls to default and reaches onAuthInfo, with the
        // type still available in arg2.
        switch (type) {
            case 0: message.what = HANDLER_ON_CONF_ROLE_AUTH_INFO;	break;
            case 1: message.what = HANDLER_ON_CONF_USER_TYPE_AUTH_INFO;	break;
            default: message.what = HANDLER_ON_AUTH_INFO;	break;
        }

        message.arg1 = isRefresh ? 1 : 0;
        // arg2 is set for every type, although only the default route passes it on to the
        // listener.
        message.arg2 = type;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfReady() {
        log("jniOnConfReady.");
        mHandler.sendEmptyMessage(HANDLER_ON_CONF_READY);
    }

    public void jniOnAgendaReset() {
        log("jniOnAgendaReset.");
        mHandler.sendEmptyMessage(HANDLER_ON_AGENDA_RESET);
    }

    public void jniOnLibLog(int level, byte[] log) {
        // The bytes are decoded twice, once for this log line and once for the message, so each
        // log event produces two String copies.
        log("jniOnLibLog. level:" + level + ", log:" + new String(log));

        Message message = new Message();
        message.what = HANDLER_ON_LIB_LOG;
        message.arg1 = level;
        message.obj = new String(log);
        mHandler.sendMessage(message);
    }

    public void jnionAutoLogReady() {
        // The two auto-log callbacks carry no data and are distinguished only by their message
        // codes.
        log("jnionAutoLogReady.");
        mHandler.sendEmptyMessage(HANDLER_ON_AUTO_LOG_READY);
    }

    public void jnionAutoLogComplete() {
        log("jnionAutoLogComplete.");
        mHandler.sendEmptyMessage(HANDLER_ON_AUTO_LOG_COMPLETE);
    }

    public void jniOnLogCollectStart() {
        log("jniOnLogCollectStart.");
        mHandler.sendEmptyMessage(HANDLER_ON_LOG_COLLECT_START);
    }

    public void jniOnInfoRoomUser(boolean result, byte[] json) {
        log("jniOnInfoRoomUser. " + result);

        // Room user info follows the flag-plus-JSON pattern.
        Message message = new Message();
        message.what = HANDLER_ON_INFO_ROOMUSER;
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * The three ints go into an int[] in a fixed order that the handler reads by index, while arg1
     * holds the result flag.
     */
    public void jniOnChannelChanged(boolean result, int userIndex, int channelIndex, int channelType) {
        Message message = new Message();
        message.what = HANDLER_ON_CHANNEL_CHANGED;
        message.arg1 = result ? 1 : 0;
        message.obj = new int[]{userIndex, channelIndex, channelType};
        mHandler.sendMessage(message);
    }

    /**
     * No log line is written, so chat text never reaches the debug log through this method.
     */
    public void jniOnTextChat(boolean result, byte[] json) {
        Message message = new Message();
        message.what = HANDLER_ON_TEXT_CHAT;
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfQuit() {
        log("jniOnConfQuit.");
        mHandler.sendEmptyMessage(HANDLER_ON_CONF_QUIT);
    }

    public void jniOnScreenShareInfo(byte[] json) {
        log("jniOnScreenShareInfo.");

        Message message = new Message();
        // Screen share info carries JSON only, with no flag.
        message.what = HANDLER_ON_SCREEN_SHARE_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfBanish() {
        // Both banish callbacks post empty messages, so the listener gets no reason code.
        mHandler.sendEmptyMessage(HANDLER_ON_CONF_BANISH);
    }

    public void jniOnQuitRoomUser(int userIndex, int reason) {
        log("jniOnQuitRoomUser. userIndex:" + userIndex + ", reason:" + reason);

        Message message = new Message();
        message.what = HANDLER_ON_QUIT_ROOMUSER;
        // userIndex in arg1 and reason in arg2, read back in that order by the handler.
        message.arg1 = userIndex;
        message.arg2 = reason;
        mHandler.sendMessage(message);
    }

    public void jniOnLoginBanish() {
        mHandler.sendEmptyMessage(HANDLER_ON_LOGIN_BANISH);
    }

    public void jniOnMediaShareInfo(boolean result, byte[] json) {
        Message message = new Message();
        message.what = HANDLER_ON_MEDIA_SHARE_INFO;
        // No log line is written; otherwise this is the same flag-plus-JSON packing as the board
        // events.
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNetworkState(int state) {
        Message message = new Message();
        message.what = HANDLER_ON_NETWORK_STATE;
        // The network state int travels in arg1 unchanged.
        message.arg1 = state;
        mHandler.sendMessage(message);
    }

    public void jniOnLayoutTypeChanged(byte[] json) {
        log("jniOnLayoutTypeChanged.");
        // Message.obtain takes a pooled Message that already targets mHandler. sendMessage sets
        // the target again, so the result matches the new Message pattern used elsewhere.
        Message message = Message.obtain(mHandler, HANDLER_ON_LAYOUT_TYPE_CHANGED);
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnCallStatusInfo(byte[] json) {
        Message message = new Message();
        // Call status JSON is not logged and reaches onCallStatusInfo unchanged.
        message.what = HANDLER_ON_CALL_STATUS_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnSystemResource(byte[] json) {
        log("jniOnSystemResource.");
        Message message = new Message();
        message.what = HANDLER_ON_SYSTEM_RESOURCE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * The three ints are packed into an int[] because they do not fit into arg1 and arg2.
     */
    public void jniOnUserStatus(int userIndex, int userStatus, int reason) {
        log("jniOnUserStatus. userIndex:" + userIndex + ", userStatus:" + userStatus + ", reason:" + reason);

        Message message = new Message();
        message.what = HANDLER_ON_USER_STATUS;
        // The index order here is the order the handler reads: userIndex, userStatus, reason.
        message.obj = new int[]{userIndex, userStatus, reason};
        mHandler.sendMessage(message);
    }

    public void jniOnBoardUrl(byte[] json) {
        Message message = new Message();
        message.what = HANDLER_ON_BOARD_URL;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnUserDeviceInfo(byte[] json) {
        Message message = new Message();
        // HANDLER_ON_DEVICE_INFO leads to onUserDeviceInfo in the handler.
        message.what = HANDLER_ON_DEVICE_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnWebPage(byte[] json) {
        log("jniOnWebPage.");
        Message message = new Message();
        message.what = HANDLER_ON_WEB_PAGE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnRemoteSetting(byte[] json) {
        Message message = new Message();
        // Remote setting JSON is not logged.
        message.what = HANDLER_ON_REMOTE_SETTING;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnReconnectTrying(int info, byte[] json) {
        Message message = new Message();
        message.what = HANDLER_ON_RECONNECT_TRY;
        // info goes in arg1 and the JSON in obj.
        message.arg1 = info;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfCreateTime(byte[] json) {
        log("jniOnConfCreateTime. startTime:" + json);

        Message message = new Message();
        message.what = HANDLER_ON_CONF_CREATE_TIME;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnEtcFileList(byte[] json) {
        log("jniOnEtcFileList.");

        Message message = new Message();
        message.what = HANDLER_ON_ETC_FILE_LIST;
        // A null array is allowed here: obj stays null and the listener receives a null string
        // instead of this method throwing.
        if(json != null) message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnTitlePwdChanged(byte[] json) {
        log("jniOnTitlePwdChanged. " + json);

        Message message = new Message();
        message.what = HANDLER_ON_TITLE_PWD_CHANGED;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnAuthControl(byte[] json) {
        log("jniOnAuthControl. " + json);

        Message message = new Message();
        message.what = HANDLER_ON_AUTH_CONTROL;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnVadUser(int index) {
        log("jniOnVadUser. " + index);

        Message message = new Message();
        message.what = HANDLER_ON_VAD_USER;
        // The voice-activity user index goes in arg1 unchanged.
        message.arg1 = index;
        mHandler.sendMessage(message);
    }

    public void jniOnVadMode(boolean result, int mode) {
        log("jniOnVadMode. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_VAD_MODE;
        message.arg1 = result ? 1 : 0;
        // mode rides in arg2 next to the flag in arg1.
        message.arg2 = mode;
        mHandler.sendMessage(message);
    }

    public void jniOnOneVideo(boolean result, int index) {
        log("jniOnOneVideo. isStart:" + result + ", userIndex:" + index);

        Message message = new Message();
        message.what = HANDLER_ON_ONE_VIDEO;
        message.arg1 = result ? 1 : 0;
        // The user index rides in arg2 next to the start flag.
        message.arg2 = index;
        mHandler.sendMessage(message);
    }

    public void jniOnConfOptionStr(int optionType, byte[] json) {
        log("jniOnConfOptionStr. optionType:" + optionType);

        Message message = new Message();
        message.what = HANDLER_ON_CONF_OPTION_STR;
        // The option type goes in arg1 so the listener can interpret the JSON.
        message.arg1 = optionType;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * Five values need an array. value is widened as unsigned by the mask, so -2 becomes
     * 4294967294, while the other four are widened with their sign. The handler casts all five
     * back to int.
     */
    public void jniOnConfOption(int optionType, int value, int etc, int senderUserIndex, int groupNo) {
        log("jniOnConfOption. optionType:" + optionType + ", value:" + value + ", etc:" + etc + ", senderUserIndex:" + senderUserIndex + ", groupNo:" + groupNo);

        Message message = new Message();
        message.what = HANDLER_ON_CONF_OPTION;
        message.obj = new long[]{optionType, value & 0x00000000ffffffffL, etc, senderUserIndex, groupNo};
        mHandler.sendMessage(message);
    }

    public void jniOnRecvVideoSizeChanged(byte[] json) {
        // Decoded once and reused for both the log line and the message.
        String retStr = new String(json);
        log("jniOnRecvVideoSizeChanged. data:" + retStr);

        Message message = new Message();
        message.what = HANDLER_ON_RECV_VIDEO_SIZE_CHANGED;
        message.obj = retStr;
        mHandler.sendMessage(message);
    }

    public void jniOnConfOptionArray(int optionType, int[] optionArray) {
        log("jniOnConfOptionArray. optionType:" + optionType);

        Message message = new Message();
        message.what = HANDLER_ON_CONF_OPTION_ARRAY;
        message.arg1 = optionType;
        // The array is posted as the same object, so any later change to it by whoever holds a
        // reference is visible to the listener.
        message.obj = optionArray;
        mHandler.sendMessage(message);
    }

    public void jniOnOpenWebPage(byte[] json) {
        log("jniOnOpenWebPage.");
        Message message = new Message();
        message.what = HANDLER_ON_OPEN_WEB_PAGE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoticeMsg(byte[] json) {
        log("jniOnNoticeMsg.");
        Message message = new Message();
        message.what = HANDLER_ON_NOTICE_MSG;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * optionValue is masked to an unsigned long and stays that way through the handler, while
     * userIndex and optionType are cast back to int.
     */
    public void jniOnUserOption(int userIndex, int optionType, int optionValue) {
        log("jniOnUserOption. userIndex:" + userIndex + ", optionType:" + optionType + ", value:" + optionValue);

        Message message = new Message();
        message.what = HANDLER_ON_USER_OPTION;
        message.obj = new long[]{userIndex, optionType, optionValue & 0x00000000ffffffffL};
        mHandler.sendMessage(message);
    }

    /**
     * Copies every argument into a new MvLibExtendMsg, so the listener gets a self-contained
     * object rather than references to the incoming arrays.
     */
    public void jniOnCmdExtend(boolean isExcept, boolean isSave, boolean isStr, int castType, int recvType, int sendUserIndex, int extCMD, byte[] data) {
        log("jniOnCmdExtend.");

        MvLibExtendMsg msgObj = new MvLibExtendMsg();
        msgObj.mExcept = isExcept;
        msgObj.mSave = isSave;
        msgObj.mString = isStr;
        msgObj.mCastType = castType;
        msgObj.mRecvType = recvType;
        msgObj.mSendUserIndex = sendUserIndex;
        msgObj.mExtCMD = extCMD;

        // The payload is optional: with a null or empty array, neither mStrData nor mBinData is
        // assigned here, and both keep whatever MvLibExtendMsg gives them.
        if (data != null && data.length > 0) {
            // isStr picks the representation. Text is decoded to a String; anything else is copied
            // byte for byte, so the message does not share the incoming array.
            if (isStr) {
                msgObj.mStrData = new String(data);
            } else {
                msgObj.mBinData = new byte[data.length];
                System.arraycopy(data, 0, msgObj.mBinData, 0, data.length);
            }
        }

        Message message = new Message();
        message.what = HANDLER_ON_CMD_EXTEND;
        message.obj = msgObj;
        mHandler.sendMessage(message);
    }

    public void jniOnEtcFileDownloadState(int requestId, int state) {
        log("jniOnEtcFileDownloadState. fileID:" + requestId + ", state:" + state);

        Message message = new Message();
        message.what = HANDLER_ON_ETC_FILE_DOWNLOAD_STATE;
        // requestId is sent in arg1 as a signed int, and the handler masks it to an unsigned long
        // before calling the listener.
        message.arg1 = requestId;
        message.arg2 = state;
        mHandler.sendMessage(message);
    }

    public void jniOnPacketDrop(byte[] json) {
        log("jniOnPacketDrop.");
        Message message = new Message();
        message.what = HANDLER_ON_PACKET_DROP;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnFlowSendState(int state) {
        log("jniOnFlowSendState. " + state);
        Message message = new Message();
        message.what = HANDLER_ON_FLOW_SEND_STATE;
        // The state int goes in arg1; there is no JSON payload.
        message.arg1 = state;
        mHandler.sendMessage(message);
    }

    public void jniOnTransMsg(byte[] json) {
        log("jniOnTransMsg.");

        Message message = new Message();
        message.what = HANDLER_ON_TRANS_MSG;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnRequestUserOption(int userIndex, int optionType, int optionValue) {
        log("jniOnRequestUserOption. userIndex:" + userIndex + ", optionType:" + optionType + ", value:" + optionValue);

        Message message = new Message();
        message.what = HANDLER_ON_REQUEST_USER_OPTION;
        // Same unsigned masking of optionValue as jniOnUserOption, so listeners see values of at
        // least 0.
        message.obj = new long[]{userIndex, optionType, optionValue & 0x00000000ffffffffL};
        mHandler.sendMessage(message);
    }

    public void jniOnResponseUserOption(int userIndex, int optionType, int optionValue) {
        log("jniOnResponseUserOption. userIndex:" + userIndex + ", optionType:" + optionType + ", value:" + optionValue);

        Message message = new Message();
        message.what = HANDLER_ON_RESPONSE_USER_OPTION;
        // Same packing as the request direction; the message code is the only difference.
        message.obj = new long[]{userIndex, optionType, optionValue & 0x00000000ffffffffL};
        mHandler.sendMessage(message);
    }

    public void jniOnSupportMvConfType(byte[] json) {
        log("jniOnSupportMvConfType.");

        Message message = new Message();
        message.what = HANDLER_ON_SUPPORT_MV_CONF_TYPE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * Derives a capture size from the send size: 640x480 when both send dimensions fit within
     * 640x512, otherwise 1280x720.
     */
    public void jniOnChangeVideoQuality(int sw, int sh, int framerate, int bitrate) {
        log("jniOnChangeVideoQuality. size:" + sw + "x" + sh + ", framerate:" + framerate + ", bitrate:" + bitrate);
        int cw = 1280, ch = 720;
        // Both bounds must hold. For example, send 640x360 gives capture 640x480 and send 800x450
        // gives 1280x720. Send 640x600 also gives 1280x720, because 600 exceeds 512.
        if (sw <= 640 && sh <= 512) {
            cw = 640;
            ch = 480;
        }
        // The map keys are send_width, send_height, framerate, bitrate, capture_width and
        // capture_height, all holding Integer values. The listener reads values by these names, so
        // renaming a key changes what it finds.
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("send_width", sw);
        hashMap.put("send_height", sh);
        hashMap.put("framerate", framerate);
        hashMap.put("bitrate", bitrate);
        hashMap.put("capture_width", cw);
        hashMap.put("capture_height", ch);
        Message message = new Message();
        message.what = HANDLER_ON_CHANGE_VIDEO_QUALITY;
        message.obj = hashMap;
        mHandler.sendMessage(message);
    }

    public void jniOnSupportVideoQuality(byte[] json) {
        log("jniOnSupportVideoQuality.");

        Message message = new Message();
        message.what = HANDLER_ON_SUPPORT_VIDEO_QUALITY;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfServerRecord(byte[] json) {
        log("jniOnConfServerRecord.");

        Message message = new Message();
        message.what = HANDLER_ON_CONF_SERVER_RECORD;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfServerRecordPart(byte[] json) {
        log("jniOnConfServerRecordPart.");

        Message message = new Message();
        message.what = HANDLER_ON_CONF_SERVER_RECORD_PART;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnBoardOrder(boolean result, byte[] json) {
        log("jniOnBoardOrder. " + result);

        Message message = new Message();
        message.what = HANDLER_ON_BOARD_ORDER;
        // Board order uses the 1/0 flag convention in arg1.
        message.arg1 = result ? 1 : 0;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnSecondVideoShare(int result, int userIndex) {
        log("jniOnSecondVideoShare. isStart:" + result + ", userIndex:" + userIndex);

        Message message = new Message();
        message.what = HANDLER_ON_SECOND_VIDEO_SHARE;
        // result is stored unconverted in arg1, and the handler treats only 1 as started.
        message.arg1 = result;
        message.arg2 = userIndex;
        mHandler.sendMessage(message);
    }

    public void jniOnChangeUserOption(byte[] json) {
        log("jniOnChangeUserOption.");

        Message message = new Message();
        message.what = HANDLER_ON_CHANGE_USER_OPTION;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnCustomButtonInfo(byte[] json) {
        log("jniOnCustomButtonInfo.");

        Message message = new Message();
        message.what = HANDLER_ON_CUSTOM_BUTTON_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnPeakmeterInfo(int type, byte[] json) {

        Message message = new Message();
        message.what = HANDLER_ON_PEAKMETER_INFO;
        message.arg1 = type;
        // Only a non-empty array produces a message. With length 0 nothing is posted and the
        // listener gets no callback, and a null array throws NullPointerException when its length
        // is read.
        if(json.length > 0){
                // The copy separates the posted bytes from the incoming array before the handler
                // reads them on the main thread.
                message.obj = new byte[json.length];
                System.arraycopy(json, 0, message.obj, 0, json.length);
                mHandler.sendMessage(message);
        }

    }

    public void jniOnChangedAlias(byte[] json) {
        log("jniOnChangedAlias.");

        Message message = new Message();
        message.what = HANDLER_ON_CHANGED_ALIAS;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfRole(byte[] json) {
        log("jniOnConfRole.");

        Message message = new Message();
        message.what = HANDLER_ON_CONF_ROLE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnConfSeat(byte[] json) {
        log("jniOnConfSeat.");

        Message message = new Message();
        message.what = HANDLER_ON_CONF_SEAT;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    /**
     * Packs the rotation and the four edge values into a map. isFolder arrives as an int and is
     * stored as a Boolean, with any nonzero value meaning true.
     */
    public void jniOnBoardRotate(byte[] agenda, int rotateType, int left, int top, int right, int bottom, int isFolder) {
        log("jniOnBoardRotate. ");

        HashMap<String, Object> retData = new HashMap<String, Object>();
        retData.put("agenda", new String(agenda));
        retData.put("rotateType", rotateType);
        retData.put("left", left);
        retData.put("top", top);
        retData.put("right", right);
        retData.put("bottom", bottom);
        // For example, isFolder 2 is stored as true and 0 as false.
        retData.put("isFolder", isFolder != 0);

        Message message = new Message();
        message.what = HANDLER_ON_BOARD_ROTATE;
        message.obj = retData;
        mHandler.sendMessage(message);
    }

    public void jniOnRefuseVideo(int index, int val) {
        log("jniOnRefuseVideo. userIndex:" + index + ", isRefuse:" + val);

        Message message = new Message();
        message.what = HANDLER_ON_REFUSE_VIDEO;
        message.arg1 = index;
        // val is stored raw in arg2, and the handler treats any nonzero value as a refusal.
        message.arg2 = val;
        mHandler.sendMessage(message);
    }

    public void jniOnGroupJoin(byte[] json) {
        log("jniOnGroupJoin.");

        Message message = new Message();
        message.what = HANDLER_ON_GROUP_JOIN;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnCaptionInfo(byte[] json) {
        log("jniOnCaptionInfo.");

        Message message = new Message();
        message.what = HANDLER_ON_CAPTION_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnCaptionText(byte[] json) {
        log("jniOnCaptionText.");

        Message message = new Message();
        message.what = HANDLER_ON_CAPTION_TEXT;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnCaptionCommand(byte[] json) {
        log("jniOnCaptionCommand.");

        Message message = new Message();
        message.what = HANDLER_ON_CAPTION_COMMAND;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnTransFileStartInfo(byte[] json) {
        log("jniOnTransFileStartInfo.");

        Message message = new Message();
        message.what = HANDLER_ON_TRANS_FILE_START_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnTransFileState(byte[] json) {
        log("jniOnTransFileState.");

        Message message = new Message();
        message.what = HANDLER_ON_TRANS_FILE_STATE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnAvatarOn(int result, int userIndex) {
        log("jniOnSecondVideoShare. isOn:" + result + ", userIndex:" + userIndex);

        Message message = new Message();
        message.what = HANDLER_ON_AVATAR_ON;
        // result goes in arg1 raw, and the handler accepts only 1 as on.
        message.arg1 = result;
        message.arg2 = userIndex;
        mHandler.sendMessage(message);
    }

    public void jniOnPenState(int userIndex, int isExist, int isConnect) {
        log("jniOnSecondVideoShare. userIndex:" + userIndex + ", isExist:" + isExist + ", isConnect:" + isConnect);
        // isExist and isConnect travel as ints and become booleans only in the handler.
        int[] data = new int[]{userIndex, isExist, isConnect};

        Message message = new Message();
        message.what = HANDLER_ON_PEN_STATE;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    public void jniOnExtBodaMessage(byte[] json, byte[] data) {
        log("jniOnExtBodaMessage.");

        Message message = new Message();
        message.what = HANDLER_ON_EXT_BODA_MESSAGE;
        // The message is posted in every case. With a null json, obj stays null; otherwise it
        // holds a map with the keys boda_message and ext_data.
        if (json != null) {
            String jsonData = new String(json);
            byte[] bytes = null;
            // ext_data is a separate copy of data, or null when data is null or empty, so the
            // listener must handle a null payload.
            if (data != null && data.length > 0) {
                bytes = new byte[data.length];
                System.arraycopy(data, 0, bytes, 0, data.length);
            }
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("boda_message", jsonData);
            // The ext_data key is always present in the map, even when its value is null.
            hashMap.put("ext_data", bytes);
            message.obj = hashMap;
        }
        mHandler.sendMessage(message);
    }

    public void jniOnResUserLock(byte[] json) {
        log("jniOnResUserLock.");

        Message message = new Message();
        message.what = HANDLER_ON_RES_USER_LOCK;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnEtcFileUploadState(int index, int state) {
        log("jniOnEtcFileUploadState. fileID:" + index + ", state:" + state);

        Message message = new Message();
        message.what = HANDLER_ON_ETC_FILE_UPLOAD_STATE;
        // The index goes in arg1 raw; the handler widens it as unsigned.
        message.arg1 = index;
        message.arg2 = state;
        mHandler.sendMessage(message);
    }

    public void jniOnExtAction(byte[] json, byte[] data) {
        log("jniOnExtAction.");

        Message message = new Message();
        message.what = HANDLER_ON_EXT_ACTION;
        // Same shape as jniOnExtBodaMessage but keyed action_info. It is posted even when json is
        // null, in which case obj is null.
        if (json != null) {
            String jsonData = new String(json);
            byte[] bytes = null;
            if (data != null && data.length > 0) {
                bytes = new byte[data.length];
                System.arraycopy(data, 0, bytes, 0, data.length);
            }

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("action_info", jsonData);
            hashMap.put("ext_data", bytes);
            message.obj = hashMap;
        }
        mHandler.sendMessage(message);
    }

    /**
     * Builds the same action_info and ext_data map as jniOnExtAction under a different code, so
     * the two are told apart only by which listener method runs.
     */
    public void jniOnExtActionInfo(byte[] json, byte[] data) {
        log("jniOnExtActionInfo.");

        Message message = new Message();
        message.what = HANDLER_ON_EXT_ACTION_INFO;
        if (json != null) {
            String jsonData = new String(json);
            byte[] bytes = null;
            if (data != null && data.length > 0) {
                bytes = new byte[data.length];
                System.arraycopy(data, 0, bytes, 0, data.length);
            }

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("action_info", jsonData);
            hashMap.put("ext_data", bytes);
            message.obj = hashMap;
        }
        mHandler.sendMessage(message);
    }

    public void jniOnNotePage(byte[] json) {
        log("jniOnNotePage.");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_PAGE;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteZoom(byte[] json) {
        log("jniOnNoteZoom. ");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_ZOOM;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteDrawData(boolean result, int userIndex, int pageNo, byte[] json) {
        log("jniOnNoteDrawData. " + result);

        // The two ints and the decoded JSON are packed into one Object[], because a Message has
        // only one obj slot. The index order must match the handler.
        Object[] drawData = new Object[]{new int[]{userIndex, pageNo}, new String(json)};
        Message message = new Message();
        message.what = HANDLER_ON_NOTE_DRAW_DATA;
        message.arg1 = result ? 1 : 0;
        message.obj = drawData;
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAllDrawData(boolean result, int userIndex, int pageNo, byte[] json) {
        log("jniOnNoteAllDrawData. " + result);
        // Same packing as jniOnNoteDrawData; only the code and the listener method differ.
        Object[] drawData = new Object[]{new int[]{userIndex, pageNo}, new String(json)};
        Message message = new Message();
        message.what = HANDLER_ON_NOTE_ALL_DRAW_DATA;
        message.arg1 = result ? 1 : 0;
        message.obj = drawData;
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAnswer(byte[] json) {
        log("jniOnNoteAnswer.");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_ANSWER;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAnswerInfo(byte[] json) {
        log("jniOnNoteStartInfo.");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_START_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteStartInfo(byte[] json) {
        log("jniOnNoteStartInfo.");

        Message message = new Message();
        // Note start info carries decoded JSON to onNoteStartInfo.
        message.what = HANDLER_ON_NOTE_START_INFO;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAgendaSOA(byte[] json) {
        log("jniOnNoteAgendaSOA.");

        Message message = new Message();
        // The four agenda markers (SOA, SOF, EOF, EOA) each post their JSON under their own code,
        // and the listener receives them in the order they were posted.
        message.what = HANDLER_ON_NOTE_AGENDA_SOA;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAgendaSOF(byte[] json) {
        log("jniOnNoteAgendaSOF.");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_AGENDA_SOF;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAgendaEOF(byte[] json) {
        log("jniOnNoteAgendaEOF.");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_AGENDA_EOF;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAgendaEOA(byte[] json) {
        log("jniOnNoteAgendaEOA.");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_AGENDA_EOA;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnNoteAnswerList(byte[] json) {
        log("jniOnNoteAnswerList.");

        Message message = new Message();
        message.what = HANDLER_ON_NOTE_ANSWER_LIST;
        // The answer list arrives as a single JSON string rather than as separate messages.
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnJoinConfirmRequest(byte[] json) {
        log("jniOnJoinConfirmRequest.");

        Message message = new Message();
        message.what = HANDLER_ON_JOIN_CONFIRM_REQUEST;
        // The request JSON is delivered to onJoinConfirmRequest, while accept, defer and
        // face-to-face below carry nothing.
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnJoinConfirmAccept() {
        log("jniOnJoinConfirmAccept.");
        mHandler.sendEmptyMessage(HANDLER_ON_JOIN_CONFIRM_ACCEPT);
    }

    public void jniOnJoinConfirmReject(byte[] json) {
        log("jniOnJoinConfirmReject.");

        Message message = new Message();
        message.what = HANDLER_ON_JOIN_CONFIRM_REJECT;
        // Reject is the only response besides request that includes text.
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }

    public void jniOnJoinConfirmDefer() {
        log("jniOnJoinConfirmDefer.");
        mHandler.sendEmptyMessage(HANDLER_ON_JOIN_CONFIRM_DEFER);
    }

    public void jniOnJoinConfirmFace2Face() {
        log("jniOnJoinConfirmFace2Face.");
        mHandler.sendEmptyMessage(HANDLER_ON_JOIN_CONFIRM_FACE2FACE);
    }

    //================================================== Public API

    public void mvLibCreate() {
        // A second call while a handle exists only logs and returns, so one created state has
        // exactly one native instance and one main-loop thread.
        if (mMvLibHandler != 0) { log("mvLibCreate. already been created."); return; }

        // The native side returns the int handle. If it returns 0, the object still looks
        // uncreated and every guarded method keeps returning early.
        mMvLibHandler = nativeMvLibCreate();

        // 네이티브 메인 루프를 별도 스레드에서 실행
        Thread t = new Thread() {
            public void run() {
                // nativeMainThread runs on this background thread, so it does not block the caller
                // of mvLibCreate.
                nativeMainThread(mMvLibHandler);
            }
        };
        // The thread gets Java's maximum priority. It is started but not stored, so nothing in
        // this class joins or stops it.
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();

        log("mvLibCreate. " + mMvLibHandler);
    }

    public void mvLibDelete() {
        // Deleting an uncreated object is a logged no-op.
        if (mMvLibHandler == 0) { log("mvLibDelete. not created."); return; }

        nativeMvLibDelete(mMvLibHandler);
        // Zeroing the handle after the native delete makes every guarded method return early again
        // and lets mvLibCreate build a new instance.
        mMvLibHandler = 0;

        log("mvLibDelete");
    }

    public String getErrorString(int errCode) {
        // Takes no handle, so it can be called before mvLibCreate and after mvLibDelete.
        return nativeMvLibGetErrorString(errCode);
    }

    public void setLogPath(String path, int level) {
        // Takes no handle, so logging can be set up before any native instance exists.
        nativeMvLibSetLogPath(path, level);
    }

    public void setLogLevel(int logLevel) {
        // Also handle-free; it changes the native log level independently of the created state.
        nativeMvLibSetLogLevel(logLevel);
    }

    public void openConnection(int clientType, String server, int port, int specVersion, int specSubVersion, String wifiLocalAddr) {
        // Returns nothing, so an outcome can only come back later through the jniOn* callbacks.
        if (mMvLibHandler == 0) { log("openConnection. mvLib not created. call mvLibCreate first."); return; }
        // Builds the log text with a StringBuilder. The spec version is printed as major.minor, so
        // 3 and 1 appear as 3.1.
        StringBuilder msg = new StringBuilder();
        msg.append("openConnection. clientType:");
        msg.append(clientType);
        msg.append(", server:");
        msg.append(server);
        msg.append(", port:");
        msg.append(port);
        msg.append(", SpecVersion:");
        msg.append(specVersion);
        msg.append(".");
        msg.append(specSubVersion);
        msg.append(", wifiLocalAddr:");
        msg.append(wifiLocalAddr);
        log(msg.toString());
        nativeMvLibOpenConnection(mMvLibHandler, clientType, server, port, specVersion, specSubVersion, wifiLocalAddr);
    }

    public void confOpen(String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo,
                         String langType, boolean isJoin, int userType, int userOption, boolean isVoice, boolean isVideo, boolean isAgent, boolean isWaiting, String title, String options) {
        // Guard shared by the public methods: with no native instance the call is logged and
        // dropped, never queued for later.
        if (mMvLibHandler == 0) { log("confOpen. mvLib not created. call mvLibCreate first."); return; }
        // The log line leaves out userName, confType and the media flags, but every argument still
        // goes to native code in declaration order.
        log("confOpen. userID: "+userID+", groupCode:"+groupCode+", cpsIndex:"+cpsIndex+", isJoin:"+isJoin+", departNo:"+departNo+", confCode:"+confCode+", langType:"+langType+", userType:"+userType+", title: "+title+", options: "+options);
        nativeMvLibConfOpen(mMvLibHandler, userID, userName, confCode, cpsIndex, confType, groupCode, departNo, langType, isJoin, userType, userOption, isVoice, isVideo, isAgent, isWaiting, title, options);
    }

    public void confJoin(String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo,
                         String langType, boolean forceBanish, boolean isVideo, int userType, boolean isAgent, String sourceAppId, String options) {
        if (mMvLibHandler == 0) { log("confJoin. mvLib not created. call mvLibCreate first."); return; }
        StringBuilder msg = new StringBuilder();
        msg.append("confJoin. userID: ");
        msg.append(userID);
        msg.append(", userName: ");
        msg.append(userName);
        msg.append(", groupCode:");
        msg.append(groupCode);
        msg.append(", departNo:");
        msg.append(departNo);
        msg.append(", cpsIndex:");
        msg.append(cpsIndex);
        msg.append(", forceBanish:");
        msg.append(forceBanish);
        msg.append(", confCode:");
        msg.append(confCode);
        msg.append(", langType:");
        msg.append(langType);
        msg.append(", userType:");
        msg.append(userType);
        msg.append(", options: ");
        msg.append(options);
        log(msg.toString());
        // Arguments are forwarded in the same order as the Java signature, including sourceAppId,
        // which is not logged.
        nativeMvLibConfJoin(mMvLibHandler, userID, userName, confCode, cpsIndex, confType, groupCode, departNo, langType, forceBanish, isVideo, userType, isAgent, sourceAppId, options);
    }

    public void confClose(String userID, String userName, String cpsList, int groupCode, String confCode, int extraType) {
        if (mMvLibHandler == 0) { log("confClose. mvLib not created. call mvLibCreate first."); return; }
        StringBuilder msg = new StringBuilder();
        msg.append("confClose. userID: ");
        msg.append(userID);
        msg.append(", userName: ");
        msg.append(userName);
        msg.append("groupCode: ");
        msg.append(groupCode);
        msg.append("confCode: ");
        msg.append(confCode);
        log(msg.toString());
        // cpsList and extraType are forwarded but not logged.
        nativeMvLibConfClose(mMvLibHandler, userID, userName, cpsList, groupCode, confCode, extraType);
    }

    public void sendTextChat(String message, int chatType, int targetIndex) {
        if (mMvLibHandler == 0) { log("sendTextChat. mvLib not created. call mvLibCreate first."); return; }
        // Null and empty text are both rejected here, so native code never receives an empty chat.
        if (message == null || message.isEmpty()) { log("sendTextChat. text is null or empty."); return; }
        nativeMvLibTextChat(mMvLibHandler, message, chatType, targetIndex);
    }

    public void mvLibHangUp() {
        if (mMvLibHandler == 0) { log("mvLibHangUp. mvLib not created. call mvLibCreate first."); return; }
        // The two log lines bracket the native call, so a missing end entry in the log shows that
        // nativeMvLibHangUp did not return.
        log("mvLibHangUp. trying.");
        nativeMvLibHangUp(mMvLibHandler);
        log("mvLibHangUp. end.");
    }

    public void mvLibLogout() {
        if (mMvLibHandler == 0) { log("mvLibLogout. mvLib not created. call mvLibCreate first."); return; }
        log("mvLibLogout. trying.");
        // Bracketed by log lines in the same way as hang up.
        nativeMvLibLogout(mMvLibHandler);
        log("mvLibLogout. end.");
    }

    // *****************************************************************************************
    public void pauseAvInfo(boolean pauseSendAudio, boolean pauseSendVideo, boolean pauseRecvVideo) {
        if (mMvLibHandler == 0) { log("pauseAvInfo. mvLib not created. call mvLibCreate first."); return; }
        // Sets all three pause flags in one native call, while the single-flag methods below
        // change one flag at a time.
        nativePauseAvInfo(mMvLibHandler, pauseSendAudio, pauseSendVideo, pauseRecvVideo);
    }

    public void requestIFrame(int targetIndex) {
        nativeRequestIFrame(mMvLibHandler, targetIndex);
    }

    public void changeCameraDirection(boolean isFront) {
        if (mMvLibHandler == 0) { log("changeCameraDirection. mvLib not created. call mvLibCreate first."); return; }
        // The camera direction flag is forwarded as is.
        nativeChangeCameraDirection(mMvLibHandler, isFront);
    }

    public void pauseSendAudio(boolean doPause) {
        if (mMvLibHandler == 0) { log("pauseSendAudio. mvLib not created. call mvLibCreate first."); return; }
        nativePauseSendAudio(mMvLibHandler, doPause);
    }

    public void pauseSendVideo(boolean doPause) {
        if (mMvLibHandler == 0) { log("pauseSendVideo. mvLib not created. call mvLibCreate first."); return; }
        nativePauseSendVideo(mMvLibHandler, doPause);
    }

    public void pauseRecvAudio(boolean doPause) {
        if (mMvLibHandler == 0) { log("pauseRecvAudio. mvLib not created. call mvLibCreate first."); return; }
        nativePauseRecvAudio(mMvLibHandler, doPause);
    }

    public void pauseRecvVideo(boolean doPause) {
        if (mMvLibHandler == 0) { log("pauseRecvVideo. mvLib not created. call mvLibCreate first."); return; }
        nativePauseRecvVideo(mMvLibHandler, doPause);
    }

    public void linkMvLibNRtp(ByteBuffer nativeResources) {
        // The ByteBuffer crosses to native code typed as Object, and nothing here inspects it.
        nativeLinkMvLibRtp(mMvLibHandler, nativeResources);
    }

    public void unlinkMvLibNRtp(ByteBuffer nativeResources) {
        nativeUnlinkMvLibRtp(mMvLibHandler, nativeResources);
    }

    public void setConfAudioTarget(int[] targetList) {
        if (mMvLibHandler == 0) { log("setConfAudioTarget. mvLib not created. call mvLibCreate first."); return; }

        // An empty list is sent as count 0 with a null array, a non-empty one with its own length.
        // A null targetList throws NullPointerException on length before any native call.
        if (targetList.length > 0) nativeMvLibSetConfAudioTarget(mMvLibHandler, targetList.length, targetList);
        else nativeMvLibSetConfAudioTarget(mMvLibHandler, targetList.length, null);
    }

    public void setConfVideoTarget(int[] targetList) {
        if (mMvLibHandler == 0) { log("setConfVideoTarget. mvLib not created. call mvLibCreate first."); return; }

        // Same empty-list convention as setConfAudioTarget.
        if (targetList.length > 0) nativeMvLibSetConfVideoTarget(mMvLibHandler, targetList.length, targetList);
        else nativeMvLibSetConfVideoTarget(mMvLibHandler, targetList.length, null);
    }

    public void setShareAudioTarget(int[] targetList) {
        if (mMvLibHandler == 0) { log("setShareAudioTarget. mvLib not created. call mvLibCreate first."); return; }

        // Same empty-list convention; only the native target kind changes.
        if (targetList.length > 0) nativeMvLibSetShareAudioTarget(mMvLibHandler, targetList.length, targetList);
        else nativeMvLibSetShareAudioTarget(mMvLibHandler, targetList.length, null);
    }

    public void setShareVideoTarget(int[] targetList) {
        if (mMvLibHandler == 0) { log("setShareVideoTarget. mvLib not created. call mvLibCreate first."); return; }

        // Same empty-list convention as the other three target setters.
        if (targetList.length > 0) nativeMvLibSetShareVideoTarget(mMvLibHandler, targetList.length, targetList);
        else nativeMvLibSetShareVideoTarget(mMvLibHandler, targetList.length, null);
    }

    public void sendAddWhiteBoard(String title) {
        if (mMvLibHandler == 0) { log("sendAddWhiteBoard. mvLib not created. call mvLibCreate first."); return; }
        // The title is forwarded without null or empty checks.
        nativeMvLibSendAddWhiteBoard(mMvLibHandler, title);
    }

    public void uploadImage(String path, String selectedAgenda, String whiteboardId) {
        if (mMvLibHandler == 0) { log("uploadImage. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibUploadImage(mMvLibHandler, path, selectedAgenda, whiteboardId);
    }

    public void uploadDocument(String path, String fileName, int docType, String[] pageList) {
        if (mMvLibHandler == 0) { log("uploadDocument. mvLib not created. call mvLibCreate first."); return; }
        // A null path becomes an empty string before crossing to native code, while fileName and
        // pageList are passed as given.
        nativeMvLibUploadDocument(mMvLibHandler, path == null ? "" : path, fileName, docType, pageList);
    }

    public void cancelUploadImage() {
        if (mMvLibHandler == 0) { log("cancelUploadImage. mvLib not created. call mvLibCreate first."); return; }
        // Takes no arguments; cancellation applies to whatever upload the native instance has in
        // progress.
        nativeMvLibUploadImageCancel(mMvLibHandler);
    }

    public void getAgendaImageData(String agendaID) {
        if (mMvLibHandler == 0) { log("getAgendaImageData. mvLib not created. call mvLibCreate first."); return; }
        // Null and empty agenda IDs are rejected before logging or calling native code.
        if (agendaID == null || agendaID.isEmpty()) { log("getAgendaImageData. agenda is null or empty."); return; }
        log("getAgendaImageData. agenda:" + agendaID);
        nativeGetAgendaImageData(mMvLibHandler, agendaID);
    }

    public void removeDrawData(String[] idList) {
        if (mMvLibHandler == 0) { log("removeDrawData. mvLib not created. call mvLibCreate first."); return; }
        log("removeDrawData");
        // idList is passed without any checks.
        nativeMvLibRemoveDrawData(mMvLibHandler, idList);
    }

    public void sendBoardDel(String agendaName) {
        if (mMvLibHandler == 0) { log("sendBoardDel. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendBoardDel(mMvLibHandler, agendaName);
    }

    public void sendBoardSel(String agendaName) {
        if (mMvLibHandler == 0) { log("sendBoardSel. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendBoardSel(mMvLibHandler, agendaName);
    }

    public void sendBoardAgendaReset() {
        if (mMvLibHandler == 0) { log("sendBoardAgendaReset. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendBoardAgendaReset(mMvLibHandler);
    }

    public void sendBoardDrawData(String agendaName, int pageNo, boolean isDraw,
                                  int toolType, int colorIndex, byte[] colorRGBA, int lineSize,
                                  int[][] points, int count, String msg, String fontType,
                                  boolean isBold, boolean isItalic, boolean isStrike, boolean isUnderline, boolean isID) {
        if (mMvLibHandler == 0) { log("sendBoardDrawData. mvLib not created. call mvLibCreate first."); return; }
        // A pure pass-through of seventeen values. count is forwarded separately from points and
        // is not compared with points.length here.
        nativeMvLibBoardDrawData(mMvLibHandler, agendaName, pageNo, isDraw, toolType, colorIndex, colorRGBA, lineSize, points, count, msg, fontType, isBold, isItalic, isStrike, isUnderline, isID);
    }

    public void sendShareDrawData(int eventType, int targetIndex, boolean isDraw,
                                  int toolType, int colorIndex, byte[] colorRGBA, int lineSize,
                                  int[][] points, int count, String msg, String fontType,
                                  boolean isBold, boolean isItalic, boolean isStrike, boolean isUnderline, boolean isID) {
        if (mMvLibHandler == 0) { log("sendShareDrawData. mvLib not created. call mvLibCreate first."); return; }
        // Same layout as sendBoardDrawData, with eventType and targetIndex in place of agendaName
        // and pageNo.
        nativeMvLibShareDrawData(mMvLibHandler, eventType, targetIndex, isDraw, toolType, colorIndex, colorRGBA, lineSize, points, count, msg, fontType, isBold, isItalic, isStrike, isUnderline, isID);
    }

    public void getAgendaDrawData(String agendaID) {
        if (mMvLibHandler == 0) { log("getAgendaDrawData. mvLib not created. call mvLibCreate first."); return; }
        // The same null and empty rejection as getAgendaImageData.
        if (agendaID == null || agendaID.isEmpty()) { log("getAgendaDrawData. agenda is null or empty."); return; }
        log("getAgendaDrawData. agenda:" + agendaID);
        nativeGetAgendaDrawData(mMvLibHandler, agendaID);
    }

    public void sendBoardRename(String targetName, String orgName, String newName) {
        if (mMvLibHandler == 0) { log("sendBoardRename. mvLib not created. call mvLibCreate first."); return; }
        // All three names are forwarded without checks.
        nativeMvLibSendBoardRename(mMvLibHandler, targetName, orgName, newName);
    }

    public void sendAvatarOn(boolean isOn) {
        if (mMvLibHandler == 0) { log("sendAvatarOn. mvLib not created. call mvLibCreate first."); return; }
        nativeSendAvatarOn(mMvLibHandler, isOn);
    }

    public void sendAsyncVideoLayout(int targetCount, int level) {
        if (mMvLibHandler == 0) { log("sendAsyncVideoLayout. mvLib not created. call mvLibCreate first."); return; }
        // targetCount and level are forwarded without range checks.
        nativeMvLibSendAsyncVideoLayout(mMvLibHandler, targetCount, level);
    }

    public void sendAsyncLayoutInfoRequest() {
        if (mMvLibHandler == 0) { log("sendAsyncLayoutInfoRequest. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendAsyncLayoutInfoRequest(mMvLibHandler);
    }

    public void sendBoardUrl(String url) {
        if (mMvLibHandler == 0) { log("sendBoardUrl. mvLib not created. call mvLibCreate first."); return; }
        // Null or empty URLs are dropped with a log line.
        if (url == null || url.isEmpty()) { log("sendBoardUrl. url is null or empty."); return; }
        nativeMvLibSendBoardUrl(mMvLibHandler, url);
    }

    public void sendBoardUnlock() {
        if (mMvLibHandler == 0) { log("sendBoardAgendaReset. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendBoardUnlock(mMvLibHandler);
    }

    public void setCallStatusInfo(boolean doSend) {
        if (mMvLibHandler == 0) { log("setCallStatusInfo. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSetCallStatusInfo(mMvLibHandler, doSend);
    }

    public void setDomainMode(String domain, String extension) {
        if (mMvLibHandler == 0) { log("setDomainMode. mvLib not created. call mvLibCreate first."); return; }
        log("setDomainMode. domain:" + domain + ", extension:" + extension);
        nativeMvLibSetDomainMode(mMvLibHandler, domain, extension);
    }

    public boolean getUseOriginalRatio() {
        // With no native instance, the feature getters report false rather than throwing.
        if (mMvLibHandler == 0) { log("getUseOriginalRatio. mvLib not created. call mvLibCreate first."); return false; }
        return nativeGetUseOriginalRatio(mMvLibHandler);
    }

    public boolean getUseServerMixing() {
        if (mMvLibHandler == 0) { log("getUseServerMixing. mvLib not created. call mvLibCreate first."); return false; }
        return nativeGetUseServerMixing(mMvLibHandler);
    }

    public int getMaxChannelCount() {
        // Returns 72 when no native instance exists; after mvLibCreate the native value is
        // returned instead.
        if (mMvLibHandler == 0) { log("getMaxChannelCount. mvLib not created. call mvLibCreate first."); return 72; }
        return nativeGetMaxChannelCount(mMvLibHandler);
    }

    public int getMaxLeftVideoCount() {
        // Returns 11 when uncreated; otherwise the native value.
        if (mMvLibHandler == 0) { log("getMaxLeftVideoCount. mvLib not created. call mvLibCreate first."); return 11; }
        return nativeGetMaxLeftVideoCount(mMvLibHandler);
    }

    public boolean getUseScrollLayout() {
        if (mMvLibHandler == 0) { log("getUseScrollLayout. mvLib not created. call mvLibCreate first."); return false; }
        return nativeGetUseScrollLayout(mMvLibHandler);
    }

    public boolean getUseAsyncVideo() {
        if (mMvLibHandler == 0) { log("getUseAsyncVideo. mvLib not created. call mvLibCreate first."); return false; }
        return nativeGetUseAsyncVideo(mMvLibHandler);
    }

    public boolean getUseAsyncLeft() {
        if (mMvLibHandler == 0) { log("getUseAsyncLeft. mvLib not created. call mvLibCreate first."); return false; }
        return nativeGetUseAsyncLeft(mMvLibHandler);
    }

    public void sendBoardZoom(int zoom, int x, int y, int w) {
        if (mMvLibHandler == 0) { log("sendBoardZoom. mvLib not created. call mvLibCreate first."); return; }
        // The four ints are forwarded in order without range checks.
        nativeMvLibSendBoardZoom(mMvLibHandler, zoom, x, y, w);
    }

    /**
     * 멀티 mV-MCU 그룹 초대
     *
     * @param mainUnitId 초대자 그룹 아이디
     * @param mainUnitName 초대자 그룹 이름
     * @param confViewType 화면 구성 방법
     * @param mainUnitInfos 유닛 정보 목록
     * @param title 회의명
     * @param options 전달 필드 (JSON)
     */
    public void sendMcuCall(String mainUnitId, String mainUnitName, int confViewType, String mainUnitInfos ,String title, String options) {
        if (mMvLibHandler == 0) { log("sendMcuCall. mvLib not created. call mvLibCreate first."); return; }

        // The unit info list and the options are passed as raw strings; any JSON parsing happens
        // outside this class.
        nativeMvLibSendMcuCall(mMvLibHandler, mainUnitId, mainUnitName, confViewType, mainUnitInfos, title, options);
    }

    /**
     * 화상 화면 수신 유형 선택
     *
     * @param leftVideoType 화상 화면 수신 유형
     */
    public void sendLeftVideoType(int leftVideoType) {
        if (mMvLibHandler == 0) { log("sendLeftVideoType. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendLeftVideoType(mMvLibHandler, leftVideoType);
    }

    /**
     * 칠판 회전 정보 전달
     *
     * @param agendaName 칠판 명
     * @param rotateType 회전 유형
     */
    public void sendBoardRotate(String agendaName, int rotateType, int zoom, int drawTopMargin, int drawBottomMargin, int draw, boolean isChanged) {
        if (mMvLibHandler == 0) { log("sendBoardRotate. mvLib not created. call mvLibCreate first."); return; }
        // All seven values pass through unchanged.
        nativeMvLibSendBoardRotate(mMvLibHandler, agendaName, rotateType, zoom, drawTopMargin, drawBottomMargin, draw, isChanged);
    }

    /**
     * 화상 화면 배치 선택
     *
     * @param videoLayoutType 화상 화면 레이아웃 종류
     */
    public void sendVideoLayout(int videoLayoutType) {
        if (mMvLibHandler == 0) { log("sendVideoLayout. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendVideoLayout(mMvLibHandler, videoLayoutType);
    }

    /**
     * 화상회의 영상 품질 설정
     *
     * @param videoQuality 화상 영상 품질 지정
     */
    public void sendConfVideoQuality(int videoQuality) {
        if (mMvLibHandler == 0) { log("sendConfVideoQuality. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendConfVideoQuality(mMvLibHandler, videoQuality);
    }

    /**
     * 서버 녹화 값 설정
     *
     * @param result true-녹화 시작 false-녹화 종료
     */
    public void sendConfServerRecord(boolean result) {
        if (mMvLibHandler == 0) { log("sendConfServerRecord. mvLib not created. call mvLibCreate first."); return; }
        // The flag goes straight to native code. This method returns nothing, so the result is not
        // reported here.
        nativeMvLibSendConfServerRecord(mMvLibHandler, result);
    }

    /**
     * 서버 녹화 값 설정 (개별 녹화 설정 시 사용)
     *
     * @param result true-녹화 시작 false-녹화 종료
     * @param targetIndex 서버에서 수신한 사용자 index
     */
    public void sendConfServerRecordPart(boolean result, int targetIndex) {
        if (mMvLibHandler == 0) { log("sendConfServerRecordPart. mvLib not created. call mvLibCreate first."); return; }
        // targetIndex is forwarded without validation.
        nativeMvLibSendConfServerRecordPart(mMvLibHandler, result, targetIndex);
    }

    /**
     * 음성 녹음 서버 녹화 값 설정
     *
     * @param result true-녹화 시작 false-녹화 종료
     */
    public void sendConfServerRecordVoice(boolean result) {
        if (mMvLibHandler == 0) { log("sendConfServerRecordVoice. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendConfServerRecordVoice(mMvLibHandler, result);
    }

    /**
     * 음성 구역 설정
     *
     * @param groupNo 음성 전달 구역 구분 값
     * @param channelIndex 음성 전달 숫자 값
     */
    public void sendChannelChange(int groupNo, int channelIndex) {
        if (mMvLibHandler == 0) { log("sendChannelChange. mvLib not created. call mvLibCreate first."); return; }
        // groupNo and channelIndex are forwarded in that order.
        nativeMvLibSendChannelChange(mMvLibHandler, groupNo, channelIndex);
    }

    /**
     * 화면 공유 시작 설정
     *
     * @param isScreenShare 화면공유 여부
     */
    public void sendScreenShareInfo(boolean isScreenShare) {
        if (mMvLibHandler == 0) { log("sendScreenShareInfo. mvLib not created. call mvLibCreate first."); return; }
        nativeSendScreenShareInfo(mMvLibHandler, isScreenShare);
    }

    //============== 회의 접속 완료 명령

    /**
     * 회의 접속 완료 명령
     *
     */
    public void sendUserReady() {
        if (mMvLibHandler == 0) { log("sendUserReady. mvLib not created. call mvLibCreate first."); return; }
        // Takes nothing but the handle.
        nativeMvLibSendUserReady(mMvLibHandler);
    }

    //============== 회의 참여 확정 설정

    /**
     * 회의 참여 확정 요청 설정
     *
     * @param userIndex 대상 사용자 index 목록
     */
    public void sendJoinConfirmRequest(int[] userIndex) {
        if (mMvLibHandler == 0) { log("sendJoinConfirmRequest. mvLib not created. call mvLibCreate first."); return; }
        // The index array goes to native code as is. An empty array is not mapped to null here,
        // unlike the target setters.
        nativeMvLibSendJoinConfirmRequest(mMvLibHandler, userIndex);
    }

    /**
     * 회의 참여 확정 승인 설정
     *
     * @param userIndex 대상 사용자 index 목록
     */
    public void sendJoinConfirmAccept(int[] userIndex) {
        if (mMvLibHandler == 0) { log("sendJoinConfirmAccept. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendJoinConfirmAccept(mMvLibHandler, userIndex);
    }

    /**
     * 회의 참여 확정 거절 설정
     *
     * @param userIndex 대상 사용자 index 목록
     * @param reason 거절 메세지
     */
    public void sendJoinConfirmReject(int[] userIndex, String reason) {
        if (mMvLibHandler == 0) { log("sendJoinConfirmReject. mvLib not created. call mvLibCreate first."); return; }
        // reason is passed unchecked, so a null reason reaches native code as null.
        nativeMvLibSendJoinConfirmReject(mMvLibHandler, userIndex, reason);
    }

    /**
     * 회의 참여 확정 보류 설정
     *
     * @param userIndex 대상 사용자 index 목록
     */
    public void sendJoinConfirmDefer(int[] userIndex) {
        if (mMvLibHandler == 0) { log("sendJoinConfirmDefer. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendJoinConfirmDefer(mMvLibHandler, userIndex);
    }

    /**
     * 회의 참여 확정 대면 설정
     *
     * @param userIndex 대상 사용자 index 목록
     */
    public void sendJoinConfirmFace2Face(int[] userIndex) {
        if (mMvLibHandler == 0) { log("sendJoinConfirmFace2Face. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendJoinConfirmFace2Face(mMvLibHandler, userIndex);
    }

    /**
     * 한 영상으로 화면 레이아웃 설정
     *
     * @param isStart 영상 활성화 여부
     * @param targetIndex 서버에서 수신한 userIndex 값
     */
    public void sendOneVideo(boolean isStart, int targetIndex) {
        if (mMvLibHandler == 0) { log("sendOneVideo. mvLib not created. call mvLibCreate first."); return; }
        // The start flag and target index are forwarded without checks.
        nativeSendOneVideo(mMvLibHandler, isStart, targetIndex);
    }

    /**
     * 사용자 삭제
     *
     * @param target 서버에서 수신된 삭제 대상 userIndex
     */
    public void sendConfBanish(int target) {
        if (mMvLibHandler == 0) { log("sendConfBanish. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendConfBanish(mMvLibHandler, target);
    }

    /**
     * 웹 페이지 열기 명령
     *
     * @param title 윈도우 명
     * @param url 이동 URL 정보
     * @param isNew 새창 여부
     */
    public void sendOpenWebPage(boolean route, int source, int mode, int pass, String title, String url, boolean isNew) {
        if (mMvLibHandler == 0) { log("sendOpenWebPage. mvLib not created. call mvLibCreate first."); return; }

        // Seven values are forwarded in declaration order.
        nativeMvLibSendOpenWebPage(mMvLibHandler, route, source, mode, pass, title, url, isNew);
    }

    /**
     * 외부 페이지 공유 명령 (App -> lib)
     *
     * @param title 공유 페이지 명
     * @param url 공유 URL 정보
     * @param requestID 요청 아이디
     */
    public void sendPageShare(String title, String url, int requestID) {
        if (mMvLibHandler == 0) { log("sendPageShare. mvLib not created. call mvLibCreate first."); return; }

        nativeMvLibSendPageShare(mMvLibHandler, title, url, requestID);
    }

    /**
     * 사용자 모니터링 정보 설정
     */
    public void sendMonitoringInfo(int monitoringType, int monitoringOption, int monitoringValue, int extra) {
        if (mMvLibHandler == 0) { log("sendMonitoringInfo. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendMonitoringInfo(mMvLibHandler, monitoringType, monitoringOption, monitoringValue, extra);
    }

    /**
     * 회의 옵션 설정 명령
     *
     * @param optionType 옵션 유형
     * @param values 옵션 정보 값 목록
     */
    public boolean sendConfOptions(int optionType, int[] values) {
        if (mMvLibHandler == 0) { log("sendConfOptions. mvLib not created. call mvLibCreate first."); return false; }
        // Returns the native result; false also covers the uncreated case, so a false return does
        // not say which one happened.
        return nativeMvLibSendConfOptions(mMvLibHandler, optionType, values);
    }

    /**
     * 회의 옵션 정보 설정 명령
     *
     * @param optionType 옵션 유형
     * @param literalValue 옵션 정보
     */
    public boolean sendConfOptionStr(int optionType, String literalValue) {
        if (mMvLibHandler == 0) { log("sendConfOptionStr. mvLib not created. call mvLibCreate first."); return false; }
        // Same return convention as sendConfOptions: false when uncreated, otherwise the native
        // result.
        return nativeMvLibSendConfOptionStr(mMvLibHandler, optionType, literalValue);
    }

    /**
     * 회의 옵션 정보 설정 명령
     *
     * @param optionType 회의 옵션 유형
     * @param value 회의 옵션 정보
     * @param other 회의 추가 정보
     */
    public boolean sendConfOption(int optionType, int value, int other) {
        if (mMvLibHandler == 0) { log("sendConfOption. mvLib not created. call mvLibCreate first."); return false; }
        // Same false-when-uncreated convention.
        return nativeMvLibSendConfOption(mMvLibHandler, optionType, value, other);
    }

    /**
     * 그룹 멀티 캐스팅 알림 전달
     *
     * @param userIndex 서버에서 수신한 사용자 index
     * @param targets 대상 목록
     */
    public void sendMulticastInfo(int userIndex, boolean isVideo, int groupNo, int msgLevel, int[] targets) {
        if (mMvLibHandler == 0) { log("sendMulticastInfo. mvLib not created. call mvLibCreate first."); return; }
        // targets is forwarded as is, with no empty-to-null mapping.
        nativeMvLibSendMulticastInfo(mMvLibHandler, userIndex, isVideo, groupNo, msgLevel, targets);
    }

    /**
     * 그룹 참가 및 탈퇴의 결과 명령 전달
     *
     * @param groupNo 그룹 id
     * @param errorCode 오류 코드
     */
    public void sendGroupJoin(int groupNo, int errorCode) {
        if (mMvLibHandler == 0) { log("sendGroupJoin. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendGroupJoin(mMvLibHandler, groupNo, errorCode);
    }

    /**
     * 사용자 옵션 설정 명령
     *
     * @param option 옵션 값
     * @param value 저장할 값
     */
    public boolean sendUserOption(int option, int value, long en) {
        if (mMvLibHandler == 0) { log("sendUserOption. mvLib not created. call mvLibCreate first."); return false; }
        // en is forwarded as a 64-bit long, the only wide value among the option setters.
        return nativeMvLibSendUserOption(mMvLibHandler, option, value, en);
    }

    /**
     * 사용자 옵션 설정 명령
     *
     * @param option 옵션 값
     * @param jsonString json 객체
     */
    public boolean sendUserOptionStr(int option, int value, String jsonString) {
        if (mMvLibHandler == 0) { log("sendUserOptionStr. mvLib not created. call mvLibCreate first."); return false; }
        // The JSON string is not parsed or checked in Java.
        return nativeMvLibSendUserOptionStr(mMvLibHandler, option, value, jsonString);
    }

    /**
     * 문서 공유 시작의 정보 설정 명령 전달
     *
     * @param data 문서 공유 정보
     * @param targetList 대상 목록
     */
    public boolean sendNoteStartInfo(MvLibNoteAnswer data, int[] targetList) {
        if (mMvLibHandler == 0) { log("sendNoteStartInfo. mvLib not created. call mvLibCreate first."); return false; }
        // Returns false without a native call when uncreated; otherwise the native result.
        return nativeMvLibSendNoteStartInfo(mMvLibHandler, data, targetList);
    }

    public void sendUserBanish(int target, int[] targetList) {
        if (mMvLibHandler == 0) { log("sendUserBanish. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendUserBanish(mMvLibHandler, target, targetList);
    }

    public void sendPenState(boolean isSend, boolean isConnect) {
        if (mMvLibHandler == 0) { log("sendPenState. mvLib not created. call mvLibCreate first."); return; }
        // Both pen flags go to native code unchanged.
        nativeSendPenState(mMvLibHandler, isSend, isConnect);
    }

    public void sendCmdExtend(MvLibExtendMsg msg) {
        if (mMvLibHandler == 0) { log("sendCmdExtend. mvLib not created. call mvLibCreate first."); return; }
        // The MvLibExtendMsg object itself is handed to native code, and its fields are read
        // there.
        nativeMvLibSendCmdExtend(mMvLibHandler, msg);
    }

    public void sendBoardOrder(String agendaName, boolean isFolder, int seq, int sourceIndex, String[] targetList) {
        if (mMvLibHandler == 0) { log("sendBoardOrder. mvLib not created. call mvLibCreate first."); return; }
        // targetList is an array of strings, forwarded as is.
        nativeMvLibSendBoardOrder(mMvLibHandler, agendaName, isFolder, seq, sourceIndex, targetList);
    }

    public boolean saveNoteFile(String path) {
        if (mMvLibHandler == 0) { log("saveNoteFile. mvLib not created. call mvLibCreate first."); return false; }
        // Returns the native result, or false before mvLibCreate.
        return nativeMvLibSaveNoteFile(mMvLibHandler, path);
    }

    public boolean loadNoteFile(String path) {
        if (mMvLibHandler == 0) { log("saveNoteFile. mvLib not created. call mvLibCreate first."); return false; }
        return nativeMvLibLoadNoteFile(mMvLibHandler, path);
    }

    public void noteReset(int pageNo) {
        if (mMvLibHandler == 0) { log("noteReset. mvLib not created. call mvLibCreate first."); return; }
        // pageNo is forwarded without validation.
        nativeMvLibNoteReset(mMvLibHandler, pageNo);
    }

    public boolean sendNoteDrawBitmap(long sequenceNo, int pageNo, int startX, int startY, int orgWidth, int orgHeight, byte[] bitmapBuffer, int[] bitmapInfo) {
        if (mMvLibHandler == 0) { log("sendNoteDrawBitmap. mvLib not created. call mvLibCreate first."); return false; }
        return nativeMvLibNoteDrawBitmap(mMvLibHandler, sequenceNo, pageNo, startX, startY, orgWidth, orgHeight, bitmapBuffer, bitmapInfo);
    }

    public boolean sendNoteDrawData(long sequenceNo, int drawPage, int angle, boolean margin, int margin_ltrb, int right, byte[] jsonStr, int jsonLen, int[][] pens, int pencount, String font, String fontName, boolean msgOnly, boolean isScroll, boolean center, boolean txdownoff, boolean isBlackboard, int[] sizeAndPosition) {
        if (mMvLibHandler == 0) { log("sendNoteDrawData. mvLib not created. call mvLibCreate first."); return false; }
        // Forwards nineteen values including the handle. jsonLen is passed separately from
        // jsonStr.length and pencount separately from pens.length, and neither pair is compared
        // here.
        return nativeMvLibNoteDrawData(mMvLibHandler, sequenceNo, drawPage, angle, margin, margin_ltrb, right, jsonStr, jsonLen, pens, pencount, font, fontName, msgOnly, isScroll, center, txdownoff, isBlackboard, sizeAndPosition);
    }

    public boolean sendNotePage(long sequenceNo, int move, int width, int height, int[] targets) {
        if (mMvLibHandler == 0) { log("sendNotePage. mvLib not created. call mvLibCreate first."); return false; }
        // Returns the native result, or false before mvLibCreate.
        return nativeMvLibSendNotePage(mMvLibHandler, sequenceNo, move, width, height, targets);
    }

    public boolean sendNoteShareAllPage(int[] targets) {
        if (mMvLibHandler == 0) { log("sendNoteShareAllPage. mvLib not created. call mvLibCreate first."); return false; }
        // Takes only the target list besides the handle.
        return nativeMvLibSendNoteShareAllPage(mMvLibHandler, targets);
    }

    public boolean sendNoteSharePage(long sequenceNo, int width, int[] targets) {
        if (mMvLibHandler == 0) { log("sendNoteSharePage. mvLib not created. call mvLibCreate first."); return false; }
        return nativeMvLibSendNoteSharePage(mMvLibHandler, sequenceNo, width, targets);
    }

    public boolean sendNoteZoom(long sequenceNo, int targetUserIndex, int xRatio, int yRatio, int scaleRatio, int temp, int[] targets) {
        if (mMvLibHandler == 0) { log("sendNoteZoom. mvLib not created. call mvLibCreate first."); return false; }
        // Seven values after the handle pass through in declaration order.
        return nativeMvLibSendNoteZoom(mMvLibHandler, sequenceNo, targetUserIndex, xRatio, yRatio, scaleRatio, temp, targets);
    }

    public boolean sendNoteAnswer(MvLibNoteAnswer data, int[] targets) {
        if (mMvLibHandler == 0) { log("sendNoteAnswer. mvLib not created. call mvLibCreate first."); return false; }
        // Shares MvLibNoteAnswer as its payload type with sendNoteStartInfo.
        return nativeMvLibSendNoteAnswer(mMvLibHandler, data, targets);
    }

    public void getNoteDrawData(long sequenceNo, int targetUserIndex) {
        if (mMvLibHandler == 0) { log("getNoteDrawData. mvLib not created. call mvLibCreate first."); return; }
        // Returns nothing; this method itself delivers no draw data.
        nativeMvLibGetNoteDrawData(mMvLibHandler, sequenceNo, targetUserIndex);
    }

    public boolean sendReqUserLock(int targetIndex, boolean isLock) {
        if (mMvLibHandler == 0) { log("noteReset. mvLib not created. call mvLibCreate first."); return false; }
        return nativeMvLibSendReqUserLock(mMvLibHandler, targetIndex, isLock);
    }

    public void setAgendaPath(String path) {
        if (mMvLibHandler == 0) { log("setAgendaPath. mvLib not created. call mvLibCreate first."); return; }
        // Passes the encoded bytes and their byte count, which differs from path.length() for
        // non-ASCII text: in UTF-8, a path of 'a가' is 2 chars but 4 bytes. getBytes runs twice and
        // gives equal arrays, so the count matches the array sent. A null path throws
        // NullPointerException once past the guard.
        nativeMvLibSetAgendaPath(mMvLibHandler, path.getBytes(), path.getBytes().length);
    }

    public void setDownloadPath(String path) {
        if (mMvLibHandler == 0) { log("setDownloadPath. mvLib not created. call mvLibCreate first."); return; }
        // Uses the same byte encoding and length rule as setAgendaPath.
        nativeMvLibSetDownloadPath(mMvLibHandler, path.getBytes(), path.getBytes().length);
    }

    public void setCustomizeInfo(int type, int val) {
        if (mMvLibHandler == 0) { log("setCustomizeInfo. mvLib not created. call mvLibCreate first."); return; }
        // type and val are forwarded without checks.
        nativeMvLibSetCustomizeInfo(mMvLibHandler, type, val);
    }

    //==============================================
    public boolean getMcuMode() {
        if (mMvLibHandler == 0) { log("getMcuMode. mvLib not created. call mvLibCreate first."); return false; }
        // Returns false both when uncreated and when native code reports false.
        return nativeMvLibGetMcuMode(mMvLibHandler);
    }

    public boolean getP2PMode() {
        if (mMvLibHandler == 0) { log("getP2PMode. mvLib not created. call mvLibCreate first."); return false; }
        return nativeMvLibGetP2PMode(mMvLibHandler);
    }

    public int[] getConfOptionArray(int optionType) {
        // Returns null when uncreated, so callers must handle null.
        if (mMvLibHandler == 0) { log("getConfOption. mvLib not created. call mvLibCreate first."); return null; }
        return nativeMvLibGetConfOptionArray(mMvLibHandler, optionType);
    }

    public String[] getSystemOptionArray(int optionType) {
        // Stays null unless option 128 fetches a URL.
        String inviteUrl = null;
        String[] retStr = null;
        if (mMvLibHandler == 0) { log("getSystemOption. mvLib not created. call mvLibCreate first."); return null; }
        // A null native result makes the method return null, the same as the uncreated case.
        int[] retData = nativeMvLibGetSystemOptionArray(mMvLibHandler, optionType);

        if (retData != null) {
            int length = retData.length;
            // 옵션 128은 초대 URL을 마지막 항목으로 덧붙인다
            if (optionType == 128) {
                length++;
                // Fetched only for option 128. For example, three native values give a four-slot
                // array with the URL in slot 3.
                inviteUrl = nativeMvLibGetSystemInviteUrl(mMvLibHandler);
            }
            retStr = new String[length];
            // Converts each native int to its decimal string, so {1, 20} becomes {"1", "20"}.
            for (int idx = 0; idx < retData.length; idx++) {
                retStr[idx] = String.valueOf(retData[idx]);
            }
            // When the native URL is null, the extra slot stays null, so option 128 can yield a
            // trailing null entry.
            if (inviteUrl != null) {
                retStr[length - 1] = inviteUrl;
            }
        }

        return retStr;
    }

    public int[] getAudioCodecInfo() {
        if (mMvLibHandler == 0) { log("getAudioCodecInfo. mvLib not created. call mvLibCreate first."); return null; }
        // Returns null when uncreated, otherwise the native array.
        return nativeMvLibGetAudioCodecInfo(mMvLibHandler);
    }

    public int[] getWebVideoQuality() {
        if (mMvLibHandler == 0) { log("getWebVideoQuality. mvLib not created. call mvLibCreate first."); return null; }
        return nativeMvLibGetWebVideoQuality(mMvLibHandler);
    }

    public int[] getMediaVideoQuality() {
        if (mMvLibHandler == 0) { log("getMediaVideoQuality. mvLib not created. call mvLibCreate first."); return null; }
        return nativeMvLibGetMediaVideoQuality(mMvLibHandler);
    }

    public int[] getDocumentVideoQuality() {
        if (mMvLibHandler == 0) { log("getDocumentVideoQuality. mvLib not created. call mvLibCreate first."); return null; }
        return nativeMvLibGetDocumentVideoQuality(mMvLibHandler);
    }

    public int[] getDesktopVideoQuality() {
        if (mMvLibHandler == 0) { log("getDesktopVideoQuality. mvLib not created. call mvLibCreate first."); return null; }
        return nativeMvLibGetDesktopVideoQuality(mMvLibHandler);
    }

    public int getConfVideoWidth() {
        if (mMvLibHandler == 0) { log("getConfVideoWidth. mvLib not created. call mvLibCreate first."); return 0; }
        // Returns 0 before mvLibCreate.
        return nativeMvLibGetConfVideoWidth(mMvLibHandler);
    }

    public int getConfVideoHeight() {
        if (mMvLibHandler == 0) { log("getConfVideoHeight. mvLib not created. call mvLibCreate first."); return 0; }
        // Returns 0 before mvLibCreate, the same as the width getter.
        return nativeMvLibGetConfVideoHeight(mMvLibHandler);
    }

    public String getOpenerID() {
        if (mMvLibHandler == 0) { log("getOpenerID. mvLib not created. call mvLibCreate first."); return null; }
        // Returns null when uncreated.
        return nativeMvLibGetOpenerID(mMvLibHandler);
    }

    public int getPeakmeter(int peakmeterType) {
        if (mMvLibHandler == 0) { log("getPeakmeter. mvLib not created. call mvLibCreate first."); return 0; }
        // Returns 0 when uncreated.
        return nativeGetPeakmeter(mMvLibHandler, peakmeterType);
    }

    public void setPeakmeterInfo(boolean doSend) {
        if (mMvLibHandler == 0) { log("setPeakmeterInfo. mvLib not created. call mvLibCreate first."); return; }
        // The flag is forwarded as is.
        nativeMvLibSetPeakmeterInfo(mMvLibHandler, doSend);
    }

    public void sendConfPassword(String password) {
        if (mMvLibHandler == 0) { log("sendConfPassword. mvLib not created. call mvLibCreate first."); return; }
        // The password is forwarded without logging.
        nativeMvLibSendConfPassword(mMvLibHandler, password);
    }

    public void sendConfTitle(String title) {
        if (mMvLibHandler == 0) { log("sendConfTitle. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendConfTitle(mMvLibHandler, title);
    }

    public void sendConfRole(int type, int target, int value, int reserved, int h) {
        if (mMvLibHandler == 0) { log("sendConfRole. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendConfRole(mMvLibHandler, type, target, value, reserved, h);
    }

    public void sendConfSeat(int targetIndex, int seatIndex, String seatName, String seatData, int seatType) {
        if (mMvLibHandler == 0) { log("sendConfSeat. mvLib not created. call mvLibCreate first."); return; }
        // Reorders the arguments for the native signature: seatIndex moves after seatData, and
        // seatType stays last.
        nativeMvLibSendConfSeat(mMvLibHandler, targetIndex, seatName, seatData, seatIndex, seatType);
    }

    public void sendAuthControl(int targetIndex, int authType, boolean isGrant) {
        if (mMvLibHandler == 0) { log("sendAuthControl. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendAuthControl(mMvLibHandler, targetIndex, authType, isGrant);
    }

    public void sendAuthInfo(int authType, MvLibAuthInfo info) {
        if (mMvLibHandler == 0) { log("sendAuthInfo. mvLib not created. call mvLibCreate first."); return; }
        // The MvLibAuthInfo object is passed whole to native code.
        nativeMvLibSendAuthInfo(mMvLibHandler, authType, info);
    }

    public void sendQuitRoomUser(int targetIndex, int reason) {
        if (mMvLibHandler == 0) { log("sendQuitRoomUser. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendQuitRoomUser(mMvLibHandler, targetIndex, reason);
    }

    public void sendTransFileCancel(long requestID) {
        if (mMvLibHandler == 0) { log("sendTransFileCancel. mvLib not created. call mvLibCreate first."); return; }
        // requestID is forwarded as a 64-bit long.
        nativeMvLibSendTransFileCancel(mMvLibHandler, requestID);
    }

    public long sendRequestFileUpload(int userIndex, String targetPath, String originalName) {
        if (mMvLibHandler == 0) { log("sendRequestFileUpload. mvLib not created. call mvLibCreate first."); return 0; }
        // The native long is masked to its low 32 bits, making the id unsigned, so a native -1
        // becomes 4294967295. 0 is returned when uncreated.
        return nativeMvLibSendRequestFileUpload(mMvLibHandler, userIndex, targetPath, originalName) & 0x00000000ffffffffL;
    }

    public void sendMediaShareStop() {
        if (mMvLibHandler == 0) { log("sendMediaShareStop. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendMediaShareStop(mMvLibHandler);
    }

    public void sendDocConvertFile(String filePath, String param) {
        if (mMvLibHandler == 0) { log("sendDocConvertFile. mvLib not created. call mvLibCreate first."); return; }
        // filePath and param are forwarded without checks.
        nativeMvLibSendDocConvertFile(mMvLibHandler, filePath, param);
    }

    public void sendDocDownloadRequest(String mode, int confViewType) {
        if (mMvLibHandler == 0) { log("sendDocDownloadRqeust. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendDocDownloadRequest(mMvLibHandler, mode, confViewType);
    }

    public void sendRequestFileDownload(long requestID) {
        if (mMvLibHandler == 0) { log("sendRequestFileDownload. mvLib not created. call mvLibCreate first."); return; }
        // Uses the same 64-bit id type as sendTransFileCancel.
        nativeMvLibSendRequestFileDownload(mMvLibHandler, requestID);
    }

    public void sendTransMsg(int targetIndex, String message) {
        if (mMvLibHandler == 0) { log("sendTransMsg. mvLib not created. call mvLibCreate first."); return; }
        // targetIndex and message are forwarded without checks, in the native argument order.
        nativeMvLibSendTransMsg(mMvLibHandler, targetIndex, message);
    }

    public long sendTransFileStartInfo(String path, String name, int[] nums) {
        if (mMvLibHandler == 0) { log("sendTransFileStartInfo. mvLib not created. call mvLibCreate first."); return 0; }
        // Same low-32-bit masking as sendRequestFileUpload, with 0 returned when uncreated.
        return nativeMvLibSendTransFileStartInfo(mMvLibHandler, path, name, nums) & 0x00000000ffffffffL;
    }

    public boolean sendRequestUserOption(int targetUserIndex, int optionType, int optionValue) {
        if (mMvLibHandler == 0) { log("sendRequestUserOption. mvLib not created. call mvLibCreate first."); return false; }
        // Returns the native result, or false before mvLibCreate.
        return nativeMvLibSendRequestUserOption(mMvLibHandler, targetUserIndex, optionType, optionValue);
    }

    public boolean sendResponseUserOption(int userIndex, int optionType, int optionValue) {
        if (mMvLibHandler == 0) { log("sendResponseUserOption. mvLib not created. call mvLibCreate first."); return false; }
        return nativeMvLibSendResponseUserOption(mMvLibHandler, userIndex, optionType, optionValue);
    }

    public void sendRejectRecvVideo(boolean value) {
        if (mMvLibHandler == 0) {
            log("sendRejectRecvVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The flag is forwarded unchanged.
        nativeMvLibSendRejectRecvVideo(mMvLibHandler, value);
    }

    public void sendRejectRecvAudio(boolean value) {
        if (mMvLibHandler == 0) {
            log("sendRejectRecvAudio. mvLib not created. call mvLibCreate first.");
            return;
        }

        // Mirrors sendRejectRecvVideo for audio.
        nativeMvLibSendRejectRecvAudio(mMvLibHandler, value);
    }

    public void sendWebPage(int pageType, int index, int offset, int rotate, boolean isZoom, boolean isAllZoom, boolean isAllPhoto, boolean isAllFull, String url, boolean isIOS) {
        if (mMvLibHandler == 0) { log("sendWebPage. mvLib not created. call mvLibCreate first."); return; }
        // Ten values after the handle pass through in declaration order.
        nativeMvLibSendWebPage(mMvLibHandler, pageType, index, offset, rotate, isZoom, isAllZoom, isAllPhoto, isAllFull, url, isIOS);
    }

    public void sendNoticeMsg(int msgType, int userIndex, int agenda, String cmd, String jsonData) {
        if (mMvLibHandler == 0) { log("sendNoticeMsg. mvLib not created. call mvLibCreate first."); return; }
        // cmd and jsonData are forwarded without parsing.
        nativeMvLibSendNoticeMsg(mMvLibHandler, msgType, userIndex, agenda, cmd, jsonData);
    }

    public void sendExtAction(int sendUserIndex, int format, int arg0, int arg1, byte[] sendData, int[] userGroupList) {
        if (mMvLibHandler == 0) { log("sendExtAction. mvLib not created. call mvLibCreate first."); return; }
        // The payload bytes and group list are passed as is, without copying.
        nativeMvLibSendExtAction(mMvLibHandler, sendUserIndex, format, arg0, arg1, sendData, userGroupList);
    }

    public void sendExtActionInfo(int sendUserIndex, int format, int arg0, int arg1, byte[] sendData, int[] userGroupList) {
        if (mMvLibHandler == 0) { log("sendExtActionInfo. mvLib not created. call mvLibCreate first."); return; }
        // Same argument layout as sendExtAction.
        nativeMvLibSendExtActionInfo(mMvLibHandler, sendUserIndex, format, arg0, arg1, sendData, userGroupList);
    }

    public void sendExtBodaMessage(MvLibBodaMessage bodaMessage, byte[] sendData, int[] userGroupList) {
        if (mMvLibHandler == 0) { log("sendExtBodaMessage. mvLib not created. call mvLibCreate first."); return; }
        // The message object, payload and group list are passed through unchanged.
        nativeMvLibSendExtBodaMessage(mMvLibHandler, bodaMessage, sendData, userGroupList);
    }

    public void sendUserStatus(int userIndex, int status, int alias) {
        if (mMvLibHandler == 0) { log("sendUserStatus. mvLib not created. call mvLibCreate first."); return; }
        // The Java parameter alias fills the native slot declared reason.
        nativeMvLibSendUserStatus(mMvLibHandler, userIndex, status, alias);
    }

    public void sendViewMode(int mode) {
        if (mMvLibHandler == 0) { log("sendViewMode. mvLib not created. call mvLibCreate first."); return; }
        nativeMvLibSendViewMode(mMvLibHandler, mode);
    }

    public void sendChangeAlias(int userIndex, String alias) {
        if (mMvLibHandler == 0) { log("sendChangeAlias. mvLib not created. call mvLibCreate first."); return; }
        // userIndex and alias are forwarded without checks.
        nativeMvLibSendChangeAlias(mMvLibHandler, userIndex, alias);
    }

    public void sendRemoteSetting(int mode, int index, int miniViewPos, int videoAspect, boolean isShowRemoteCallPopup, boolean isShowEtcFileCancel, boolean isShowEtcFileSend, int uiSize) {
        if (mMvLibHandler == 0) { log("sendRemoteSetting. mvLib not created. call mvLibCreate first."); return; }
        // Eight settings are forwarded in declaration order.
        nativeMvLibSendRemoteSetting(mMvLibHandler, mode, index, miniViewPos, videoAspect, isShowRemoteCallPopup, isShowEtcFileCancel, isShowEtcFileSend, uiSize);
    }

    public boolean sendLogFile(String[] logList, boolean useOpener) {
        if (mMvLibHandler == 0) { log("sendLogFile. mvLib not created. call mvLibCreate first."); return false; }
        // logList goes to native code as is, and useOpener is a plain flag.
        return nativeMvLibSendLogFile(mMvLibHandler, logList, useOpener);
    }

    public void sendConfDelete(int option, int userIndex) {
        if (mMvLibHandler == 0) { log("sendConfDelete. mvLib not created. call mvLibCreate first."); return; }
        // option and userIndex are forwarded without checks.
        nativeMvLibSendConfDelete(mMvLibHandler, option, userIndex);
    }

    public void sendMrsCall(String page, String title, int download) {
        if (mMvLibHandler == 0) { log("sendMrsCall. mvLib not created. call mvLibCreate first."); return; }
        // The download int is forwarded without conversion.
        nativeMvLibSendMrsCall(mMvLibHandler, page, title, download);
    }

    //================================================== JNI Native

    private native int nativeMvLibCheckSignal();
    /**
     * The signal pair is used only by the constructor's watcher thread, and neither method takes a
     * handle.
     */
    private native void nativeMvLibResetSignal(boolean resetSet);

    private native String nativeMvLibGetErrorString(int code);
    /**
     * Runs the native main loop on the calling thread; mvLibCreate calls it from its own
     * background thread.
     */
    private native void nativeMainThread(int nHandler);

    /**
     * Returns the handle that mvLibCreate stores in mMvLibHandler.
     */
    private native int nativeMvLibCreate();
    private native void nativeMvLibDelete(int nHandler);
    private native void nativeMvLibUseUDPLogger(boolean use, String address, int port);
    /**
     * The log setters take no handle, so they can be called before mvLibCreate.
     */
    private native void nativeMvLibSetLogLevel(int level);
    private native void nativeMvLibSetLogPath(String path, int duration);

    /**
     * From here on, every native method takes the int handle as its first argument.
     */
    private native int nativeGetPeakmeter(int nHandler, int peakmeterType);

    /**
     * The connection, conference and hang-up natives below return nothing, so outcomes can only
     * arrive through the jniOn* callbacks.
     */
    private native void nativeMvLibOpenConnection(int nHandler, int clientType, String server, int port, int specVersion, int specSubVersion, String wifiLocalAddr);
    private native void nativeMvLibConfOpen(int nHandler, String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo, String langType, boolean isJoin, int userType, int userOption, boolean isVoice, boolean isVideo, boolean isAgent, boolean isWaiting, String title, String options);
    private native void nativeMvLibConfJoin(int nHandler, String userID, String userName, String confCode, int cpsIndex, int confType, int groupCode, int departNo, String langType, boolean forceBanish, boolean isVideo, int userType, boolean isAgent, String sourceAppId, String options);
    private native void nativeMvLibConfClose(int nHandler, String userID, String userName, String cpsList, int groupCode, String confCode, int extraType);

    private native void nativeMvLibHangUp(int nHandler);
    private native void nativeMvLibLogout(int nHandler);

    private native void nativeMvLibTextChat(int nHandler, String message, int chatType, int targetIndex);
    private native void nativeMvLibSendTransMsg(int nHandler, int targetIndex, String message);

    private native void nativeMvLibSendQuitRoomUser(int nHandler, int targetIndex, int reason);

    private native void nativeMvLibSendNoticeMsg(int nHandler, int msgType, int userIndex, int agenda, String cmd, String jsonData);

    private native void nativeMvLibSendChangeAlias(int nHandler, int targetIndex, String targetName);
    private native void nativePauseAvInfo(int nHandler, boolean pauseSendAudio, boolean pauseSendVideo, boolean pauseRecvVideo);
    private native void nativeRequestIFrame(int nHandler, int targetIndex);
    private native void nativeChangeCameraDirection(int nHandler, boolean isFront);
    private native void nativePauseSendAudio(int nHandler, boolean doPause);
    private native void nativePauseSendVideo(int nHandler, boolean doPause);
    private native void nativePauseRecvAudio(int nHandler, boolean doPause);
    private native void nativePauseRecvVideo(int nHandler, boolean doPause);
    /**
     * Declared with Object, so the ByteBuffer from the link wrappers arrives untyped on the native
     * side.
     */
    private native void nativeLinkMvLibRtp(int nHandler, Object objectID);
    private native void nativeUnlinkMvLibRtp(int nHandler, Object objectID);

    /**
     * targetCount travels alongside the array, which is null when the count is 0.
     */
    private native void nativeMvLibSetConfAudioTarget(int nHandler, int targetCount, int[] targetList);
    private native void nativeMvLibSetConfVideoTarget(int nHandler, int targetCount, int[] targetList);
    private native void nativeMvLibSetShareAudioTarget(int nHandler, int targetCount, int[] targetList);
    private native void nativeMvLibSetShareVideoTarget(int nHandler, int targetCount, int[] targetList);

    private native void nativeMvLibSendAddWhiteBoard(int nHandler, String name);

    private native void nativeMvLibUploadImage(int nHandler, String path, String fileName, String addName);
    private native void nativeMvLibUploadDocument(int nHandler, String path, String fileName, int docType, String[] pageList);
    private native void nativeMvLibUploadImageCancel(int nHandler);
    private native void nativeGetAgendaImageData(int nHandler, String agenda);
    private native void nativeMvLibSendBoardDel(int nHandler, String name);
    private native void nativeMvLibSendBoardSel(int nHandler, String name);
    private native void nativeMvLibSendBoardAgendaReset(int nHandler);

    private native void nativeGetAgendaDrawData(int nHandler, String agenda);
    private native void nativeMvLibSendBoardRename(int nHandler, String targetName, String orgName, String newName);
    /**
     * The point list crosses as a two-dimensional int array, with count beside it.
     */
    private native void nativeMvLibBoardDrawData(int nHandler, String agendaName, int pageNo, boolean isDraw,
                                         int toolType, int colorIndex, byte[] colorRGBA, int lineSize,
                                         int[][] points, int count, String msg, String fontType,
                                         boolean isBold, boolean isItalic, boolean isStrike, boolean isUnderline, boolean isID);

    private native void nativeMvLibShareDrawData(int nHandler, int eventType, int targetIndex, boolean isDraw,
                                         int toolType, int colorIndex, byte[] colorRGBA, int lineSize,
                                         int[][] points, int count, String msg, String fontType,
                                         boolean isBold, boolean isItalic, boolean isStrike, boolean isUnderline, boolean isID);

    private native void nativeMvLibRemoveDrawData(int nHandler, String[] pageList);

    private native void nativeSendAvatarOn(int nHandler, boolean doOn);
    private native void nativeMvLibSendAsyncVideoLayout(int nHandler, int targetCount, int level);
    private native void nativeMvLibSendAsyncLayoutInfoRequest(int nHandler);
    private native void nativeMvLibRequestRoomIndex(int nHandler, String authID);
    private native void nativeSendScreenShareInfo(int nHandler, boolean isOn);

    private native void nativeMvLibSendBoardUrl(int nHandler, String url);
    private native void nativeMvLibSendBoardUnlock(int nHandler);

    private native void nativeMvLibSetCallStatusInfo(int nHandler, boolean doSend);

    private native void nativeMvLibSetDomainMode(int nHandler, String domain, String ext);

    /**
     * Feature getters return plain booleans or ints; the Java wrappers supply fallbacks when no
     * handle exists.
     */
    private native boolean nativeGetUseOriginalRatio(int nHandler);
    private native boolean nativeGetUseServerMixing(int nHandler);
    private native int nativeGetMaxChannelCount(int nHandler);
    private native int nativeGetMaxLeftVideoCount(int nHandler);
    private native boolean nativeGetUseScrollLayout(int nHandler);
    private native boolean nativeGetUseAsyncVideo(int nHandler);
    private native boolean nativeGetUseAsyncLeft(int nHandler);

    private native void nativeMvLibSendBoardZoom(int nHandler, int zoomSize, int screenWidth, int screenHeight, int pageDrawSize);

    private native void nativeMvLibSendMcuCall(int nHandler, String mainUnitId, String mainUnitName, int confViewType, String mainUnitInfos, String title, String options);
    private native void nativeMvLibSendLeftVideoType(int nHandler, int leftVideoType);
    private native void nativeMvLibSendBoardRotate(int nHandler, String agendaName, int rotateType, int zoom, int drawTopMargin, int drawBottomMargin, int draw, boolean isChanged);
    private native void nativeMvLibSendVideoLayout(int nHandler, int videoLayoutType);
    private native void nativeMvLibSendConfVideoQuality(int nHandler, int videoQuality);
    private native void nativeMvLibSendConfServerRecord(int nHandler, boolean value);
    private native void nativeMvLibSendConfServerRecordPart(int nHandler, boolean value, int targetIndex);
    private native void nativeMvLibSendConfServerRecordVoice(int nHandler, boolean value);
    private native void nativeMvLibSendChannelChange(int nHandler, int groupNo, int channelIndex);
    private native void nativeSendOneVideo(int nHandler, boolean value, int targetIndex);

    private native void nativeMvLibSendConfBanish(int nHandler, int targetIndex);
    private native void nativeMvLibSendOpenWebPage(int nHandler, boolean route, int source, int mode, int pass, String title, String url, boolean isNew);
    private native void nativeMvLibSendPageShare(int nHandler, String title, String url, int requestID);
    private native void nativeMvLibSendMonitoringInfo(int nHandler, int monitoringType, int monitoringOption, int monitoringValue, int extra);
    /**
     * The option setters report success as a boolean that the wrappers return unchanged.
     */
    private native boolean nativeMvLibSendConfOptions(int nHandler, int optionType, int[] values);
    private native boolean nativeMvLibSendConfOptionStr(int nHandler, int optionType, String literalValue);
    private native boolean nativeMvLibSendConfOption(int nHandler, int optionType, int value, int other);
    private native void nativeSendPenState(int nHandler, boolean isSend, boolean isConnect);

    private native void nativeMvLibSendMulticastInfo(int nHandler, int userIndex, boolean isVideo, int groupNo, int msgLevel, int[] targets);
    private native void nativeMvLibSendGroupJoin(int nHandler, int groupNo, int errorCode);
    private native boolean nativeMvLibSendUserOption(int nHandler, int option, int value, long en);
    private native boolean nativeMvLibSendUserOptionStr(int nHandler, int option, int value, String jsonString);

    private native void nativeMvLibSendCmdExtend(int nHandler, MvLibExtendMsg object);
    private native void nativeMvLibSendBoardOrder(int nHandler, String agendaName, boolean isFolder, int seq, int sourceIndex, String[] targetList);
    /**
     * The note natives mostly report a boolean result that the wrappers return unchanged.
     */
    private native boolean nativeMvLibSaveNoteFile(int nHandler, String path);
    private native boolean nativeMvLibLoadNoteFile(int nHandler, String path);
    private native void nativeMvLibNoteReset(int nHandler, int pageNo);
    private native boolean nativeMvLibNoteDrawBitmap(int nHandler, long sequenceNo, int targetUserIndex, int startX, int startY, int orgWidth, int orgHeight, byte[] bitmapBuffer, int[] bitmapInfo);
    private native boolean nativeMvLibNoteDrawData(int nHandler, long sequenceNo, int drawPage, int angle, boolean margin, int margin_ltrb, int right, byte[] jsonStr, int jsonLen, int[][] pens, int pencount, String font, String fontName, boolean msgOnly, boolean isScroll, boolean center, boolean txdownoff, boolean isBlackboard, int[] sizeAndPosition);
    private native boolean nativeMvLibSendNotePage(int nHandler, long sequenceNo, int move, int width, int height, int[] targets);
    private native boolean nativeMvLibSendNoteShareAllPage(int nHandler, int[] targets);
    private native boolean nativeMvLibSendNoteSharePage(int nHandler, long sequenceNo, int width, int[] targets);
    private native boolean nativeMvLibSendNoteZoom(int nHandler, long sequenceNo, int targetUserIndex, int xRatio, int yRatio, int scaleRatio, int temp, int[] targets);
    private native boolean nativeMvLibSendNoteStartInfo(int nHandler, MvLibNoteAnswer data, int[] nums);
    private native boolean nativeMvLibSendNoteAnswer(int nHandler, MvLibNoteAnswer data, int[] targets);
    private native void nativeMvLibGetNoteDrawData(int nHandler, long sequenceNo, int targetUserIndex);
    private native boolean nativeMvLibSendReqUserLock(int nHandler, int targetIndex, boolean isLock);

    /**
     * Paths cross as raw bytes plus a byte count rather than as a Java String.
     */
    private native void nativeMvLibSetAgendaPath(int nHandler, byte[] bytes, int len);
    private native void nativeMvLibSetDownloadPath(int nHandler, byte[] bytes, int len);
    private native void nativeMvLibSetCustomizeInfo(int nHandler, int type, int value);
    private native void nativeMvLibSendUserBanish(int nHandler, int userIndex, int[] targets);

    private native boolean nativeMvLibGetMcuMode(int nHandler);
    private native boolean nativeMvLibGetP2PMode(int nHandler);
    /**
     * The array getters may return null, and the Java wrappers pass that on.
     */
    private native int[] nativeMvLibGetConfOptionArray(int nHandler, int optionType);
    private native int[] nativeMvLibGetSystemOptionArray(int nHandler, int optionType);
    private native String nativeMvLibGetSystemInviteUrl(int nHandler);
    private native int nativeMvLibGetConfVideoWidth(int nHandler);
    private native int nativeMvLibGetConfVideoHeight(int nHandler);
    private native int[] nativeMvLibGetAudioCodecInfo(int nHandler);
    private native String nativeMvLibGetOpenerID(int nHandler);
    private native int[] nativeMvLibGetWebVideoQuality(int nHandler);
    private native int[] nativeMvLibGetMediaVideoQuality(int nHandler);
    private native int[] nativeMvLibGetDocumentVideoQuality(int nHandler);
    private native int[] nativeMvLibGetDesktopVideoQuality(int nHandler);

    private native void nativeMvLibSetPeakmeterInfo(int nHandler, boolean doSend);

    private native void nativeMvLibSendConfPassword(int nHandler, String password);
    private native void nativeMvLibSendConfTitle(int nHandler, String title);
    private native void nativeMvLibSendConfRole(int nHandler, int type, int target, int value, int reserved, int h);
    private native void nativeMvLibSendConfSeat(int nHandler, int targetIndex, String seatName, String seatData, int seatIndex, int seatType);
    private native void nativeMvLibSendAuthControl(int nHandler, int targetIndex, int authType, boolean isGrant);
    private native void nativeMvLibSendAuthInfo(int nHandler, int authType, MvLibAuthInfo info);

    private native void nativeMvLibSendTransFileCancel(int nHandler, long requestID);
    /**
     * Returns a long that the Java wrapper narrows to its low 32 bits.
     */
    private native long nativeMvLibSendRequestFileUpload(int nHandler, int userIndex, String targetPath, String originalName);
    private native void nativeMvLibSendMediaShareStop(int nHandler);
    private native void nativeMvLibSendDocConvertFile(int nHandler, String filePath, String param);
    private native void nativeMvLibSendDocDownloadRequest(int nHandler, String mode, int confViewType);
    private native void nativeMvLibSendRequestFileDownload(int nHandler, long requestID);
    /**
     * Its result is narrowed to 32 bits in the same way by sendTransFileStartInfo.
     */
    private native long nativeMvLibSendTransFileStartInfo(int nHandler, String path, String name, int[] nums);

    private native boolean nativeMvLibSendRequestUserOption(int nHandler, int targetUserIndex, int optionType, int optionValue);
    private native boolean nativeMvLibSendResponseUserOption(int nHandler, int userIndex, int optionType, int optionValue);
    private native void nativeMvLibSendRejectRecvAudio(int nHandler, boolean value);
    private native void nativeMvLibSendRejectRecvVideo(int nHandler, boolean value);

    private native void nativeMvLibSendViewMode(int nHandler, int modeType);
    private native void nativeMvLibSendWebPage(int nHandler, int pageType, int index, int offset, int rotate, boolean isZoom, boolean isAllZoom, boolean isAllPhoto, boolean isAllFull, String url, boolean isIOS);
    private native void nativeMvLibSendExtAction(int nHandler, int sendUserIndex, int format, int arg0, int arg1, byte[] sendData, int[] userGroupList);
    private native void nativeMvLibSendExtActionInfo(int nHandler, int sendUserIndex, int format, int arg0, int arg1, byte[] sendData, int[] userGroupList);
    private native void nativeMvLibSendExtBodaMessage(int nHandler, MvLibBodaMessage bodaMessage, byte[] sendData, int[] userGroupList);
    private native void nativeMvLibSendUserStatus(int nHandler, int userIndex, int status, int reason);
    private native void nativeMvLibSendUserReady(int nHandler);
    private native void nativeMvLibSendRemoteSetting(int nHandler, int mode, int index, int miniViewPos, int videoAspect, boolean isShowRemoteCallPopup, boolean isShowEtcFileCancel, boolean isShowEtcFileSend, int uiSize);
    /**
     * Returns the success flag that sendLogFile passes back.
     */
    private native boolean nativeMvLibSendLogFile(int nHandler, String[] logList, boolean useOpener);
    private native void nativeMvLibSendConfDelete(int nHandler, int option, int userIndex);
    private native void nativeMvLibSendMrsCall(int nHandler, String page, String title, int download);

    /**
     * The join-confirm natives each take the raw index array from their wrappers.
     */
    private native void nativeMvLibSendJoinConfirmRequest(int nHandler, int[] userIndex);
    private native void nativeMvLibSendJoinConfirmAccept(int nHandler, int[] userIndex);
    private native void nativeMvLibSendJoinConfirmReject(int nHandler, int[] userIndex, String reason);
    private native void nativeMvLibSendJoinConfirmDefer(int nHandler, int[] userIndex);
    private native void nativeMvLibSendJoinConfirmFace2Face(int nHandler, int[] userIndex);
}
