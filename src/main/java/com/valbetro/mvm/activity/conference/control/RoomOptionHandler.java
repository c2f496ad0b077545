/*
 * Applies server option messages to local state and builds option strings to send back.
 * applyUserOption handles per-user grants, seat answers, user flags and avatar file ids.
 * applyRoomOption updates the shared BoardSettings, panels and group permissions. Both route grant
 * codes through applyGrantToUsers and applyGrantToUser, which change UserAuthInfo and, for the
 * local user, refresh the UI and show a toast. The layout helpers convert between a pipe-and-comma
 * option string and a SparseArray keyed by cumulative sort order. The seat-change methods send
 * option 16464 requests and answers through mvLib.
 */
package com.valbetro.mvm.activity.conference.control;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import app.model.UserRole;
import app.conf.user.ConfUser;
import app.conf.status.ConfStatus;
import app.auth.UserAuthInfo;

import app.util.TextBuilder;
import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton.CustomButtonManager;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.FileRegistry;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;

import java.util.ArrayList;
import java.util.Arrays;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class RoomOptionHandler extends BoardComponentBase {

	public RoomOptionHandler(A300_ConfRoomActivity activity) {
		super(activity);
	}


	/**
	 * conf_user_option 메시지를 사용자 권한에 적용한다.
	 *
	 * @param optionType The command type.
	 * @param value The command value.
	 * @param targetIndex 권한을 변경할 사용자의 index.
	 */
	public void applyUserOption(int targetIndex, int optionType, long value) {
		// Codes 16384 to 16407 are grant changes; the long value is narrowed to int because grant
		// values are 0 or 1.
		if (optionType >= 16384 && optionType <= 16407) {
			applyGrantToUsers(targetIndex, optionType, (int) value);
		}

		// The user's type set (16464): a request of this user for it has its answer.
		ConfUser target = config.participants.get(targetIndex);
		if (optionType == 16464 && target != null && target.isMyInfo()) {
			onSeatChangeAnswered();
		}

		// 16497 and 16498 pass the same value to updateUserOption and differ only in the boolean.
		if (optionType == 16497) {
			activity.updateUserOption(targetIndex, (int) value, true);
		} else if (optionType == 16498) {
			activity.updateUserOption(targetIndex, (int) value, false);
		}

		// 아바타 파일 id 변경 처리
		if (optionType == 16512) {
			ConfUser user = activity.roomManager.participants.get(targetIndex);
			if (user != null) {
				// allFiles is looked up by the file id carried in value.
				FileItem avatarFile = activity.pageManager.allFiles.get(value);
				boolean needToGetFile = avatarFile == null;
				if (value != 0 && needToGetFile) {
					// 서버에서 아바타에 쓰이는 파일id를 보내게 되는데 이 파일의 정보를 갖고있지 않을경우 이파일의 정보를 요청한다.
					FileRegistry pageFile = activity.pageManager;

					// The placeholder is numbered one past the current file count and named by the
					// id, and it is registered before its download is requested.
					FileItem newAvatarFile = pageFile.createFileItem(value, pageFile.allFiles.size() + 1, String.valueOf(value));
					pageFile.addFile(newAvatarFile);
					activity.mvLib.sendRequestFileDownload(value);
				}
				long oldAvatarFileId = user.getAvatarFileId();
				user.setAvatarFileId(value);
				// The video cell is redrawn at once when the avatar is cleared, when the user had
				// none, or when the file was already known. For example, switching from id 7 to an
				// unknown id 42 skips the redraw here.
				if (value == 0 || oldAvatarFileId == 0 || !needToGetFile) {
					activity.ui.videoGrid.updateCell(user.getChannel());
				}
			}
		}
	}


	/**
	 * 전체 사용자 또는 특정 사용자에게 권한 변경을 적용한다.
	 */
	private void applyGrantToUsers(int targetIndex, int optionType, int value) {
		// 전체 권한에서는 개인 권한이 있는 사용자는 제외한다.
		if (targetIndex == 65535) {
			// Index 65535 means every participant; excluded users keep their own grants.
			for (ConfUser user : config.participants.getAllMembers()) {
				if (config.isExcluded(user.getUserIndex())) {
					continue;
				}

				// Presenter-type users are skipped unless their user type is 2 and the option code
				// is 7.
				if (user.isPresenterType()) {
					// 주관자일 때에는 조건에 맞는 경우만 적용한다.
					if (user.getUserType() == 2 && optionType == 7) {
						applyGrantToUser(user, optionType, value);
					}
					continue;
				}

				// 모두 적용하고
				applyGrantToUser(user, optionType, value);
			}
		} else {
			// A target index that is not found yields null, which applyGrantToUser ignores.
			ConfUser user = config.participants.get(targetIndex);
			applyGrantToUser(user, optionType, value);
		}

		// The member list is redrawn once after all grants, whichever branch ran.
		activity.userListAdapter.notifyDataSetChanged();
	}

	/**
	 * conf_user_option 메시지를 사용자 권한에 적용한다.
	 * @param flag The command type.
	 * @param value 권한값 (0/1)
	 */
	private void applyGrantToUser(ConfUser user, int flag, int value) {
		if (user == null)
			return;

		UserAuthInfo baseAuth = user.getBaseAuth();

		if (baseAuth == null) return;

		// isGrant is true when the stored flag already matches the request, e.g. hasAuthFlag true
		// with value 1, or false with value 0.
		boolean isGrant = baseAuth.hasAuthFlag(flag) == (value == 1);

		// 기존 값과 동일하면 메시지를 표시하지 않는다.
		if (isGrant)
			return;

		// Codes without a case change nothing and leave this empty, as does 16407, so the toast
		// for the local user can be empty text.
		String strToast = "";

		switch (flag) {
			case 16395:
				baseAuth.setChatAuth(value == 1);
				strToast = getStringById(value == 1 ? R.string.LANG_MSG_GRANT_CHAT : R.string.LANG_MSG_REVOKE_CHAT);
				break;
			case 16394:
				baseAuth.setAudioAuth(value == 1);
				// Granting the microphone to the local user also switches the microphone on, but
				// only when autoMicOnGrant is set and penRoomManager is active.
				if (settings.boardSettings.autoMicOnGrant && value == 1 && user.isMyInfo()) {
					if (activity.penRoomManager.active) {
						activity.audioController.setDevice(1, true);
						room.updateMicButton();
					}
				}

				strToast = getStringById(value == 1 ? R.string.LANG_MSG_GRANT_MIC : R.string.LANG_MSG_REVOKE_MIC);
				break;
			case 16392:
				baseAuth.setDrawAuth(value == 1);
				strToast = getStringById(value == 1 ? R.string.LANG_MSG_GRANT_DRAW : R.string.LANG_MSG_REVOKE_DRAW);
				break;
			case 16407:
				baseAuth.setDesktopControlAuth(value == 1);
				break;
			default:

				break;
		}

		if (user.isMyInfo()) {
			activity.updateUiAboutMyAuth();
			// 멤버목록에서 권한에 대한 ui 리프레쉬
			activity.userListAdapter.notifyDataSetChanged();
			// 권한 변경에 따른 토스트
			activity.showToastThrottled(strToast);
		}
	}


	/**
	 * 레이아웃 데이터 배열을 옵션 문자열로 변환한다.
	 */
	public String convertDataArrayToOptionString(SparseArray<ArrayList<String>> dataArray) {
		String optionStr = "";

		// A null or empty array gives an empty string.
		if (dataArray == null || dataArray.size() == 0) {
			Logger.debug("LeftLayout", "convertLeft_DataArray_To_OptionString ===\n dataArray: " + dataArray + "\n optionStr: " + optionStr);
			return optionStr;
		}
		StringBuilder sb = new StringBuilder();
		// SparseArray iterates keys in ascending order, so groups come out sorted by key, joined
		// with '|' and their fields with ','. For example, {3:[3,0,0,0,50], 500004:[4,0,50,0,50]}
		// gives "3,0,0,0,50|4,0,50,0,50".
		for (int i = 0; i < dataArray.size(); i++) {
			if (i != 0){
				sb.append("|");
			}
			ArrayList<String> data = dataArray.get(dataArray.keyAt(i));
			for (int k = 0; k < data.size(); k++){
				sb.append(data.get(k));
				if (k != (data.size()-1) ) {
					sb.append(",");
				}
			}
		}

		optionStr = sb.toString();
		Logger.debug("LeftLayout", TextBuilder.newBuilder("convertLeft_DataArray_To_OptionString ===\n dataArray: ").append(dataArray.toString())
				.append("\n optionStr: ").append(optionStr).toString());

		return optionStr;
	}


	/**
	 * 옵션 문자열을 레이아웃 데이터 배열로 변환한다.
	 */
	public SparseArray<ArrayList<String>> convertOptionStringToDataArray(String optionStr, boolean isVideo) {
		SparseArray<ArrayList<String>> dataArray = new SparseArray();

		if (StringUtils.isEmpty(optionStr)) {
			Logger.debug("LeftLayout", TextBuilder.newBuilder("convertLeft_OptionString_To_DataArray === ").append(isVideo ? "(Video)" : "(Share)").append("\n optionStr: ").append(optionStr).append("\n dataArray: ").append(dataArray.toString()).toString());
			return dataArray;
		}

		// Running total of the ratio fields (index 4) of the entries kept so far, used as each
		// entry's sort order.
		double globalSortOrder = 0.0;

		try {
			String[] optionChunks = optionStr.split("[|]");

			for (int i = 0; i < optionChunks.length; i++) {
				String[] entry = optionChunks[i].split(",");
				ArrayList<String> data = new ArrayList<>(Arrays.asList(entry));

				// The key is sortOrder * 10000 + escape, so entries sort by cumulative ratio, then
				// by escape. For example, "3,0,0,0,50|4,0,50,0,50" gives keys 3 and 500004 (50 *
				// 10000 + 4).
				int escape = (int) Math.round(Double.parseDouble(entry[0]));
				int sortOrder = (int) Math.round((globalSortOrder));
				if (isVideo) {
					// The video skip compares the raw text, so only exactly "1" or "2" is dropped,
					// and a dropped entry adds nothing to the running total.
					if ("1".equals(entry[0]) || "2".equals(entry[0])) continue;
				}

				// When Logger.isEnabled(activity) is false, only the first entry kept is stored,
				// rebuilt with zeroed middle fields and ratio 100, and parsing stops there.
				if (Logger.isEnabled(activity)) {
					dataArray.put(sortOrder * 10000 + escape, data);
					globalSortOrder += Double.parseDouble(entry[4]);
				} else {
					ArrayList<String> newData = new ArrayList<>();

					newData.add(entry[0]);
					newData.add("0");
					newData.add("0");
					newData.add(entry[3]);
					newData.add("100");

					dataArray.put(sortOrder * 10000 + escape, newData);
					break;
				}
			}
		} catch (NumberFormatException exception) {
			// A malformed number ends parsing; entries stored before it are still returned.
			Logger.error(RoomOptionHandler.class.getName(), "convertLeft_OptionString_To_DataArray", exception);
		}

		Logger.debug("LeftLayout", TextBuilder.newBuilder("convertLeft_OptionString_To_DataArray === ").append(isVideo ? "(Video)" : "(Share)").append("\n optionStr: ").append(optionStr).append("\n dataArray: ").append(dataArray.toString()).toString());

		return dataArray;
	}


	/**
	 * 옵션 문자열에서 해당 파트의 옵션값만 추려 문자열로 변환한다.
	 */
	public String getPartOptionString(String options, String part) {

		// Returns null for empty options, for a part that is not present, or after a number fails
		// to parse.
		if (StringUtils.isEmpty(options)) return null;

		try {
			// options holds part=value pairs joined by '&'; the -1 limit keeps empty trailing
			// fields.
			String[] data = options.split("[&]", -1);

			for (int i = 0; i < data.length; i++) {
				String[] option = data[i].split("[=]", -1);
				if (part.equals(option[0])) {
					String[] optionData = option[1].split("[|]", -1);

					StringBuilder optionStrBuffer = new StringBuilder();
					float sortOrder = 0;

					for (int j = 0; j < optionData.length; j++) {
						String[] strArr = optionData[j].split(",", -1);
						String escapeOption = strArr[0];

						// For part "11", entries with escape "1" or "2" are dropped and add
						// nothing to the running sort order.
						if ("11".equals(part)) {
							if ("1".equals(escapeOption) || "2".equals(escapeOption)) {
								continue;
							}
						}

						// Each entry becomes escape,0,sortOrder,0,ratio, the layout
						// convertOptionStringToDataArray reads (escape at index 0, ratio at index
						// 4). For example, part value "3,40|4,60" becomes
						// "3,0,0,0,40|4,0,40,0,60".
						String newSortOrder = Integer.toString((int)sortOrder);
						String ratio = strArr[1];
						optionStrBuffer.append(escapeOption)
								.append(",")
								.append("0")
								.append(",")
								.append(newSortOrder)
								.append(",")
								.append("0")
								.append(",")
								.append(ratio);
						sortOrder += Float.parseFloat(ratio);

						if (j != optionData.length-1) {
							optionStrBuffer.append("|");
						}

					}
					String optionStr = optionStrBuffer.toString();
					Logger.debug("LeftLayout", "getLeft_PartOptionString ===\n options: " + options + "\n part: " + part + "\n data: " + optionStr);

					return optionStr;
				}
			}
		} catch (NumberFormatException exception) {
			Logger.error(RoomOptionHandler.class.getName(), "getLeft_PartOptionString", exception);
		}

		Logger.debug("LeftLayout", "getLeft_PartOptionString ===\n options: " + options + "\n part: " + part + "\n data: " + null);

		return null;
	}

	/**
	 * 방청객일 때 방청객이외의 좌석으로 이동하는 경우 방청객 해제를 서버에 요청한다.
	 */
	public void onSeatChangeConfirm(int targetUserIndex, DialogInterface dialog) {
		// The UserRole.방청객 seat in the group for the local user's level decides the path.
		ConfStatus attendStatus = config.getGroup(activity.getMyUserLevel()).findByRole(UserRole.방청객);
		boolean isAttend = attendStatus != null && attendStatus.getUser() != null;

		// 방청객석이 이미 있는 경우 방청객 해제후 해당 석으로 이동이 가능함
		if (isAttend) {
			activity.showDialog(
					activity.getString(R.string.LANG_ALERT_CHANGE_ATTENDER_FOR_SEAT),
					dialog1 -> {
						// On yes, 16464 with value 2 goes first to the user now in that seat, then
						// value 1 to the target.
						mvLib.sendUserOption(attendStatus.getUser().getUserIndex(), 16464, 2L);
						mvLib.sendUserOption(targetUserIndex, 16464, 1L);
					},
					dialog12 -> mvLib.sendResponseUserOption(targetUserIndex, 16464, 0))
					.setButtonTexts(
							activity.getString(R.string.LANG_YES),
							activity.getString(R.string.LANG_NO)
					);
		} else {
			// With that seat empty, the target gets value 1 at once, with no dialog.
			mvLib.sendUserOption(targetUserIndex, 16464, 1L);
		}
	}

	/**
	 * 좌석 변경 요청을 거절하는 응답을 서버에 보낸다.
	 */
	public void onSeatChangeCancel(int targetUserIndex, DialogInterface dialog) {
		mvLib.sendResponseUserOption(targetUserIndex, 16464, 0);
	}

	/**
	 * The presider answered this user's request (custom button 103): the wait dialog closes and
	 * the button can be used again.
	 */
	public void onSeatChangeAnswered() {
		// Only a wait dialog that exists is dismissed.
		if (activity.ui.waitDialog != null) {
			activity.ui.waitDialog.dismiss();
		}
		CustomButtonManager menu = activity.ui.secondaryMenu.customMenu;
		menu.setButtonEnabled(menu.buttonViews.get(103), true);
	}


	/**
	 * conf_room_option 메시지를 좌석의 옵션에 적용한다.
	 * @param optionType The command type.
	 * @param value The command value.
	 * @param seatIndex 옵션을 적용할 대상의 seatIndex
	 */
	public void applyRoomOption(int optionType, long value, int seatIndex) {
		BoardSettings boardOption = settings.boardSettings;

		// Codes without a case change nothing here; the grant range below is checked after the
		// switch either way.
		switch (optionType) {
			case 4163:
				activity.activityHelper.onTimerStateChanged((int) value);
				break;

			case 4262:
				boardOption.showWaiter = value == 1;
				room.infoPanel.refresh();
				break;
			case 4336:
				// Unlike its neighbours, 4336 does not refresh the info panel.
				boardOption.showAttendee = value == 1;
				break;
			case 4320:
				boardOption.speakQueueOption = (int) value;
				room.infoPanel.refresh();
				break;
			case 4272:
				boardOption.audioLimitTime = (int) value;
				room.infoPanel.refresh();
				break;
			case 4214:
				boardOption.audioAllotTime = (int) value;
				room.infoPanel.refresh();
				break;
			case 4256:
				boardOption.audioRemainTime = (int) value;
				room.infoPanel.refresh();
				break;
			case 4288:
				boardOption.audioAlertTime = (int) value;
				room.infoPanel.refresh();
				break;
			case 4321:
				boardOption.audioAutoOff = value == 1;
				// Visibility is only recomputed in layout mode 4. The button shows only when
				// auto-off is allowed and on and the current user holds permission 16407.
				if (activity.layoutMode == 4) {
					if (settings.boardSettings.audioAutoOffAllowed && settings.boardSettings.audioAutoOff && activity.roomManager.currentUserHasPermission(16407)) {
						room.micAutoOffButton.setVisibility(View.VISIBLE);
					} else {
						room.micAutoOffButton.setVisibility(View.GONE);
					}
				}
				break;
			case 8544:
				boardOption.showMemberId = value == 1;
				room.infoPanel.refresh();
				break;
			case 4608:
				boardOption.showMemberPortrait = value == 1;
				room.infoPanel.refresh();
				break;
			case 8224:
				// The label shows the count read back from stateTracker after it is stored.
				activity.stateTracker.setMaxUserCount((int) value);
				((TextView) activity.findViewById(R.id.max_user_cnt)).setText(String.valueOf(activity.stateTracker.getMaxUserCount()));
				break;
			case 8580:
				activity.ui.infoPanel.refresh();
				break;
			case 5041:
				activity.roomManager.participants.setSpeaker(seatIndex, (int) value);
				break;
			default:
				break;
		}
		// Room grants cover only 16384 to 16401, so 16407 is not applied here. Seat 65535 updates
		// all participants as a user option does. Any other seat updates only chat, audio or draw
		// in that seat's group permission, with no toast or list refresh.
		if (optionType >= 16384 && optionType <= 16401) {
			int optionValue = (int) value;
			if (seatIndex == 65535) {
				applyGrantToUsers(seatIndex, optionType, optionValue);
			} else {
				UserAuthInfo authInfo = config.getGroupPermission(seatIndex);
				if (authInfo != null) {
					boolean isGranted = optionValue == 1;
					switch (optionType) {
						case 16395:
							authInfo.setChatAuth(isGranted);
							break;
						case 16394:
							authInfo.setAudioAuth(isGranted);
							break;
						case 16392:
							authInfo.setDrawAuth(isGranted);
							break;
					}
				}
			}
		}
	}

	/**
	 * 옵션값을 변경하여 서버로 전송한다.
	 * @param optionType 옵션 카테고리
	 * @param index 옵션 serial
	 * @param value 변경할 값
	 */
	public void setOption(int optionType, int index, int value) {
		setConfOption(optionType, index, value);
	}

	public void setConfOption(int optionType, int index, int value) {
		// The value is written into the array returned by getConfOptions and the whole array is
		// sent; an index past its end drops the call.
		int[] options = activity.settings.getConfOptions(optionType);
		if (index >= options.length) return;
		options[index] = value;

		// For type 4368, slot 1 is reset from shareViewOption, so a value written to index 1 of
		// that type is replaced before sending.
		if (optionType == 4368) {
			options[1] = settings.boardSettings.shareViewOption;
		}

		mvLib.sendConfOptions(optionType, options);
	}


	/**
	 * Check options bits.
	 *
	 * @param flags The bits.
	 * @param mask The options mask.
	 * @return true if any bit of the mask is set.
	 */
	public static boolean hasFlag(int flags, int mask) {
		// For example, flags 6 with mask 4 gives true; a mask of 0 always gives false.
		return (flags & mask) != 0;
	}

}
