/*
 * Reacts to McuManager share start and stop events for one MvLibExtendMsg. Each event records on
 * the activity whether a shared video is received and from which user index (-1 when stopped).
 * Unless the sender is the local user, it then builds a JSON view-mode change from the current
 * layout mode to mode 6 on start, or 0 on stop, and passes it to eventHandler.onViewMode.
 */
package com.valbetro.mvm.activity.conference.control;

import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.R2.McuManager;

import app.ui.theme.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class VideoModeCallback implements McuManager.McuShareListener
{
	final MvLibExtendMsg extendMsg;
	final RoomActionController owner;

	VideoModeCallback(RoomActionController owner, MvLibExtendMsg extendMsg)
	{
		this.owner = owner;
		this.extendMsg = extendMsg;
	}

	@Override
	public void onShareStart()
	{
		try
		{
			// The flags are set before the self check, so they change even for the local user's
			// own share.
			owner.activity.isRecvVideoShared = true;
			owner.activity.videoUserIndex = extendMsg.mSendUserIndex;

			// 자신이 화면공유한 경우 자신의 공유 화면을 화면에 그리는것을 막음
			if(extendMsg.mSendUserIndex == owner.activity.getMyUser().getUserIndex())
				return;
			JSONObject json = new JSONObject();
			json.put("userIndex", extendMsg.mSendUserIndex);
			json.put("oldMode", owner.activity.layoutMode);
			json.put("newMode", 6);
			json.put("groupNo", 0);
			owner.activity.eventHandler.onViewMode(json.toString());
		}
		catch (JSONException exception)
		{
			Logger.error(VideoModeCallback.class.getName(), "startRecvVideoMode", exception);
		}
	}

	@Override
	public void onUsersUpdated()
	{
		// User updates during a share only redraw the member list.
		owner.activity.userListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onShareStop()
	{
		try
		{
			owner.activity.isRecvVideoShared = false;
			owner.activity.videoUserIndex = -1;

			// 자신이 화면공유한 경우 화면 전환을 하지 않음
			if(extendMsg.mSendUserIndex == owner.activity.getMyUser().getUserIndex())
				return;

			JSONObject json = new JSONObject();

			json.put("userIndex", extendMsg.mSendUserIndex);
			json.put("oldMode", owner.activity.layoutMode);
			json.put("newMode", 0);
			json.put("groupNo", 0);

			owner.activity.eventHandler.onViewMode(json.toString());
		}
		catch (JSONException exception)
		{
			Logger.error(VideoModeCallback.class.getName(), "stopRecvVideoMode", exception);
		}
	}
}
