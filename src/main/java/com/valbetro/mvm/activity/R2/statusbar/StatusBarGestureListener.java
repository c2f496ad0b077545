/*
 * Handles touches on one seat of a video grid, identified by its channel index. onTouch counts
 * touches that are down in the grid's shared focusIndex and may start dragging the seat's user. It
 * then passes every event to a GestureDetector, which calls the double-tap, fling, long-press and
 * single-tap handlers. A double tap toggles the remote grid's single-video mode. A leftward fling
 * hides the left panel, and a long press opens the seat context menu.
 */
package com.valbetro.mvm.activity.R2.statusbar;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ui.theme.Logger;
import app.room.members.ParticipantMap;
import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;
import app.media.ImageUtils;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class StatusBarGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
	private A300_ConfRoomActivity activity;
	private VideoGrid statusBar;
	private GestureDetector detector;
	private int channel;
	private float downX = 0;
	private float downY = 0;

	public StatusBarGestureListener(A300_ConfRoomActivity act, VideoGrid statusBar, int track)
	{
		this.activity = act;
		this.statusBar = statusBar;
		channel = track;
		
		detector = new GestureDetector(activity, this);
	}

	/**
	 * Returns null when the grid has no entry for this channel, so every caller must handle an
	 * empty seat.
	 */
	private ConfUser getCurrentChannel()
	{
		if(statusBar.users.get(channel) == null)
		{
			return null;
		}
		
		return statusBar.users.get(channel).getUser();
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		activity.hideMenuPanels();

		ConfUser user = getCurrentChannel();

		// Empty seats and the user's own seat are ignored, but returning true still consumes the
		// double tap.
		if(user == null || user.isMyInfo())
		{
			return true;
		}

		if(activity.settings.status.oneVideoAllowed == false)
		{
			return true;
		}

		if(activity.roomManager.hasAuthority(16402) == false)
		{
			return true;
		}

		// The toggle works only in layout mode 0: one double tap enlarges this user, and the next
		// returns to the grid, whichever seat is tapped.
		if(activity.layoutMode == 0)
		{
			VideoGrid grid = activity.ui.remoteVideoView;
			if(grid.singleMode)
			{
				grid.stopOneVideo(true);
			}
			else
			{
				grid.startOneVideo(user, true);
			}
		}
		
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
	    if(e1 == null || e2 == null)
        {
            return false;
        }

		// Swipes are handled only outside layout mode 0, the opposite of the double-tap rule.
		if(activity.layoutMode == 0)
		{
			return false;
		}

		float SWIPE_THRESHOLD = 50;
		float SWIPE_VELOCITY_THRESHOLD = 100;
		float diffX = e2.getX() - e1.getX();
		float diffY = e2.getY() - e1.getY();
		// For example, diffX -80, velocityX -300 and velocityY 40 pass all three tests. Rightward
		// swipes match here too, but they fall through and return false.
		if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
		{
			if (diffX < 0){
				//왼쪽 스와이프
				Logger.d("SHMV", "StatusBarLayer onSwipeLeft : "+e2.getX()+" , "+e2.getY());
				// The shadow view gets a snapshot of the container before the hide animation
				// starts, so the animation plays over that picture.
				activity.ui.leftLayoutShadow.setImageDrawable(ImageUtils.captureViewDrawable(activity.ui.leftVideoContainer));
				activity.ui.leftLayoutShadow.startAnimation(activity.ui.leftLayoutHideAnim);
				activity.ui.deselectLeftPanel(12);
				return true;
			}

		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
		activity.logDebug("statusbar longPress channel : " + channel);

		final ConfUser user = getCurrentChannel();

		if(activity.isExclusiveMode())
		{
			return;
		}

		int max = activity.videoLayoutManager.channelCount;
		// Seats at or beyond the layout's channel count and special ids get no menu.
		if (channel >= max)
		{
			return;
		}

		if(ParticipantMap.isSpecialId(channel))
		{
			return;
		}

		// The left panel is hidden even when the authority check below fails and no menu opens.
		activity.ui.setLeftPanelVisible(false);
		
		if(activity.roomManager.hasAuthority(16399))
		{
			activity.ui.seatContextMenu.active = true;
			activity.ui.seatContextMenu.selectedSeat = channel;
			activity.ui.seatContextMenu.showForSingle(user);
			activity.ui.seatContextMenu.show();
		}
		
		super.onLongPress(event);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		activity.isDragging = false;
		activity.hideMenuPanels();

		return super.onSingleTapUp(e);
	}

	@Override public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();

		switch (action)
		{
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.logDebug("StatusBar touch ACTION_CANCEL, ACTION_UP");
				// Each down adds one and each up or cancel removes one, so focusIndex counts
				// touches in progress on this grid.
				statusBar.focusIndex--;
				break;

			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				statusBar.focusIndex++;
				activity.logDebug("StatusBar touch ACTION_DOWN");
				break;

			case MotionEvent.ACTION_MOVE:

				float curX = event.getX();
				float curY = event.getY();
				int moveX = Math.abs((int)(downX-curX));
				int moveY = Math.abs((int)(downY-curY));
				int limit = (int) activity.getResources().getDimension(R.dimen.statusbar_drag_min_distance);

				// The move is ignored only while both axes stay under the drag distance; one axis
				// past it is enough to reach the checks below.
				if(moveX < limit && moveY < limit)
				{
					break;
				}

				final ConfUser user = getCurrentChannel();

				if(user == null)
				{
					break;
				}

				if(activity.ui.seatContextMenu.popup.isShowing())
				{
					break;
				}

				if(activity.settings.boardSettings.fixedLayout)
				{
					break;
				}

				if(activity.settings.status.singleScreen)
				{
					break;
				}

				// 단일 모드일 때는 드래그가 되지 않게 한다
				if(activity.ui.remoteVideoView.singleMode)
				{
					break;
				}

				ConfStatus myRole = activity.roomManager.getGroup(activity.getMyUserLevel()).findByName(activity.getMyUser().getUserId());
				if(myRole != null && myRole.isAudience())
				{
					break;
				}

				if(activity.layoutMode != 0)
				{
					break;
				}

				if(activity.roomManager.hasAuthority(16384) == false)
				{
					break;
				}

				if(activity.isDragging)
				{
					break;
				}

				// The focusIndex check runs later, on the handler; a value above 1 means another
				// touch is still down, so no drag starts.
				activity.callbackHandler.post(() -> {
					// 다른 터치가 진행 중이면 드래그를 시작하지 않는다
					int focusIndex = statusBar.focusIndex;
					if(focusIndex > 1){
						return;
					}

					activity.dragUser = user;
					activity.ui.setLeftPanelVisible(false);

					activity.startUserDrag(user);
				});

				break;
		}

		// Every event also reaches the detector, so taps, long presses and flings still fire.
		// Returning true keeps later events of the gesture coming to this listener.
		detector.onTouchEvent(event);

		return true;
	}
}
