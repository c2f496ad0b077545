/*
 * Callback contract for clients that receive conference-library events. Most payloads arrive as
 * Strings, booleans, numbers or maps, and the interface does not fix their format. MvLibManager$6
 * shows one delivery path, passing RTP call state into onRecvCallState.
 */
package com.valbetro.mvlib.interfaces;

import com.valbetro.mvlib.model.MvLibExtendMsg;

import java.util.ArrayList;
import java.util.Map;

import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;

/**
 * An implementer must supply every method, because none has a default body.
 */
public interface IMvLibListener {
	/**
	 * Seat, record and device events carry only a String, so any parsing is up to the implementer.
	 */
	void onConfSeat(String seat);
	void onConfServerRecord(String record);
	void onConfServerRecordPart(String record);
	void onConfUserTypeAuthInfo(boolean bSuccess, String note);
	void onUserDeviceInfo(String camera);
	void onSystemResource(String resource);
	void onCameraDeviceError(int errorCode);
	void onCameraStarted();
	void onAudioDeviceError(int errorCode);
	void onMediaShareInfo(boolean bSuccess, String mediainfo);
	/**
	 * Open and join pair a success flag with a String payload instead of throwing on failure.
	 */
	void onConfOpen(boolean bSuccess, String roomNum);
	void onConfJoin(boolean bSuccess, String errorCode);
	void onConfClose(int reason);
	void onConfQuit();
	void onConfBanish();
	void onLoginBanish();
	void onNetworkState(final int state);
	void onReconnectTry(final  int retry, String ssrc);
	void onClosed();
	/**
	 * Takes five numeric items, and only the second is a long; the array variant below pairs an
	 * int with an int array.
	 */
	void onConfOption(final int item1, final long item2, final int item3, final int item4, final int item5);
	void onConfOptionArray(final int items, final int[] item);
	void onConfOptionStr(int option, String item);
	void onConfReady();
	void onConfRole(String _info);
	void onUserStatus(final int member_cnt, final int operator_cnt, final int presenter_cnt);
	/**
	 * The user-option, request and response callbacks share one shape: two ints and a long.
	 */
	void onUserOption(final int item1, final int item2, final long item3);
	void onRequestUserOption(final int item1, final int item2, final long item3);
	void onResponseUserOption(final int item1, final int item2, final long item3);
	void onResUserLock(String item2);
	void onAutoLogReady();
	void onAutoLogComplete();
	void onLogCollectStart();
	/**
	 * Map parameters pass loosely typed key-value payloads; only onChangeVideoQuality narrows its
	 * values to Integer.
	 */
	void onBoardRotate(Map<String, Object> _rotate);
	void onBoardData(boolean bSuccess, String _board);
	void onBoardDrawData(boolean bSuccess, String _board);
	void onBoardOrder(boolean bSuccess, String _order);
	void onBoardUrl(String weburl);
	void onOpenConnection(String item);
	void onFlowSendState(int state);
	void onConfRoleAuthInfo(boolean bSuccess, String roleauth);
	void onChannelChanged(boolean bSuccess, final int _ch, int ch_id, int data_id);
	void onExtBodaMessage(Map<String, Object> msgEx);
	void onExtAction(Map<String, Object> actEx);
	void onExtActionInfo(Map<String, Object> actinfo);
	void onViewMode(String strViewMode);
	void onSecondVideoShare(boolean bOneVideo, final int _userid);
	void onOneVideo(boolean bOneVideo, final int _userid);
	void onLayoutTypeChanged(String _layoutType);
	void onNoticeMsg(String _notice);
	void onScreenShareInfo(String _screen);
	void onEtcFileList(String _file);
	void onNoteStartInfo(String _startinfo);
	void onTransFileState(String _transfile);
	void onTransMsg(String _transmsg);
	void onChangeUserOption(String item2);
	/**
	 * The note draw callbacks take a long channel, an int user value and a String, whereas
	 * onShareDrawData takes its channel as an int.
	 */
	void onNoteDrawData(boolean bSuccess, final long _ch, final int _uid, String _noteall);
	void onNoteAllDrawData(boolean bSuccess, final long _ch, final int _uid, String _noteall);
	void onNotePage(String _notepage);
	void onChangedAlias(String _changed);
	void onNoteAnswer(String _answer);
	void onNoteAnswerList(String _answerlist);
	void onNoteZoom(String _notezoom);
	void onAvatarOn(boolean bSuccess, final int item2);
	void onAgendaReset();
	void onNoteAgendaEOA(String _agenda);
	void onNoteAgendaEOF(String _agenda);
	void onNoteAgendaSOA(String _agenda);
	void onNoteAgendaSOF(String _agenda);
	void onImageData(boolean bSuccess, Map<String, Object> _imgdata);
	void onAgendaImageDrawData(boolean bSuccess, String _noteall);
	/**
	 * The file-transfer callbacks take a long and an int.
	 */
	void onEtcFileDownloadState(final long item1, final int item2);
	void onEtcFileUploadState(final long item1, final int item2);
	void onRemoteSetting(String _setting);
	void onShareDrawData(boolean bSuccess, final int _ch, String _noteall);
	/**
	 * The only callback here that takes a raw byte array.
	 */
	void onPeakmeterInfo(final int user_id, byte[] puADResult);
	/**
	 * Extended commands arrive as an MvLibExtendMsg object rather than as a String.
	 */
	void onCmdExtend(MvLibExtendMsg param);
	void onInfoRoomUser(boolean bSuccess, String _userdata);
	void onPenState(final int _pen, boolean bShareScreen, boolean bPenOn);
	void onChangeVideoQuality(Map<String, Integer> _vqmap);
	void onQuitRoomUser(final int roomId, final int userId);
	void onRecvFirstRtpVideo(final int roomId, final int userId, int videoChannel);
	void onRecvFirstRtpAudio(final int roomId, final int userId);
	/**
	 * MvLibManager$6 forwards the three lists unchanged and only when the manager's listener is
	 * non-null.
	 */
	void onRecvCallState(ArrayList<CallAudioStatus> audioInfos, ArrayList<CallVideoStatus> videoInfos, ArrayList<CallAppStatus> appInfos);
	void onRecvVideoSizeChanged(String _chsize);
	void onCustomButtonInfo(String _cmd);
	void onCallStatusInfo(String item2);
	void onCaptionInfo(String info);
	void onCaptionText(String text);
	void onCaptionCommand(String command);
	void onJoinConfirmDefer();
	void onJoinConfirmRequest(String user_info);
	void onJoinConfirmAccept();
	void onJoinConfirmReject(String fail_code);
	void onJoinConfirmFace2Face();
	void onTitlePwdChanged(String title);
	void onAuthInfo(boolean bSuccess, final int auth_flag, String auth_info);
	void onTransFileStartInfo(String item2);
	void onSupportVideoQuality(String item2);
	void onSupportMvConfType(String item2);
	void onGroupJoin(String item2);
	void onOpenWebPage(String item2);
	void onWebPage(String item2);
	/**
	 * Log output from the library arrives as an int level plus a message String.
	 */
	void onLibLog(int log_level, String log_msg);
	void onAuthControl(String item2);
	void onVadMode(final boolean bVadMode, int vad_userid);
	/**
	 * Errors arrive as two ints, with no String payload.
	 */
	void onRecvError(int error, int err_value);
	void onVadUser(int vad_userid);
	void onTextChat(boolean bSuccess, String _noteall);
	void onRefuseVideo(final int userid, boolean bOn);
	void onPacketDrop(String drop_info);
	void onConfCreateTime(String time);
}
