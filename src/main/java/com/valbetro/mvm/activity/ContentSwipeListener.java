/*
 * Handles gestures on the left document list panel. When roomManager.isAllowed(16403) holds, a
 * left swipe snapshots the panel into the shadow image, plays the hide animation and deselects
 * panel 13; a single tap hides the menu panels.
 */
package com.valbetro.mvm.activity;

import app.logging.AppLogger;
import app.media.ImageUtils;

import com.valbetro.mvm.widget.RootGestureView;

/** SwipeListener for the content/document container. */
class ContentSwipeListener implements RootGestureView.SwipeListener {

    final ConfRoomUi parent;

    ContentSwipeListener(ConfRoomUi parent) {
        this.parent = parent;
    }

    @Override
    public void onSwipeLeft(float dx, float dy) {
        AppLogger.debugViewMessage(parent.leftDocListContainer, "SWIPE_LEFT");
        if (parent.activity.roomManager.isAllowed(16403)) {
            // The snapshot is set before the animation starts, so the shadow shows the panel's
            // current content.
            parent.leftLayoutShadow.setImageDrawable(
                    ImageUtils.captureViewDrawable(parent.leftDocListContainer));
            parent.leftLayoutShadow.startAnimation(parent.leftLayoutHideAnim);
            parent.deselectLeftPanel(13);
        }
    }

    @Override
    public void onSingleTap() {
        parent.activity.hideMenuPanels();
    }
}
