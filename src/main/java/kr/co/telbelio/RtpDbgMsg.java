/*
 * Routes tagged debug messages to logcat and to a native log sender, filtered by bit masks.
 * Callers pass a category bit as the flag to printDbgMsg or printDbgErrMsg. Both call
 * execPrintDbgMsg, which tests the flag against the local mask mDbgMsgType and the send mask
 * mSendDbgMsgType, adds a category label, and then writes the message, forwards it, or does both.
 * All state is static and shared by every caller. A separate native mask is kept here and pushed
 * to native code whenever it changes.
 */
package kr.co.telbelio;

import android.util.Log;

public class RtpDbgMsg {

	/**
	 * Each category is a distinct single bit, so masks combine with | and a flag is tested
	 * bit-wise; 0x00002000 (8192) is DbgMsgRtpManager.
	 */
	public static final int DbgMsgAdmin             = 0x00001000;
	public static final int DbgMsgMediaDecoder      = 0x00004000;
	public static final int DbgMsgRtpManager        = 0x00002000;
	public static final int DbgMsgAudioManager      = 0x00008000;
	public static final int DbgMsgVideoManager      = 0x00010000;
	public static final int DbgMsgVideoSend         = 0x00020000;
	public static final int DbgMsgVideoRecv         = 0x00040000;
	public static final int DbgMsgVideoPacketLoss   = 0x00080000;
	public static final int DbgMsgAudioSend         = 0x00100000;
	public static final int DbgMsgAudioRecv         = 0x00200000;
	public static final int DbgMsgAudioPacketLoss   = 0x00400000;
	public static final int DbgMsgRtpNotiInfo       = 0x00800000;

	public static final int DbgMsgPacketMonitorSendAudio = 0x01000000;
	public static final int DbgMsgPacketMonitorRecvAudio = 0x02000000;
	public static final int DbgMsgPacketMonitorSendVideo = 0x04000000;
	public static final int DbgMsgPacketMonitorRecvVideo = 0x08000000;

	public static final int DbgMsgInfo              = 0x10000000;

	private static boolean mUseSendDbgMsg                = false;
	/**
	 * While this stays true, every call that gets past the early return in execPrintDbgMsg reaches
	 * sendLogData, whatever mSendDbgMsgType holds.
	 */
	private static boolean mForceSend                    = true;
	/**
	 * Default local mask: these five categories print to logcat. The send, loss, packet-monitor
	 * and Info categories print only after being added.
	 */
	private static int mDbgMsgType                  = DbgMsgAdmin | DbgMsgRtpManager | DbgMsgMediaDecoder | DbgMsgAudioManager | DbgMsgVideoManager;
	private static int mSendDbgMsgType              = 0;
	private static int mNativeDbgMsgType            = 0;

	/**
	 * ORs bits into the local mask; bits are only cleared by setDbgMsgType replacing the whole
	 * mask.
	 */
	public static void addDbgMsgType(int msgType) {
		mDbgMsgType |= msgType;
	}

	// Writes to logcat when the flag is enabled locally, and forwards to the native log sender when enabled or forced.
	private static void execPrintDbgMsg(int flag, boolean bPrintErr, String msg) {
		// Skips all output only when the flag is off locally, sending is on and the flag is off
		// for sending. With sending off this never returns, so mForceSend still decides below.
		// Matching is (mask & flag) == flag, so a flag with several bits needs all of them set.
		if((mDbgMsgType & flag) != flag && mUseSendDbgMsg && ((mSendDbgMsgType & flag) != flag)) {
			return;
		}

		String headMsg = getPrefix(flag);

		if((mDbgMsgType & flag) == flag) {
			if(bPrintErr)
				Log.e("telbelio", "###" + headMsg + msg);
			else
				Log.i("telbelio", "###" + headMsg + msg);
		}

		if(mUseSendDbgMsg && ((mSendDbgMsgType & flag) == flag)) {
			sendLogData(flag, headMsg, msg);
		}

		// Runs independently of the send-mask check above, so a message that passed that check is
		// handed to sendLogData a second time.
		if (mForceSend) {
			sendLogData(flag, headMsg, msg);
		}
	}

