/*
 * Turns touch gestures on the drawing board into actions. Taps go to the board view's onSingleTap
 * at board coordinates. Horizontal flings page through boards, but only while the board is in mode
 * 12000. For such a fling, the scroller's matrix shows whether the page is fully visible or
 * scrolled to its edge, and then solvingHelper (layoutMode 7) or userGroupManager (otherwise)
 * moves one page. setScroller must be called before such a fling.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.ui.theme.Logger;
import app.media.ShmvUtil;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

public class BoardGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ShareDrawBoardView boardView;
	private ImageZoomScroller scroller;

	/**
	 * Pixel thresholds, converted once from 50 dp and 100 dp; a fling must travel farther and move
	 * faster than these along x.
	 */
	private float minSwipeDistance;
	private float minSwipeSpeed;

	public BoardGestureListener(ShareDrawBoardView v) {
		this.boardView = v;
		minSwipeDistance = ShmvUtil.dpToPx(50);
		minSwipeSpeed = ShmvUtil.dpToPx(100);
	}

	public void setScroller(ImageZoomScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boardView.onSingleTap(boardView.getTouchX(e), boardView.getTouchY(e));
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// reverseDiffX is -diffX, so each branch tests a positive distance, and both need more
		// horizontal than vertical travel.
		float diffX = e2.getX() - e1.getX();
		float reverseDiffX= e1.getX() - e2.getX();
		float diffY = e2.getY() - e1.getY();

		// Without an activity or a board size there is nothing to compare the page width against,
		// so the fling is not consumed.
		A300_ConfRoomActivity activity = (A300_ConfRoomActivity) boardView.context;
		if (activity==null) return false;
		if (activity.getBoardSize()==null) return false;

		if (Math.abs(diffX) > Math.abs(diffY) && (diffX > minSwipeDistance )&& (Math.abs(velocityX) > minSwipeSpeed)) {
			Logger.d("SHMV", "DrawBoardGesture swipe Left -> Right");
			// 12000: mirroring mode
			if (boardView.getMode() == 12000) {
				float matrix [] = new float[9];
				scroller.getMatrix().getValues(matrix);
				// Page width on screen: board width 1000 at scale 0.8 gives 800, which is under a
				// board size of 1080, so the whole page shows and the swipe turns the page at
				// once.
				float containerW = (boardView.getBoardWidth() * matrix[Matrix.MSCALE_X]);
				if (activity.getBoardSize().x > containerW) {
					Logger.d("SHMV", "DrawBoardGesture goPrePage : scaled");
					if(7==activity.layoutMode){
						activity.solvingHelper.goToPreviousPage();
					}else{
						activity.userGroupManager.gotoPreviousBoard();
					}

				} else {
					// A wider page goes back only when its left edge is in view, meaning a
					// translation within 2 px of 0.
					if(Math.abs(matrix[Matrix.MTRANS_X]) <= 2) {
						Logger.d("SHMV", "DrawBoardGesture goPrePage : matrix moved" + " x-axis");
						if(7==activity.layoutMode){
							activity.solvingHelper.goToPreviousPage();
						}else{
							activity.userGroupManager.gotoPreviousBoard();
						}

					} else {
						Logger.d("SHMV", "DrawBoardGesture goPrePage : nothing");
					}
				}
				// Consumed in mode 12000 even when no page change happened.
				return true;
			}
		} else if(Math.abs(reverseDiffX) > Math.abs(diffY) && (reverseDiffX > minSwipeDistance) && (Math.abs(velocityX) > minSwipeSpeed)) {
			Logger.d("SHMV", "DrawBoardGesture swipe Right -> Left");
			if (boardView.getMode() == 12000) {
				float matrix [] = new float[9];
				scroller.getMatrix().getValues(matrix);
				float containerW = (boardView.getBoardWidth() * matrix[Matrix.MSCALE_X]);
				if (activity.getBoardSize().x > containerW ) {
					Logger.d("SHMV", "DrawBoardGesture goNextPage : scaled");
					if(7==activity.layoutMode){
						activity.solvingHelper.goToNextPage();
					}else{
						activity.userGroupManager.gotoNextBoard();
					}

				} else if((containerW- Math.abs(matrix[Matrix.MTRANS_X])) <= activity.getBoardSize().x) {
					Logger.d("SHMV", "DrawBoardGesture goNextPage : matrix moved x-axis");
					if(7==activity.layoutMode){
						activity.solvingHelper.goToNextPage();
					}else{
						activity.userGroupManager.gotoNextBoard();
					}
				} else {
					Logger.d("SHMV", "DrawBoardGesture goNextPage : nothing");
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boardView.onSingleTap(boardView.getTouchX(e), boardView.getTouchY(e));
		return super.onSingleTapUp(e);
	}
}
