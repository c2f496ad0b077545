/*
 * Applies seat, authority, avatar and status data received as JSON to the conference state that
 * the handler uses through config, settings, room and langManager, and to the activity.
 * handleUserStatus sends a status result either down the local user's path, which then refreshes
 * layout, groups and language and may start groups, or just stores it on another user. updateSeats
 * walks a seat array, sets hand-raise flags and applies each seat's role and channel. The other
 * methods parse one user's JSON into ConfUser fields, resolve the local avatar from board
 * settings, or send a user's media states.
 */
package com.valbetro.mvm.activity.conference.control;

import android.util.LongSparseArray;
import android.util.SparseArray;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;

import app.auth.UserAuthInfo;
import app.auth.UserIndexAuthInfo;
import app.conf.user.ConfUser;
import app.conference.UserInfo;
import app.core.AppConfig;
import app.ui.theme.Logger;
import app.logging.AppLogger;
import app.media.ShmvUtil;
import app.model.IntStats;
import app.model.UserRole;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfSeatHandler extends BoardComponentBase
{
	public boolean isSeatInitialized;
	
	public ConfSeatHandler(A300_ConfRoomActivity activity)
	{
		super(activity);
		this.isSeatInitialized = false;
	}
	
	public void onRefresh()
	{
		room.secondaryMenu.customMenu.refreshAllButtons();
	}

	// 사용자 좌석 상태 결과를 처리한다.
    public void handleUserStatus(int status, String data) {
        // A result that does not parse is dropped.
        final UserIndexAuthInfo authInfo = ShmvUtil.parseJsonData( data, UserIndexAuthInfo.class);
        if (authInfo == null) return;

        // The index is looked up in participants first, then in attendees; an unknown index stops
        // here unless it is 65535, which continues with mvUser still null.
        ConfUser mvUser = config.participants.get(authInfo.getUserIndex());
        if (mvUser == null) {
            mvUser = config.attendees.get(authInfo.getUserIndex());
            if (mvUser == null && authInfo.getUserIndex() != 65535) return;
        }

        // Index 65535 and the local user's own index both go to handleSeatResult and the refreshes
        // below. For any other user, status 3 stores the authority on that user, 4 is forwarded to
        // the room, and other values are ignored, all without the refreshes.
        if (authInfo.getUserIndex() == 65535) {
            handleSeatResult(status, authInfo);
        } else if (mvUser.isMyInfo()) {
            handleSeatResult(status, authInfo);
        } else {
            if (status == 3) {
                mvUser.setBaseAuth(authInfo);
            } else if (status == 4) {
                room.onSeatStatusChanged(status, authInfo);
            }
            return;
        }
        // The full layout refresh runs only without permission 16391 and only in layout modes
        // other than 0 and 1; mode 1 refreshes the group manager whatever the permission.
        if (!config.currentUserHasPermission( 16391)) {
            if (!(activity.layoutMode == 0 || activity.layoutMode == 1)) {
                room.layoutController.refreshAll();
            }
        }
        if (activity.layoutMode == 1) {
            room.groupManager.refresh();
        }

        // The agenda image is redrawn only when the current user's language differs from the
        // active one.
        if (langManager.getLanguage() != config.getCurrentUser().getLanguage()) {
            langManager.setLanguage(config.getCurrentUser().getLanguage());

            activity.userGroupManager.refreshAgendaImage();
        }

        // Group auto-start only ever switches groups on; nothing here switches them off.
        if (config.currentUserHasPermission(16384) && settings.boardSettings.groupAutoStart) {
            config.setGroupActive(true);
        }
    }
	
	/**
	 * Status 3 replaces the local user's base authority and refreshes the UI that depends on it,
	 * and 4 goes to the room; other values do nothing here, although handleUserStatus still runs
	 * its refreshes afterwards.
	 */
	private void handleSeatResult(int status, UserIndexAuthInfo authInfo)
	{
		switch (status)
		{
			case 3:
				config.getCurrentUser().setBaseAuth(authInfo);
				activity.updateUiAboutMyAuth();
				break;
			case 4:
				room.onSeatStatusChanged(status, authInfo);
				break;
		}
	}
	
	// 좌석 정보 업데이트
	public void updateSeats(String seatJSON)
	{
		try
		{
			JSONObject json = new JSONObject(seatJSON);
			// 좌석 정보 목록 생성
			JSONArray seatArray = json.getJSONArray("seat");
			for (int i = 0; i < seatArray.length(); i++)
			{
				// 개별 좌석의 정보를 모델 객체로 변환
				JSONObject seatJson = seatArray.getJSONObject(i);
				UserInfo data = ShmvUtil.parseJsonObjectData(seatJson, UserInfo.class);
				AppLogger.logMvMessage("data = " + data);
				// Entries that fail to parse, have role NONE, or use channel 65535 are skipped
				// entirely, including the hand-raise update.
				if (data == null || data.getType() == UserRole.NONE || data.channel == 65535) continue;

				ConfUser user = config.participants.findByName(data.userId);
				if (user != null)
				{
					// Only a participant already found by userId is changed: setIndex 1, 2 or 4
					// raises the hand, and 0, 3 or any other value lowers it.
					if (data.setIndex == 1 || data.setIndex == 2 || data.setIndex == 4)
					{
						// 손들기 ON
						user.setHandUp(true);
					}
					else
					{
						// 손들기 OFF
						user.setHandUp(false);
					}
				}

				// Runs even when no participant matched, since some setIndex values add the user.
				applySeatState(data);
			}

			// One notify after the whole array instead of one per seat.
			activity.userListAdapter.notifyDataSetChanged();
		}
		catch (JSONException e)
		{
			Logger.logException(ConfSeatHandler.class.getName(), "onConfSeat", e);
		}
	}
	
	private void applySeatState(UserInfo data)
	{
		config.participants.findByName(data.userId);

		// For UserRole.발표자 the speaker channel follows the seat: setIndex 0 resets it to 0, and
		// any other value takes the seat's channel, so setIndex 1 on channel 3 sets 3.
		if (data.getType() == UserRole.발표자)
		{
			if (data.setIndex == 0)
			{
				settings.boardSettings.speakerChannel = 0;
			}
			else
			{
				settings.boardSettings.speakerChannel = data.channel;
			}
		}

		// "set" 0 releases the seat, 1 seats the user, 2 reserves the seat for the named user in
		// place of any earlier holder of the role or name; 3 and 4 release, then seat.
		switch (data.setIndex)
		{
			// A setIndex outside 0 to 4 matches no case, so only the speaker channel update above
			// applies.
			case 0:
				config.applyRoleChange(data);
				break;
			case 1:
				config.addParticipant(data);
				break;
			case 2:
				config.applyUserEvent(data);
				break;
			case 3:
				config.applyRoleChange(data);
				config.addParticipant(data);
				break;
			case 4:
				config.applyRoleChange(data);
				config.addParticipant(data);
				break;
		}
	}
	
	public void applyUserOptions(ConfUser reporterUser)
	{
		BoardSettings boardSettings = activity.settings.boardSettings;

		// Every file in the AppConfig.department folder is uploaded first; each name is appended
		// directly to that path, so the path must end with a separator.
		if (new File(AppConfig.department).list().length > 0)
		{
			for (String nameOfFirstFile : new File(AppConfig.department).list())
			{
				// 아바타 폴더 파일 등록
				String pathOfFirstFile = AppConfig.department + nameOfFirstFile;
				activity.guestManager.uploadFile(7, pathOfFirstFile, nameOfFirstFile, false);
			}
		}

		SparseArray<Integer> avatarModes = boardSettings.avatarModes;
		// With no mode stored for this member id, the code jumps to the end, where it turns the
		// avatar off and saves it without touching reporterUser or sending anything.
		if (avatarModes != null && avatarModes.get(activity.getMyUser().getMemberId(), null) != null)
		{
			int avatarIndex = boardSettings.avatarModes.get(activity.getMyUser().getMemberId());

			// Mode 0 turns the avatar off. Mode 1 keeps the current avatar if its file id is still
			// in allFiles, otherwise picks the first entry of pageManager.avatars, and changes
			// nothing if that list is empty. Mode 2 keeps the current avatar only if its file
			// still exists, otherwise turns it off. Any other value keeps the current state.
			switch (avatarIndex)
			{
				case 0:
					langManager.avatarState = 0;
					langManager.setAvatarFileId(0L);
					break;
				case 1:
					if (activity.pageManager.allFiles.get(langManager.getAvatarFileId()) == null)
					{
						LongSparseArray<FileItem> localArray = activity.pageManager.avatars;
						if (localArray != null && localArray.size() > 0)
						{
							FileItem firstItem = activity.pageManager.avatars.valueAt(0);
							if (firstItem != null)
							{
								langManager.avatarState = 1;
								langManager.setAvatarFileId(firstItem.getFileId());
							}
						}
					}
					break;
				case 2:
					if (activity.pageManager.allFiles.get(langManager.getAvatarFileId()) == null)
					{
						langManager.avatarState = 0;
						langManager.setAvatarFileId(0L);
					}
					break;
			}

			// 아바타 설정 저장
			langManager.saveAvatar();
			// reporterUser is copied from langManager after saving, so it matches the resolved
			// state even when no case changed it.
			reporterUser.setAvatarOn(langManager.avatarState == 1);
			reporterUser.setAvatarFileId(langManager.getAvatarFileId());

			// Only an active avatar is announced: sendAvatarOn, then user option 16512 carrying
			// the file id, then a redraw of the user's video cell; an inactive avatar sends
			// nothing from here.
			if (langManager.avatarState == 1){
				activity.mvLib.sendAvatarOn(true);
				activity.mvLib.sendUserOption(reporterUser.getUserIndex(), 16512, langManager.getAvatarFileId());
				room.videoPanel.updateCell(reporterUser.getCurrentChannel());
			}
			return;
		}

		langManager.avatarState = 0;
		langManager.setAvatarFileId(0L);
		langManager.saveAvatar();
	}
	
	/**
	 * Stores the raw "authInfo" object on reporterUser and applies its parsed form as base
	 * authority; invalid JSON or a missing key shows a message and leaves reporterUser unchanged.
	 */
	public void setUserAuth(ConfUser reporterUser, String userInfoJSON)
	{
		try
		{
			JSONObject json = new JSONObject(userInfoJSON);
			reporterUser.authInfo = json.getJSONObject("authInfo");
			UserAuthInfo authInfo = ShmvUtil.parseJsonObjectData(reporterUser.authInfo, UserAuthInfo.class);
			reporterUser.setBaseAuth(authInfo);
		}
		catch (JSONException e)
		{
			activity.showMessage("setEnterUserAuth json parsing exception : " + e.getMessage());
		}
	}
	
	public void sendUserStatus(ConfUser user)
	{
		// Keys 0, 1 and 3 carry the user's video, audio and second video states, while key 2 is
		// always 1.
		HashMap<Integer, Integer> statusMap = new HashMap<>();
		statusMap.put(0, user.getVideoState());
		statusMap.put(1, user.getAudioState());
		statusMap.put(2, 1);
		statusMap.put(3, user.getSecondVideoState());
		config.updateUserAttributes(user, statusMap);
	}
	
	public void setVideoSubstitute(ConfUser user, String videoSubstituteJSON)
	{
		try
		{
			JSONObject json = new JSONObject(videoSubstituteJSON);
			if (json.has("videoSubstituteFileId"))
			{
				String[] state = json.getString("videoSubstituteFileId").split(",");
				// The value must be a comma-separated list of at least 13 integers, or the stats
				// stay unchanged. Fields 0 to 2 and 4 to 7 fill the seven IntStats slots, while
				// fields 3, 11 and 12 must also be integers or the number-format branch shows a
				// message and no stats are set.
				if (state.length >= 13)
				{
					IntStats fileIds = new IntStats();
					fileIds.first = Integer.parseInt(state[0]);
					fileIds.second = Integer.parseInt(state[1]);
					fileIds.third = Integer.parseInt(state[2]);
					Integer.parseInt(state[3]);
					fileIds.fourth = Integer.parseInt(state[4]);
					fileIds.fifth = Integer.parseInt(state[5]);
					fileIds.sixth = Integer.parseInt(state[6]);
					fileIds.seventh = Integer.parseInt(state[7]);
					@SuppressWarnings("unused")
					int recordState = Integer.parseInt(state[11]);
					@SuppressWarnings("unused")
					int fileVolume = Integer.parseInt(state[12]);
					user.setStats(fileIds);
				}
			}
		}
		catch (JSONException e)
		{
			activity.showMessage("setEnterUserVideoSubstitute json parsing exception : " + e.getMessage());
		}
		catch (NumberFormatException e)
		{
			activity.showMessage("setEnterUserVideoSubstitute number parsing exception : " + e.getMessage());
		}
	}
}
