/*
 * Handles gestures on the left chat panel. When roomManager.isAllowed(16403) holds, a left swipe
 * snapshots the panel into the shadow image, plays the hide animation and deselects panel 11; a
 * single tap hides the menu panels.
 */
package com.valbetro.mvm.activity;

import app.logging.AppLogger;
import app.media.ImageUtils;

import com.valbetro.mvm.widget.RootGestureView;

/** SwipeListener for the conf chat container. */
class ConfSwipeListener implements RootGestureView.SwipeListener {

    final ConfRoomUi parent;

    ConfSwipeListener(ConfRoomUi parent) {
        this.parent = parent;
    }

    @Override
    public void onSwipeLeft(float dx, float dy) {
        AppLogger.debugViewMessage(parent.leftChatContainer, "SWIPE_LEFT");
        if (parent.activity.roomManager.isAllowed(16403)) {
            if (parent.activity.isOverlayShowing() == true) {
                // close the overlay first, then hide the panel shortly after
                parent.activity.popupManager.hideEmoticonAndKeyboard(parent.activity);
                // The 100 ms delay makes the snapshot and animation run after the emoticon panel
                // and keyboard have been asked to close.
                parent.leftLayoutShadow.postDelayed(() -> {
                    parent.leftLayoutShadow.setImageDrawable(
                            ImageUtils.captureViewDrawable(parent.leftChatContainer));
                    parent.leftLayoutShadow.startAnimation(parent.leftLayoutHideAnim);
                    parent.deselectLeftPanel(11);
                }, 100);
            } else {
                // The snapshot goes onto the shadow before the animation starts, so the animation
                // runs on the panel's current image.
                parent.leftLayoutShadow.setImageDrawable(
                        ImageUtils.captureViewDrawable(parent.leftChatContainer));
                parent.leftLayoutShadow.startAnimation(parent.leftLayoutHideAnim);
                parent.deselectLeftPanel(11);
            }
        }
    }

    @Override
    public void onSingleTap() {
        parent.activity.hideMenuPanels();
    }
}
