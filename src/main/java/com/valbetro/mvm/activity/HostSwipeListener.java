/*
 * Handles gestures on the left user list panel. When roomManager.isAllowed(16403) holds, a left
 * swipe snapshots the panel into the shadow image, plays the hide animation and deselects panel
 * 10; a single tap hides the menu panels.
 */
package com.valbetro.mvm.activity;

import app.logging.AppLogger;
import app.media.ImageUtils;

import com.valbetro.mvm.widget.RootGestureView;

/**
 * SwipeListener for the left user list container.
 */
class HostSwipeListener implements RootGestureView.SwipeListener {

    final ConfRoomUi parent;

    HostSwipeListener(ConfRoomUi parent) {
        this.parent = parent;
    }

    @Override
    public void onSwipeLeft(float dx, float dy) {
        AppLogger.debugViewMessage(parent.leftUserListContainer, "SWIPE_LEFT");
        if (parent.activity.roomManager.isAllowed(16403)) {
            // The snapshot is set before the animation starts, so the shadow shows the panel's
            // current content.
            parent.leftLayoutShadow.setImageDrawable(
                    ImageUtils.captureViewDrawable(parent.leftUserListContainer));
            parent.leftLayoutShadow.startAnimation(parent.leftLayoutHideAnim);
            parent.deselectLeftPanel(10);
        }
    }

    @Override
    public void onSingleTap() {
        parent.activity.hideMenuPanels();
    }
}