	/**
	 * Matches the flag by exact value, so a combined flag such as DbgMsgAudioSend |
	 * DbgMsgAudioRecv falls to the default and is labelled Admin. Labels are space-padded to 17
	 * characters so the log columns line up.
	 */
	private static String getPrefix(int flag) {
		String headMsg = null;
		switch (flag) {
			case DbgMsgMediaDecoder:
				headMsg = "MediaDecoder     ";
				break;
			case DbgMsgRtpManager:
				headMsg = "RtpManager       ";
				break;
			case DbgMsgAudioManager:
				headMsg = "AudioManager     ";
				break;
			case DbgMsgVideoManager:
				headMsg = "VideoManager     ";
				break;
			case DbgMsgVideoSend:
				headMsg = "VideoSend        ";
				break;
			case DbgMsgVideoRecv:
				headMsg = "VideoRecv        ";
				break;
			case DbgMsgVideoPacketLoss:
				headMsg = "VideoPacketLoss  ";
				break;
			case DbgMsgAudioSend:
				headMsg = "AudioSend        ";
				break;
			case DbgMsgAudioRecv:
				headMsg = "AudioRecv        ";
				break;
			case DbgMsgAudioPacketLoss:
				headMsg = "AudioPacketLoss  ";
				break;
			case DbgMsgRtpNotiInfo:
				headMsg = "RtpNotiInfo      ";
				break;
			case DbgMsgPacketMonitorSendAudio:
				headMsg = "PM_SendAudio     ";
				break;
			case DbgMsgPacketMonitorRecvAudio:
				headMsg = "PM_RecvAudio     ";
				break;
			case DbgMsgPacketMonitorSendVideo:
				headMsg = "PM_SendVideo     ";
				break;
			case DbgMsgPacketMonitorRecvVideo:
				headMsg = "PM_RecvVideo     ";
				break;
			case DbgMsgInfo:
				headMsg = "Info             ";
				break;
			case DbgMsgAdmin:
			default:
				headMsg = "Admin            ";
				break;
		}
		return headMsg;
	}

	public static void printDbgErrMsg(int flag, String msg) {
		execPrintDbgMsg(flag, true, msg);
	}

	public static void printDbgMsg(int flag, String msg) {
		execPrintDbgMsg(flag, false, msg);
	}

	public static void setDbgMsgType(int flag) {
		RtpDbgMsg.mDbgMsgType = flag;
	}

	/**
	 * The native mask is mirrored here, so each addition is ORed in and the whole mask is re-sent
	 * to native code.
	 */
	public static void addNativeDbgMsgType(int msgType) {
		mNativeDbgMsgType |= msgType;
		RtpDbgMsg.nativeSetDbgMsgType(mNativeDbgMsgType);
	}

	public static void setNativeDbgMsgType(int flag) {
		mNativeDbgMsgType = flag;
		RtpDbgMsg.nativeSetDbgMsgType(mNativeDbgMsgType);
	}

	static native void nativeSetDbgMsgType(int flag);

	public static void sendLogData(int type, String headMsg, String msg) {
		RtpDbgMsg.nativeSendLogData(type, headMsg, msg);
	}

	static native void nativeSendLogData(int type, String headMsg, String msg);

	/**
	 * Stores the on/off switch and the send mask read by execPrintDbgMsg, then hands all four
	 * values to native code, the only place the address and port go.
	 */
	public static void setSendLogInfo(boolean bUseSendLog, String strIpAddr, short port, int dbgMsgType) {
		mUseSendDbgMsg   = bUseSendLog;
		mSendDbgMsgType  = dbgMsgType;

		RtpDbgMsg.nativeSetSendLogInfo(bUseSendLog, strIpAddr, port, dbgMsgType);
	}

	static native void nativeSetSendLogInfo(boolean bUseSendLog, String strIpAddr, short port, int dbgMsgType);
}
