/*
 * Watches scroll changes on the chat list and compares the last visible position with the
 * adapter's last position to decide when the bottom menu's chat badge can be hidden.
 */
package com.valbetro.mvm.activity.R2.chat;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Hides the unread-chat badge once the list is scrolled so that the last item is visible.
 */
class ChatScrollListener implements View.OnScrollChangeListener {
    final ConfChatPanel owner;

    ChatScrollListener(ConfChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Nothing to do when the badge is already hidden, or when the list has no layout manager
        // or adapter yet.
        if (owner.activity.ui.bottomMenu.chatBadge.getVisibility() != View.VISIBLE
                || (LinearLayoutManager) owner.chatRecyclerView.getLayoutManager() == null
                || owner.chatRecyclerView.getAdapter() == null) {
            return;
        }
        int lastVisibleItemPosition = ((LinearLayoutManager) owner.chatRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int lastItemPosition =  owner.chatRecyclerView.getAdapter().getItemCount() - 1;
        // With an empty adapter both values are -1, so the -1 check stops the badge from being
        // hidden.
        if (lastVisibleItemPosition != -1 && lastVisibleItemPosition == lastItemPosition) {
            owner.activity.ui.bottomMenu.chatBadge.setVisibility(View.GONE);
        }
    }
}
