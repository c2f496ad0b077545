/*
 * Hosts one VideoCell per visible channel, placed absolutely inside a RelativeLayout. users and
 * cells are both keyed by channel index. rebuildCells creates the cells from the activity's
 * channel mapping and video positions, and refresh rebuilds them and then runs refreshAll, which
 * resets every cell before updating each slot that has a participant. In single mode the grid
 * shows one cell stretched to full size instead of the whole set. Blink timers belong to the cells
 * and are stopped through resetCell and release.
 */
package com.valbetro.mvm.activity.R2.statusbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;
import app.model.UserRole;
import app.model.VideoPosition;

import c.d.b.dialog.FlagHolder;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import kr.bodanote.R;

public class VideoGrid extends RelativeLayout {

	/**
	 * Participant status per channel index, filled from outside; rebuildCells hands each new cell
	 * its entry and updateCell reads it.
	 */
	public Map<Integer, ConfStatus> users;

	public Map<Integer, VideoCell> cells;

	/**
	 * -1 means no count yet, which forces the first setVisibleCount to rebuild.
	 */
	private int cellCount = -1;

	/**
	 * Stays -1 until setVadIndex; setVadVisibility acts only when a cell exists at this key.
	 */
	private int vadIndex = -1;

	public int focusIndex = 0;

	public Bitmap defaultBitmap = null;

	public A300_ConfRoomActivity activity;

	private final Context context;

	public boolean singleMode = false;

    public int singleUserIndex = 0;

	/**
	 * Private constructor, so instances come from create(). activity is set only when the context
	 * is the conference activity; otherwise it stays null.
	 */
	private VideoGrid(Context context) {
		super(context);
		this.users = new HashMap<Integer, ConfStatus>();
		this.cells = new HashMap<Integer, VideoCell>();
		this.context = context;
		if(context instanceof A300_ConfRoomActivity) {
			activity = (A300_ConfRoomActivity) context;
		}
	}

	/**
	 * Returns a full-size grid centered in its parent; its cells are added later by
	 * setVisibleCount or refresh.
	 */
	public static VideoGrid create(Context context){
		VideoGrid grid = new VideoGrid(context);
		grid.setVisibility(View.VISIBLE);
		grid.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams parram = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parram.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		grid.setLayoutParams(parram);
		return grid;
	}

	/**
	 * Resets every cell's content; the views themselves stay attached.
	 */
	public void hideAllCells() {
		if (cells == null) {
			return;
		}
		Set<Integer> keys = cells.keySet();
		for (int key : keys) {
			resetCell(key);
		}
	}

	/**
	 * Returns one cell to its blank look. The blink timer is cancelled only for a slot without a
	 * participant, so a participant's blink keeps running.
	 */
	public void resetCell(int index) {
		if (cells == null) return;
		VideoCell cell = cells.get(index);
		if (cell == null) return;
		cell.setPresenterVisibility(View.GONE);
		if(cell.participant == null){
			cell.cancelTimer();
		}
		cell.updateStatusIcon();
		cell.updateSeatMark(UserRole.NONE);
		cell.setPacketDrop(false);
		cell.updateScore();
		cell.clearName();
		cell.updateNameStyle();
		cell.hideMicIcons();
		cell.updateInterpreterIcon();
	}


	/**
	 * In single mode the existing cells are kept and only the chosen one is shown. Otherwise every
	 * view and cell is discarded and count new cells are built, each stored under the mapped
	 * channel index rather than under i.
	 */
	private void rebuildCells(int count) {
		if(singleMode){
			showOneVideo(singleUserIndex);
			return;
		}
		this.removeAllViews();
		this.cells.clear();
		for(int i = 0; i < count; i++) {
			int index = activity.mapChannelIndex(i);
			VideoPosition videoPosition = activity.userVideoPositions.get(index);
			VideoCell cell = new VideoCell(this.context, this, index, videoPosition, users.get(index));
			cell.initView();
			cells.put(index, cell);
			this.addView(cell.layout);
		}
	}

