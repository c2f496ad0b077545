/*
 * Feeds the emoticon grid. Each cell shows one FileItem image loaded with Glide, taken by index
 * from a LongSparseArray the caller owns, and a click on a cell reports its adapter position to
 * the registered listener. ConfChatPanel registers onEmoticonClick and maps the position back to
 * an item with getEmoticon.
 */
package com.valbetro.mvm.activity.R2.chat;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valbetro.mvm.activity.R2.FileItem;

import kr.bodanote.R;

public class EmoticonAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        /**
         * Held by reference, so changes made elsewhere appear after a notify call. Positions are
         * indexes in the array's ascending key order, not keys.
         */
        private LongSparseArray<FileItem> emoticons;

        EmoticonAdapter(Context context, LongSparseArray<FileItem> emoticons) {
            this.inflater = LayoutInflater.from(context);
            this.emoticons = emoticons;
        }

        // inflates the cell layout from xml when needed
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(
                    R.layout.a300_conf_layer_left_chatting_item_emoticon,
                    parent, false);
            return new EmoticonViewHolder(view);
        }

        // binds the image to each cell
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			EmoticonViewHolder viewHolder = (EmoticonViewHolder) holder;
            FileItem emoticon = emoticons.valueAt(position);
            // A null entry clears the cell, so a recycled view does not keep another emoticon's
            // image.
            if (emoticon == null) {
                Glide.with(viewHolder.itemView.getContext())
                        .clear(viewHolder.emoticonImage);
            } else {
                Glide.with(viewHolder.itemView.getContext())
                        .load(emoticon.path)
                        .into(viewHolder.emoticonImage);
            }
        }

        // total number of cells
        @Override
        public int getItemCount() {
            return emoticons.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class EmoticonViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            ImageView emoticonImage;

            EmoticonViewHolder(View itemView) {
                super(itemView);
                emoticonImage = itemView.findViewById(R.id.emoticon_iv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition returns -1 (NO_POSITION) while the item is being removed or
                // re-laid out, and the listener receives that value as it is.
                if (listener != null) listener.onItemClick(view, getAdapterPosition());
            }
        }

        /**
         * Despite its name, order is an index, as in onBindViewHolder, not a sparse-array key.
         */
        FileItem getEmoticon(int order) {
            return emoticons.valueAt(order);
        }

        // allows clicks events to be caught
        private OnItemClickListener listener;

        void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }
