package com.valbetro.mvm.activity.R2.chat;

import android.graphics.Bitmap;

import c.d.b.callback.BitmapCallback;

/**
 * Puts a loaded bitmap into the emoticon image of the holder that was bound when the load started.
 */
public final class EmoticonBitmapTarget implements BitmapCallback {

    public final ChatAdapter.MessageViewHolder holder;
    public final ChatMessage chatMessage;

    @Override
    public final void accept(Bitmap bitmap) {
        if (holder.message.getTag() == chatMessage) {
            holder.emoticonImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Keeps the holder and its message, so if the view is recycled for another message before the
     * load finishes, the bitmap is not shown.
     */
    public EmoticonBitmapTarget(ChatAdapter.MessageViewHolder holder, ChatMessage chatMessage) {
        this.holder = holder;
        this.chatMessage = chatMessage;
    }
}
