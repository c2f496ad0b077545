/*
 * Turns conference server messages, identified by an integer type, into alerts: toasts, dialogs,
 * chat or notice lines, and sounds. messageMap holds the alert definitions per type; it is filled
 * from a config string, from one built-in entry, and on demand from the type's low bits, while
 * messageTexts can override the text per type. handleExtMessage decodes a server payload, applies
 * side effects and button choices per type, then calls showMessageInternal. That method resolves
 * the text, checks the user's join state, picks the definitions and runs each one. While paused is
 * set, dialogs queue and showNextPending releases them one per call.
 */
package com.valbetro.mvm.activity.R2.message;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;

import app.core.AppConfig;
import app.media.ShmvUtil;
import app.logging.AppLogger;
import app.model.MultiRoomDefaults;
import app.model.UserRole;
import app.conf.user.ConfUser;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.chat.ChatMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class MessageAlertManager {
	/**
	 * Keyed by full message type or by its high byte (type & 0xff00); each list may hold several
	 * alarms that all fire for one message.
	 */
	public Map<Integer, List<MessageBoxInfo>> messageMap = new HashMap<>();
	public SparseArray<String> messageTexts = new SparseArray<>();
	
	/**
	 * Dialogs held back while paused is true, shown in arrival order by showNextPending.
	 */
	private LinkedList<MessageBoxDialog> pendingDialogs = new LinkedList<>();
	public boolean paused = false;
	
	private final A300_ConfRoomActivity activity;
	
	public MessageAlertManager(A300_ConfRoomActivity activity) {
		this.activity = activity;
		
		final List<MessageBoxInfo> messageList = new ArrayList<>();
		// Built-in definition for type 16711680: one dialog alarm with autoHideSec 0. Config
		// entries for the same id are appended after it rather than replacing it.
		MessageBoxInfo info = new MessageBoxInfo();
		info.alarmType = 1;
		info.autoHideSec = 0;
		messageList.add(info);
		messageMap.put(16711680, messageList);
	}
	
	// Each set bit of the message type selects one alarm kind
	public List<MessageBoxInfo> createMessageItems(int messageType) {
		// Bit 1 adds a toast, bit 2 a dialog with a never-see-again button, bit 4 a chat or notice
		// line, bit 8 a sound using alarmSoundFileId. E.g. 4146 (0x1032) has only bit 2 of these
		// set and yields one dialog. The list is cached under the type even when empty, so 16384
		// (0x4000) caches an empty list.
		List<MessageBoxInfo> list = new ArrayList<>();
		
		if ((messageType & 1) > 0) {
			MessageBoxInfo info = new MessageBoxInfo();
			info.alarmType = 0;
			list.add(info);
		}
		
		if ((messageType & 2) > 0) {
			MessageBoxInfo info = new MessageBoxInfo();
			info.alarmType = 1;
			info.autoHideSec = 0;
			info.overlap = false;
			info.showNeverSeeAgainBtn = true;
			list.add(info);
		}
		
		if ((messageType & 4) > 0) {
			MessageBoxInfo info = new MessageBoxInfo();
			info.alarmType = 2;
			list.add(info);
		}
		
		if ((messageType & 8) > 0) {
			MessageBoxInfo info = new MessageBoxInfo();
			info.alarmType = 3;
			info.soundFileId = activity.settings.config.alarmSoundFileId;
			list.add(info);
		}
		
		messageMap.put(messageType, list);
		
		return list;
	}

	public void handleExtMessage(Map<String, Object> body) {
		if (body == null) {
			return;
		}

		String bodaMessage = null;

		// Only the boda_message key carries the message, parsed as JSON into ServerMessage; a
		// missing key or a failed parse logs a warning and shows nothing.
		if (body.containsKey("boda_message")) {
			bodaMessage = String.valueOf(body.get("boda_message"));
		}

		if (bodaMessage == null) {
			AppLogger.logWarning("onExtBodaMessage 보다 메시지를 수신하였으나 데이터가 없습니다.");
			return;
		}

		final ServerMessage info = ShmvUtil.parseJsonData(bodaMessage, ServerMessage.class);

		if (info == null) {
			AppLogger.logWarning("onExtBodaMessage 보다 메시지 정보 파싱에 실패했습니다.");
			return;
		}

		String extData = null;
		if (body.get("ext_data") != null) {
			// ext_data, when present, must be a byte array; it is decoded as UTF-16LE, trimmed,
			// and used as the displayed text in place of the defaults.
			extData = new String((byte[]) body.get("ext_data"), StandardCharsets.UTF_16LE).trim();
		}

		// A langType of 65535 drops the ext text, so the text falls back to messageTexts or the
		// built-in string for the type.
		if (info.langType == 65535) {
			extData = null;
		}

		// Yes-and-dismiss is the default first button; only types 4128, 8226 and 16434 replace it,
		// and button3 is never set here.
		MessageBoxButton button1 = new MessageBoxButton(activity.getString(R.string.LANG_YES), DialogInterface::dismiss);
		MessageBoxButton button2 = null;
		MessageBoxButton button3 = null;

		switch (info.messageType) {
		case 4128:
			button1 = new MessageBoxButton(activity.getString(R.string.LANG_OK), v -> {
				v.dismiss();
				activity.runOnUiThread(() -> {
					activity.ui.userList.refresh();
				});
			});
			break;
		case 4146: {
			// Re-enables custom button 102 and clears its selection, so key 102 must exist in
			// buttonViews when this type arrives.
			final View view = activity.ui.secondaryMenu.customMenu.buttonViews.get(102);
			view.setSelected(false);
			ShmvUtil.setEnabled(view, true);
		}
		break;
		case 8226: {
			// A sender missing from the participant list ends handling here, so no alert is shown
			// for this type.
			final ConfUser observerUser = activity.roomManager.participants.findUser(info.senderUserIndex);

			if (observerUser == null) {
				return;
			}

			// With feature flag 12 set, the first button only dismisses; otherwise it gives the
			// sender the 발표자 role before dismissing.
			final boolean allowPresenterInObserver = activity.settings.config.featureFlags.get(12);
			final String positiveButtonText = allowPresenterInObserver ? activity.getString(R.string.LANG_OK) : activity.getString(R.string.LANG_AUTH_ALLOW);

			button1 = new MessageBoxButton(positiveButtonText, dialog -> {
				if (!allowPresenterInObserver) {
					// 발표자로 변경
					activity.mvLib.sendConfRole(observerUser.getUserIndex(), 65535, observerUser.getChannel(),
							UserRole.발표자.getValue(), 1);
				}

				dialog.dismiss();
			});

			// Deny answers the sender with a 4146 message carrying the localized denial text.
			button2 = new MessageBoxButton(activity.getString(R.string.LANG_AUTH_DENY), dialog -> {
				activity.docManager.sendBodaMessage(4146, activity.getString(R.string.LANG_REQ_AUTH_DENY, activity.getString(R.string.LANG_PRESENTER)), observerUser.getUserIndex());

				dialog.dismiss();
			});
		}
		break;
		case 16400:
			// Types 16400, 16416 and 16450 record codes 2, 3 and 4 in AppConfig.lastErrorCode and
			// redraw every custom button; 16450 also turns the pen on.
			AppConfig.lastErrorCode = 2;
			activity.ui.secondaryMenu.customMenu.refreshAllButtons();
			break;
		case 16416:
			AppConfig.lastErrorCode = 3;
			activity.ui.secondaryMenu.customMenu.refreshAllButtons();
			break;
		case 16434:
			// The OK button exits the conference only when mvLib is already null at click time.
			button1 = new MessageBoxButton(activity.getString(R.string.LANG_OK), v -> {
				v.dismiss();

				if (activity.mvLib == null) {
					activity.exitConference(true);
				}
			});
			break;
		case 16450:
			AppConfig.lastErrorCode = 4;
			activity.isPenEnabled = true;
			activity.ui.secondaryMenu.customMenu.refreshAllButtons();
			break;
		case 16658:
			// Timer types 16658, 16674 and 16706 pass states 1, 2 and 0 to the helper; 16690
			// changes no state here but still gets its text in showMessageInternal.
			activity.activityHelper.onTimerStateChanged(1);
			break;
		case 16674:
			activity.activityHelper.onTimerStateChanged(2);
			break;
		case 16706:
			activity.activityHelper.onTimerStateChanged(0);
			break;
		case 16916:
			// 16916 and 16932 switch the dualCamEnabled setting on and off before redrawing the
			// buttons.
			activity.settings.config.dualCamEnabled = true;
			activity.ui.secondaryMenu.customMenu.refreshAllButtons();
			break;
		case 16932:
			activity.settings.config.dualCamEnabled = false;
			activity.ui.secondaryMenu.customMenu.refreshAllButtons();
			break;
		}

		// Every type that does not return early reaches this call with its sender index; extData
		// may be null, which leaves text resolution to showMessageInternal.
		showMessageInternal(info.messageType, extData, button1, button2, button3, info.senderUserIndex);
	}
	
	/**
	 * Entries are separated by '|' and fields by ','; field 0 is the message id, field 1 the alarm
	 * type, and further fields depend on the type. E.g. 4146,1,5,0,1,1,1 adds a dialog for 4146
	 * with autoHideSec 5, no overlap, a never-see-again button, buttonLayout 1 and displayMode 1.
	 * Entries with fewer than two fields or an unknown type are dropped.
	 */
	public void parseMessageConfig(String value) {
		if (value == null) {
			return;
		}

		final String[] items = value.split("\\|");

		for (String temp : items) {
			MessageBoxInfo info = new MessageBoxInfo();
			// The -1 limit keeps trailing empty fields, so 49170,3, still has three fields and
			// takes soundFileId 0.
			String[] values = temp.split(",", -1);

			if (values.length < 2) {
				info = null;
			} else {
				info.messageId = Logger.parseInt(values[0], 256);
				info.alarmType = Logger.parseInt(values[1], 0);

				if (info.alarmType == 0 && values.length > 3) {
					// Entries of types 0, 1 and 3 that are too short for their options are
					// skipped.
					info.autoHideSec = Logger.parseInt(values[2], 0);
					info.overlap = (Logger.parseInt(values[3], 0) == 1);
				} else if (info.alarmType == 1 && values.length > 6) {
					info.autoHideSec = Logger.parseInt(values[2], 0);
					info.overlap = (Logger.parseInt(values[3], 0) == 1);
					info.showNeverSeeAgainBtn = (Logger.parseInt(values[4], 0) == 1);
					info.buttonLayout = Logger.parseInt(values[5], 1);
					info.displayMode = Logger.parseInt(values[6], 1);
				} else if (info.alarmType == 2) {
					// no extra options for this type
				} else if (info.alarmType == 3 && values.length > 2) {
					info.soundFileId = StringUtils.isEmpty(values[2]) ? "0" : values[2];
				} else {
					info = null;
				}
			}

			// Valid entries are logged and appended to the list for their id, so one id can
			// collect several alarms across entries.
			if (info != null) {
				List<MessageBoxInfo> list;

				if (messageMap.containsKey(info.messageId)) {
					list = messageMap.get(info.messageId);
				} else {
					list = new ArrayList<>();
				}
				
				activity.writeLog(info.toString());
				list.add(info);
				
				messageMap.put(info.messageId, list);
			}

		}
	}
	
	public void showMessage(int messageType, String message, MessageBoxButton button1, MessageBoxButton button2) {
		// Without a message argument the text comes from messageTexts or the defaults; 65535
		// means no sender.
		showMessageInternal(messageType, message, button1, button2, null, 65535);
	}
	
	/**
	 * Text is resolved first: the argument, then messageTexts, then a built-in string per type; if
	 * all are empty the message is logged and dropped.
	 */
	public void showMessageInternal(int messageType, String message, MessageBoxButton button1, MessageBoxButton button2, MessageBoxButton button3, int senderUserIndex) {
		if (activity.getMyUser() == null) {
			return;
		}
		
		if (StringUtils.isEmpty(message)) {
			if (StringUtils.isNotEmpty(messageTexts.get(messageType))) {
				message = messageTexts.get(messageType);
			}

			if (StringUtils.isEmpty(message)) {
				switch (messageType) {
				case 4114:
					message = activity.getString(R.string.LANG_ADMISSION_APPROVAL_SUSPEND);
					break;
				case 4128:
					message = activity.getString(R.string.LANG_ADMISSION_APPROVAL_START);
					break;
				case 8210:
					message = activity.getString(R.string.LANG_JOIN_REQUEST_NOTIFY_MSG);
					break;
				case 16400:
					{
						MultiRoomDefaults roomInfo = activity.ui.roomInfo;
						if (roomInfo == null) {
							message = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_6);
						} else {
							message = roomInfo.defaultString6;
						}
					}
					break;
				case 16416:
					{
						MultiRoomDefaults roomInfo = activity.ui.roomInfo;
						if (roomInfo == null) {
							message = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_8);
						} else {
							message = roomInfo.defaultString8;
						}
					}
					break;
				case 16450:
					{
						MultiRoomDefaults roomInfo = activity.ui.roomInfo;
						if (roomInfo == null) {
							message = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_5);
						} else {
							message = roomInfo.defaultString5;
						}
					}
					break;
				case 16658: {
					// Timer texts come from the current timer; with no timer the text is empty,
					// and the message is dropped below.
					if (activity.activityHelper.getCurrentTimer() == null) {
						message = "";
					} else {
						message = activity.activityHelper.getCurrentTimer().startNotifyMsg;
					}
					break;
				}
				case 16674:
					if (activity.activityHelper.getCurrentTimer() == null) {
						message = "";
					} else {
						message = activity.activityHelper.getCurrentTimer().pauseNotifyMsg;
					}
					break;
				case 16690: {
					if (activity.activityHelper.getCurrentTimer() == null) {
						message = "";
					} else {
						message = activity.activityHelper.getCurrentTimer().reminderMsg;
					}
					break;
				}
				case 16706:
					if (activity.activityHelper.getCurrentTimer() == null) {
						message = "";
					} else {
						message = activity.activityHelper.getCurrentTimer().endNotifyMsg;
					}
					break;
				case 28690:
					message = activity.getString(R.string.LANG_BOARD_SERVER_CONVERT_END);
					break;
				case 28706:
					message = activity.getString(R.string.LANG_BOARD_SERVER_CONVERT_FAILED);
					break;
				case 32786:
					{
						MultiRoomDefaults roomInfo = activity.ui.roomInfo;
						if (roomInfo == null) {
							message = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_4);
						} else {
							message = roomInfo.defaultString4;
						}
					}
					break;
				case 32802:
					message = activity.getString(R.string.LANG_MSG_NOT_SET_PRESIDER);
					break;
				case 32818:
					{
						MultiRoomDefaults roomInfo = activity.ui.roomInfo;
						if (roomInfo == null) {
							message = activity.getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_7);
						} else {
							message = roomInfo.defaultString7;
						}
					}
					break;
				case 49170:
					message = activity.getString(R.string.LANG_ALERT_MIC_OFF);
					break;
				case 49186:
					message = activity.getString(R.string.LANG_ALERT_SPEAKER_OFF);
					break;
				case 16711680:
					message = activity.getString(R.string.LANG_JOIN_REQUEST_USER_CANCEL);
					break;
				default:
					message = "";
					break;
				}
			}

			if (StringUtils.isEmpty(message)) {
				Logger.log("SHMV", "보다 메시지의 메시지가 없어 표시할 수 없습니다. messageType = "+messageType);
				return;
			}
		}
		
		// Users who have not been accepted yet do not get the flagged message groups
		boolean hasPermission = activity.getMyUser() == null ? false : activity.getMyUser().getJoinResult().equals(ConfUser.JoinResult.ACCEPT);
		// Users not yet accepted are blocked from any type with bit 0x4000 or 0x0100 set: 16658
		// (0x4112) is blocked, while 4128 (0x1020) still passes.
		List<Integer> list = Arrays.asList(16384, 16640);
		if (!hasPermission && activity.getMyUser() != null) {
			hasPermission = list.stream().noneMatch(val -> (messageType & val) > 0);
		}
		
		final List<MessageBoxInfo> messageList;
		
		if (!hasPermission) {
			return;
		} else if (messageMap == null) {
			messageList = null;
		} else {
			// Lookup order is the exact type first. A type whose low byte is zero then gets
			// definitions built from its bits; any other type tries its high-byte group, then
			// definitions built from its bits. E.g. 16400 (0x4010) uses the entry for 16384 when
			// one is configured.
			final int highMessageType = messageType & 0xff00;
			
			if (messageMap.containsKey(messageType)) {
				messageList = messageMap.get(messageType);
			} else if (highMessageType == messageType) {
				messageList = createMessageItems(messageType);
			} else if (messageMap.containsKey(highMessageType)) {
				messageList = messageMap.get(highMessageType);
			} else {
				messageList = createMessageItems(messageType);
			}
		}
		
		// An empty list, such as one built for a type with none of the low four bits, logs a
		// warning and shows nothing.
		if (messageList == null || messageList.isEmpty()) {
			AppLogger.logWarning("messageAlert에 대한 정의가 없습니다. messageType = " + messageType + ", message = " + message);
			return;
		}
		
		// Every definition in the list runs in order, so one message can toast, open a dialog and
		// play a sound.
		for (MessageBoxInfo messageInfo : messageList) {
			switch (messageInfo.alarmType) {
			case 0:
				// Toast definitions with autoHideSec 0 are skipped.
				if (messageInfo.autoHideSec == 0) {
					continue;
				}
				
				ShmvUtil.showToast(message);
				break;
			case 1:
				boolean visible = true;
				
				MessageBoxDialog dialog = new MessageBoxDialog(activity);
				dialog.setup(messageInfo, button1, button2, button3);
				dialog.messageText.setText(message);
				
				final MessageBoxInfo dialogItem = dialog.getInfo();
				
				// Mic-off and speaker-off alerts, 49170 and 49186, force overlap off on the
				// dialog's info.
				if ((messageType == 49170 || messageType == 49186) && dialogItem != null) {
					dialogItem.overlap = false;
				}
				
				// A non-overlapping definition shows once: the first pass marks it visible, and
				// messages using it are skipped while visible stays true.
				if (messageInfo.overlap || !messageInfo.visible) {
					messageInfo.visible = true;
				} else {
					visible = false;
				}
				
				if (!visible) {
					continue;
				}
				
				// With buttonLayout 0 the dialog is never shown; the button chosen by displayMode
				// is invoked at once with the unshown dialog. Mode 0 uses button3, or button2 if
				// that is null; mode 2 uses button2; any other mode uses button1, which must then
				// be non-null.
				if (messageInfo.buttonLayout == 0) {
					switch (messageInfo.displayMode) {
					case 0: // 닫기
						if (button3 != null) {
							button3.listener.onClick(dialog);
						} else {
							if (button2 != null) {
								button2.listener.onClick(dialog);
							}
						}
						break;
					case 2: // 취소
						if (button2 != null) {
							button2.listener.onClick(dialog);
						}
						break;
					default: // 확인
						button1.listener.onClick(dialog);
						break;
					}
				} else {
					// While paused, the dialog is queued instead of shown, and showNextPending
					// releases it.
					if (paused) {
						pendingDialogs.add(dialog);
					} else {
						dialog.show();
					}
				}
				break;
			case 2:
				// Chat-type alarms need permission 16399. An open attender dialog takes the text
				// first, then a known sender other than 65535 gets a chat entry, and anything else
				// becomes a notice.
				if (activity.roomManager.hasUserPermission(activity.getMyUser(), 16399)) {
					if (activity.ui.attenderDialog.isShowing()) {
						activity.ui.attenderDialog.controller.appendMessage(false, message);
					} else if (activity.roomManager.participants.findUser(senderUserIndex) != null && senderUserIndex != 65535) {
						final ChatMessage chatMessage = new ChatMessage();
						chatMessage.userIndex = senderUserIndex;
						chatMessage.text = message;
						chatMessage.isSystem = false;
						activity.popupManager.addChatMessage(chatMessage);
					} else {
						activity.popupManager.addNoticeMessage(message, 65535);
					}
				}
				break;
			case 3:
				// Sound alarms need a soundFileId; config entries with an empty id were stored as
				// 0, so they still reach playAudioFile.
				if (StringUtils.isEmpty(messageInfo.soundFileId)) {
					AppLogger.logWarning("BODA_MESSAGE_ALARM_SOUND FAILED by soundFileId empty");
				} else {
					activity.playAudioFile(messageInfo.soundFileId);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows only the oldest queued dialog per call, so each further dialog needs another call; an
	 * empty queue does nothing.
	 */
	public void showNextPending() {
		if (pendingDialogs.size() == 0) {
			return;
		}

		final MessageBoxDialog dialog = pendingDialogs.removeFirst();
		dialog.show();
	}
}
