package com.valbetro.mvm.activity.R2.chat;

import android.graphics.Bitmap;

import c.d.b.callback.BitmapCallback;

/**
 * Puts a loaded bitmap into the emoticon image of the holder that was bound when the load started.
 */
public final class EmoticonBitmapTarget implements BitmapCallback {

    public final ChatAdapter.MessageViewHolder holder;

    @Override
    public final void accept(Bitmap bitmap) {
        holder.emoticonImage.setImageBitmap(bitmap);
    }

    /**
     * Keeps the holder itself, so if the view is recycled before the load finishes, the bitmap
     * lands on whatever message the holder shows by then.
     */
    public EmoticonBitmapTarget(ChatAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }
}