	/**
	 * Fills one cell from its slot status. An empty slot is reset. Slot levels 65533 (only in
	 * layout mode 0) and 65534 show the focus user and the main user respectively; other slots
	 * show the cell's own user.
	 */
	public void updateCell(int index) {
		VideoCell videoCellX = cells.get(index);
		ConfStatus participantX = users.get(index);
		if (videoCellX == null) {
			return;
		}
		RelativeLayout mainLayout = videoCellX.layout;
		if (mainLayout == null) {
			return;
		}
		if (participantX == null) {
			resetCell(index);
			return;
		}
		// Measured with unspecified specs; a layout that comes out 0x0 is left untouched.
		mainLayout.measure(0,0);
		if(mainLayout.getMeasuredWidth() == 0 && mainLayout.getMeasuredHeight() == 0){
			return;
		}
		if(participantX.getUser() != null && participantX.getUser().canRecord()) {
			mainLayout.findViewById(R.id.statusbar_packet_drop).setVisibility(View.VISIBLE);
		} else {
			mainLayout.findViewById(R.id.statusbar_packet_drop).setVisibility(View.GONE);
		}
		videoCellX.updateSeatMark(participantX.getMode());
		if(activity.layoutMode == 0 && participantX.getLevel() == 65533){
			ConfUser participantUserX = activity.roomManager.getFocusUser();
			if (participantUserX == null) {
				videoCellX.updateStatusIcon();
				videoCellX.clearName();
				videoCellX.hideMicIcons();
				videoCellX.updateNameStyle();
				return;
			}

			videoCellX.updateStatusIcon();
			videoCellX.setNameText(activity.roomManager.getUserString(
					4226,
					participantUserX));
			videoCellX.updateMicIcon();
			videoCellX.updateNameStyle();

		} else if (participantX.getLevel() == 65534) {
			ConfUser participantUserX = activity.roomManager.getMainUser();

			videoCellX.updateStatusIcon();
			videoCellX.setNameText(
					activity.roomManager.getUserString(
					4226,
					participantUserX));
			videoCellX.updateMicIcon();
			videoCellX.updateNameStyle();
		} else {
			videoCellX.updateStatusIcon();
			// For a missing user the cell is cleared and, if a remark is set, the remark is shown
			// as the name.
			if (participantX.isUserMissing()) {
				videoCellX.clearName();
				videoCellX.hideMicIcons();
				videoCellX.updateNameStyle();
				if(participantX.isSet()) {
					videoCellX.setNameText(participantX.getRemark());
				}
				return;
			}
			// The name comes from the ConfUser captured when the cell was built.
			if(videoCellX.user != null) {
				videoCellX.setNameText(
						activity.roomManager.getUserString(
						4226,
						videoCellX.user));
			}
			videoCellX.updateMicIcon();
			videoCellX.updateNameStyle();
		}
		//presenter
		if(FlagHolder.bannerShown){
			// The presenter box is only ever turned on here; resetCell, which refreshAll runs
			// first, turns it off.
			ConfUser presenterUser = activity.roomManager.findUserByRole(UserRole.발표자);
			if(presenterUser != null && participantX.getLevel() == presenterUser.getCurrentChannel()) {
				videoCellX.setPresenterVisibility(View.VISIBLE);
			}
		}

		videoCellX.updateScore();
		videoCellX.updateInterpreterIcon();
	}

	public void clearUserCell(ConfUser user) {
			int index = user.getCurrentChannel();
			VideoCell cell = cells.get(index);
			if (cell != null) {
				cell.clearName();
				cell.hideMicIcons();
			}
	}

	/**
	 * Synchronized so that a rebuild and the refresh that follows it are not interleaved with
	 * another refresh.
	 */
	public synchronized void refresh() {
		this.rebuildCells(cellCount);
		this.refreshAll();
	}

	/**
	 * Rebuilds only on the first call or when the count changes; an unchanged count does nothing.
	 */
	public void setVisibleCount(int value) {
		if (cellCount == -1 || cellCount != value) {
			cellCount = value;
			rebuildCells(value);
		} else {
			cellCount = value;
		}
	}

	public void setVadVisibility(int value) {
		if (cells.get(vadIndex) != null && cells.get(vadIndex).layout != null) {
			cells.get(vadIndex).layout.findViewById(R.id.vad_box).setVisibility(value);
		}
	}

	public void setVadIndex(int vadChannel) {
		this.vadIndex = vadChannel;
	}

	/**
	 * Looks the user up by user index but finds the cell by that user's current channel. It
	 * removes every other view and stretches that cell to full size; the cells map is not changed.
	 * It returns silently if the user or the cell is missing.
	 */
	public void showOneVideo(int userIndex) {
		 activity.logDebug("showOneVideo userIndex : " + userIndex);
		 ConfUser user = activity.roomManager.users.findByIndex(userIndex);
		if(user == null) {
			return;
		}
		int index = user.getCurrentChannel();
		VideoCell booth = cells.get(index);
		if(booth != null) {
			removeAllViews();
			RelativeLayout boothLayout = booth.layout;
			LayoutParams param = (LayoutParams) boothLayout.getLayoutParams();
			param.height = LayoutParams.MATCH_PARENT;
			param.width = LayoutParams.MATCH_PARENT;
			param.leftMargin = 0;
			param.topMargin = 0;
			boothLayout.setLayoutParams(param);
			addView(boothLayout);
		}
	}

	/**
	 * Runs BlinkTask on the cell's timer immediately and then every 1000 ms, until cancelTimer
	 * stops it.
	 */
	public void startBlink(int index){
		if(cells.get(index) != null){
			VideoCell videoCell = cells.get(index);
			if(videoCell.refreshTimer == null){
				videoCell.refreshTimer = new Timer();
			}
			videoCell.refreshTimer.schedule(new BlinkTask(videoCell), 0, 1000);
		}
	}

	/**
	 * Ignored unless the user's video state is 0. With sendOption the request only goes out
	 * through mvLib. Without it, single mode is entered locally and applied at once only in layout
	 * mode 0.
	 */
	public void startOneVideo(ConfUser user, boolean sendOption) {
		if (user.getVideoState() != 0) {
			return;
		}
		if (sendOption) {
			activity.mvLib.sendOneVideo(true, user.getUserIndex());
		} else {
			singleMode = true;
			singleUserIndex = user.getUserIndex();
			if (activity.layoutMode == 0) {
				showOneVideo(singleUserIndex);
			}
		}
	}

    public void stopOneVideo(boolean sendFinish) {
        singleMode = false;
        activity.logDebug("stopOneVideo");
        if (sendFinish) {
        	// The old index is sent before it is reset to 0 below, so this must stay ahead of that
        	// line.
        	activity.mvLib.sendOneVideo(false, singleUserIndex);
        }
        singleUserIndex = 0;
        // Posting to callbackHandler lets the status bar be rebuilt through the activity's
        // handler.
        activity.callbackHandler.post(() -> {
			activity.ui.refreshStatusBar();
		});
    }

	/**
	 * Every cell is reset first, so cells with no entry in users end up blank and only slots with
	 * a participant are filled again.
	 */
	public void refreshAll() {
		hideAllCells();
		Set<Integer> keys = users.keySet();
		if(keys.isEmpty()){
			return;
		}
		for(int key : keys){
			updateCell(key);
		}
	}

	/**
	 * Stops every cell's blink timer and drops the cells when the room closes.
	 */
	public void release() {
		for (VideoCell cell : cells.values()) {
			cell.cancelTimer();
		}
		removeAllViews();
		cells.clear();
	}

	public void updateMicOf(ConfUser user) {
		int index = user.getCurrentChannel();
		if(cells.get(index) != null){
			cells.get(index).updateMicIcon();
		}
	}

	/**
	 * Peak level and voice highlighting are separate settings; any value above 0 counts as
	 * speaking for the highlight.
	 */
	public void updateLevel(int index, int value) {
		VideoCell cell = cells.get(index);
		if (cell == null || cell.layout == null) {
			return;
		}
		if (activity.settings.options.peakmeterEnabled) {
			cell.setPeakLevel(value);
		}
		if (activity.settings.options.voiceHighlightEnabled) {
			cell.updateVoiceStyle(value > 0);
		}
	}

	/**
	 * In single mode the full-size cell is applied again. Otherwise each slot gets its current
	 * position, and the loop stops at the first slot missing a cell or a position, so later cells
	 * keep their old bounds.
	 */
	public void relayout() {
		if (singleMode) {
			showOneVideo(singleUserIndex);
		} else {
			for(int i = 0; i<cellCount; i++) {
				int index1 = activity.mapChannelIndex(i);
				VideoPosition position = activity.userVideoPositions.get(index1);
				VideoCell cell = cells.get(index1);
				if(cell == null || position == null) {
					break;
				}
				cell.applyCellBounds(position);
			}
		}
	}
}
