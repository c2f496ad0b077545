/*
 * Feeds a RecyclerView from the shared messages list, drawing each message as a system notice, as
 * one of the current user's bubbles or as another person's bubble, as chosen by getItemViewType.
 * onCreateViewHolder inflates the matching layout, caches its views in a holder and sets the theme
 * colors that do not depend on the message. onBindViewHolder then fills in the text, visibility
 * and per-message colors, runs search highlighting, and swaps the text for an emoticon image when
 * the message names one. The bound ChatMessage is stored as the message view's tag. The
 * copy/banish dialog and the async emoticon callbacks read that tag back to find the message, or
 * to check that the view still shows it.
 */
package com.valbetro.mvm.activity.R2.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ShmvUtil;
import app.media.ImageUtils;
import c.d.b.callback.Action;
import app.dialog.SelectListDialog;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;

import java.util.LinkedList;
import java.util.List;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of the settings, search text, file list, room permissions and current user that are
     * read while binding and in the dialog.
     */
    private A300_ConfRoomActivity activity;
    /**
     * Backing list for every position: the item count, the view type and binding all index into
     * it, so any change to it needs the matching RecyclerView notify call.
     */
    public List<ChatMessage> messages;

    public ChatAdapter(A300_ConfRoomActivity activity, List<ChatMessage> list) {
        this.activity = activity;
        this.messages = list;
    }

    /**
     * Holder for view type 0; its fields are filled in onCreateViewHolder, not in the constructor.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView noticeTime;
        public TextView noticeMessage;

        public NoticeViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Holder shared by view types 1 and 2; both layouts supply a name, a time, a message, an
     * emoticon container and an emoticon_iv image.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView message;
        /**
         * Spans added by highlightSearchTerm are kept here so they can be taken off the text once
         * the search term stops matching.
         */
        public LinkedList<ForegroundColorSpan> foregroundSpans = new LinkedList<>();
        public LinkedList<BackgroundColorSpan> backgroundSpans = new LinkedList<>();
        public ViewGroup emoticonContainer;
        public ImageView emoticonImage;
        public MessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only colors that stay the same for every message are set here; colors that depend on the
        // message are set each time in onBindViewHolder.
        ThemeManager themeManager = ThemeManager.getInstance();
        if (viewType == 0) { // 알림 메세지
            View noticeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a300_conf_layer_left_chatting_item_notice, parent, false);
            viewHolder = new NoticeViewHolder(noticeView);
            ((NoticeViewHolder) viewHolder).noticeTime = noticeView.findViewById(R.id.chat_item_notice_time);
            ((NoticeViewHolder) viewHolder).noticeTime.setTextColor(themeManager.getColor(ColorRole.FUNC_CHAT_TIME_TEXT));
            ((NoticeViewHolder) viewHolder).noticeMessage = noticeView.findViewById(R.id.chat_item_notice_msg);
            ((NoticeViewHolder) viewHolder).noticeMessage.setBackgroundColor(themeManager.getColor(ColorRole.FUNC_CHAT_NOTICE_BACK));
            ((NoticeViewHolder) viewHolder).noticeMessage.setTextColor(themeManager.getColor(ColorRole.FUNC_CHAT_NOTICE_TEXT));
        } else if (viewType == 1) { // 자신의 메세지
            // No name color is set for this layout, because binding always hides the name on the
            // user's own messages.
            View meView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.a300_conf_layer_left_chatting_item_me, parent, false);
            viewHolder = new MessageViewHolder(meView);
            ((MessageViewHolder) viewHolder).name = meView.findViewById(R.id.chat_item_me_name);
            ((MessageViewHolder) viewHolder).time = meView.findViewById(R.id.chat_item_me_time);
            ((MessageViewHolder) viewHolder).time.setTextColor(themeManager.getColor(ColorRole.FUNC_CHAT_TIME_TEXT));
            ((MessageViewHolder) viewHolder).message = meView.findViewById(R.id.chat_item_me_msg);
            ((MessageViewHolder) viewHolder).emoticonContainer = meView.findViewById(R.id.chat_item_me_emoticon);
            ((MessageViewHolder) viewHolder).emoticonImage = meView.findViewById(R.id.emoticon_iv);
        } else { // 다른사람의 메세지
            // Other people's names get their own theme color; the bubble tint and text color are
            // picked per message when it is bound.
            View youView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a300_conf_layer_left_chatting_item_you, parent, false);
            viewHolder = new MessageViewHolder(youView);
            ((MessageViewHolder) viewHolder).name = youView.findViewById(R.id.chat_item_you_name);
            ((MessageViewHolder) viewHolder).name.setTextColor(themeManager.getColor(ColorRole.FUNC_CHAT_BUBBLE_THE_OTHERS_NAME));
            ((MessageViewHolder) viewHolder).time = youView.findViewById(R.id.chat_item_you_time);
            ((MessageViewHolder) viewHolder).time.setTextColor(themeManager.getColor(ColorRole.FUNC_CHAT_TIME_TEXT));
            ((MessageViewHolder) viewHolder).message = youView.findViewById(R.id.chat_item_you_msg);
            ((MessageViewHolder) viewHolder).emoticonContainer = youView.findViewById(R.id.chat_item_you_emoticon);
            ((MessageViewHolder) viewHolder).emoticonImage = youView.findViewById(R.id.emoticon_iv);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage chatMessage = messages.get(position);
        // The type is worked out again from the message and matches the type used to create this
        // holder, so the casts below hold.
        int viewType = getItemViewType(position);

        if (viewType == 0) {   // 알림 메세지
            ((NoticeViewHolder) holder).noticeTime.setText(chatMessage.time);
            ((NoticeViewHolder) holder).noticeMessage.setText(chatMessage.text);
        } else if (viewType == 1) {    // 자신의 메세지
            ((MessageViewHolder) holder).name.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the space that the time takes up in the layout.
            if (chatMessage.showTime) {
                ((MessageViewHolder) holder).time.setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).time.setText(chatMessage.time);
            } else {
                ((MessageViewHolder) holder).time.setVisibility(View.INVISIBLE);
            }

            ThemeManager themeManager = ThemeManager.getInstance();
            // The background drawable is tinted again on every bind, using the own-bubble color
            // from the current theme.
            Drawable msgLayoutBg = ((MessageViewHolder) holder).message.getBackground();
            msgLayoutBg.setTintList(ColorStateList.valueOf(themeManager.getColor(ColorRole.FUNC_CHAT_BUBBLE_ME)));
            ((MessageViewHolder) holder).message.setBackground(msgLayoutBg);

            // With no message color, color pack 4 gets black text and every other pack white;
            // otherwise the color string is parsed, and Color.parseColor throws
            // IllegalArgumentException for a string it cannot read.
            if (StringUtils.isEmpty(chatMessage.color)) {
                if (ThemeManager.getInstance().colorPack == 4) {
                    ((MessageViewHolder) holder).message.setTextColor(Color.BLACK);
                } else {
                    ((MessageViewHolder) holder).message.setTextColor(Color.WHITE);
                }
            } else {
                ((MessageViewHolder) holder).message.setTextColor(Color.parseColor(chatMessage.color));
            }

            ((MessageViewHolder) holder).message.setText(chatMessage.text);
            // Must run after setText, because it reads the text just set and adds spans to it.
            highlightSearchTerm((MessageViewHolder) holder);
            ((MessageViewHolder) holder).message.setTag(chatMessage);
            ((MessageViewHolder) holder).message.setOnClickListener(view -> showActionDialog(((MessageViewHolder) holder).message, false));
            // The tag set just above is what the emoticon callbacks compare against, so it has to
            // be in place before any load starts.
            bindEmoticon(((MessageViewHolder) holder), chatMessage);
        } else {   // 다른사람의 메세지
            // The name shows only when showUserName is set; GONE removes the space it takes.
            if (chatMessage.showUserName) {
                ((MessageViewHolder) holder).name.setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).name.setText(chatMessage.userName);
            } else {
                ((MessageViewHolder) holder).name.setVisibility(View.GONE);
            }

            if (chatMessage.showTime) {
                ((MessageViewHolder) holder).time.setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).time.setText(chatMessage.time);
            } else {
                ((MessageViewHolder) holder).time.setVisibility(View.INVISIBLE);
            }

            ThemeManager themeManager = ThemeManager.getInstance();
            int fontStyle;
            // Text is black by default, a message color string overrides that, and when the option
            // below is on a presider's theme text color overrides both.
            if (StringUtils.isEmpty(chatMessage.color)) {
                fontStyle = Color.BLACK;
            } else {
                fontStyle = Color.parseColor(chatMessage.color);
            }

            // When presider coloring is off, this block is skipped and the background tint and
            // padding are not touched here.
            if (activity.settings.options.presiderColorOn) {
                if (chatMessage.isPresider) {
                    Drawable chat_bg_to = ((MessageViewHolder) holder).message.getBackground();
                    chat_bg_to.setTintList(ColorStateList.valueOf(themeManager.getColor(ColorRole.FUNC_CHAT_BUBBLE_PRESIDER)));
                    fontStyle = themeManager.getColor(ColorRole.FUNC_CHAT_BUBBLE_PRESIDER_TEXT);
                } else {
                    Drawable chat_bg_thers = ((MessageViewHolder) holder).message.getBackground();
                    chat_bg_thers.setTintList(ColorStateList.valueOf(themeManager.getColor(ColorRole.FUNC_CHAT_BUBBLE_THE_OTHERS)));
                }

                // Sets the same drawable, now tinted, back on the view and applies fixed padding
                // of 14dp left, 4dp top and bottom, and 8dp right.
                Drawable chat_bg_iseme = ((MessageViewHolder) holder).message.getBackground();
                ((MessageViewHolder) holder).message.setBackground(chat_bg_iseme);
                ((MessageViewHolder) holder).message.setPadding(ShmvUtil.dpToPx(14), ShmvUtil.dpToPx(4), ShmvUtil.dpToPx(8), ShmvUtil.dpToPx(4));
            }

            ((MessageViewHolder) holder).message.setTextColor(fontStyle);
            ((MessageViewHolder) holder).message.setText(chatMessage.text);
            // Same order as for the user's own messages: highlighting reads the text set just
            // above.
            highlightSearchTerm((MessageViewHolder) holder);
            ((MessageViewHolder) holder).message.setTag(chatMessage);
            ((MessageViewHolder) holder).message.setOnClickListener(view -> showActionDialog(((MessageViewHolder) holder).message, true));
            bindEmoticon(((MessageViewHolder) holder), chatMessage);
        }
    }

    /**
     * Any text that holds both "((" and "))" anywhere counts as an emoticon. In that case the
     * bubble is hidden and every marker is stripped to get a file title, e.g. "((smile))" becomes
     * "smile" and "a((b))c" becomes "abc". An image load then starts for each file whose title
     * equals the result.
     */
    private void bindEmoticon(ChatAdapter.MessageViewHolder holder, ChatMessage chatMessage) {
        //이모티콘 표현
        boolean isEmoticon = chatMessage.text != null
                && chatMessage.text.contains("((")
                && chatMessage.text.contains("))");

        if (isEmoticon) {
            holder.message.setVisibility(View.GONE);
            holder.emoticonContainer.setVisibility(View.VISIBLE);
            // Clears any image left over from the holder's last message, so that image does not
            // show while the new one loads or when no file matches.
            holder.emoticonImage.setImageDrawable(null);
            String trimmedTitle = StringUtils.isEmpty(chatMessage.text) ? "" : chatMessage.text.replace("((", "").replace("))", "");

            // Every file is checked, and each title match starts its own load; with no match the
            // image stays empty.
            for (int i = 0; i < activity.pageManager.allFiles.size(); i++) {
                FileItem fileItem = activity.pageManager.allFiles.valueAt(i);

                if (fileItem.title.equals(trimmedTitle)) {
                    // Clears the image only while the view still shows this message, so a view
                    // that was recycled meanwhile is left alone.
                    Action onFailure = () -> {
                        if (holder.message.getTag() == chatMessage) {
                            holder.emoticonImage.setImageDrawable(null);
                        }
                    };

                    // ImageUtils를 사용하여 비트맵 비동기 로드 시도
                    ImageUtils.loadBitmapAsync(
                            activity,
                            fileItem.path,
                            new EmoticonBitmapTarget(holder, chatMessage),
                            onFailure
                    );
                }
            }
        } else {
            // For plain text, brings back the message view that an earlier emoticon bind may have
            // hidden.
            holder.message.setVisibility(View.VISIBLE);
            holder.emoticonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for system messages, 1 when the sender's userIndex equals the current user's,
        // and 2 otherwise; with no current user, every non-system message is type 2.
        ChatMessage ml = messages.get(position);
        if (ml.isSystem) {
            return 0;
        } else if (activity.getMyUser() != null && ml.userIndex == activity.getMyUser().getUserIndex()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Marks every case-insensitive match of the activity's search text with white-on-black spans.
     * When nothing matches, including when the search text is null, it removes the spans recorded
     * in the holder instead. Example: for the text "Hello hello" and the search "LO", the
     * lowercase copy gives matches at 3–5 and 9–11, and the next search from 11 returns -1, which
     * ends the loop.
     */
    private void highlightSearchTerm(MessageViewHolder viewHolder) {
        // The cast needs the message view to hold its text as a Spannable.
        Spannable spannedText = (Spannable)viewHolder.message.getText();
        String originalText = viewHolder.message.getText().toString();
        String searchTerm = activity.popupManager.searchText;

        originalText = originalText.toLowerCase();
        String lowercaseSearchTerm = StringUtils.lowerCase(searchTerm);

        if (StringUtils.contains(originalText, lowercaseSearchTerm)) {
            int startIndex = StringUtils.indexOf(originalText, lowercaseSearchTerm);
            int endIndex = startIndex + searchTerm.length();

            do {
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
                BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.BLACK);
                spannedText.setSpan(foregroundSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannedText.setSpan(backgroundSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.foregroundSpans.add(foregroundSpan);
                viewHolder.backgroundSpans.add(backgroundSpan);

                // Searching starts again at the end of the last match, so matches never overlap.
                startIndex = StringUtils.indexOf(originalText, lowercaseSearchTerm, endIndex);
                endIndex = startIndex + searchTerm.length();
            } while (startIndex != -1);
        } else {
            // Pops each recorded span so the lists are empty before the next search adds new ones.
            while (viewHolder.foregroundSpans.size() > 0) {
                spannedText.removeSpan(viewHolder.foregroundSpans.pop());
            }
            while (viewHolder.backgroundSpans.size() > 0) {
                spannedText.removeSpan(viewHolder.backgroundSpans.pop());
            }
        }
    }

    /**
     * Always offers Copy. Banish is added only when banish is true (other people's messages), the
     * current user exists, the room grants the permission checked below, and the activity is not
     * in exclusive mode.
     */
    private void showActionDialog(TextView v, boolean banish) {
        LinkedList<SelectListDialog.SelectListItem> itemsList = new LinkedList<>();
        itemsList.add(new SelectListDialog.SelectListItem(0, activity.getString(R.string.LANG_COPY)));

        if (banish) {
            if (activity.getMyUser() != null
                    && activity.roomManager.hasPermission(16388)
                    && !activity.isExclusiveMode()
            ) {
                itemsList.add(new SelectListDialog.SelectListItem(1, activity.getString(R.string.LANG_BANISH)));
            }
        }
        try {
            final SelectListDialog selectListDialog = new SelectListDialog(activity);

            // Copy is always first and Banish second, so the values 0 and 1 here match both the
            // item ids and their order in the list.
            selectListDialog.setOnItemClickListener((position) -> {
                if (position == 0) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the view's text as plain text under the label "copied chat".
                    ClipData clip = ClipData.newPlainText("copied chat", v.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    ShmvUtil.showToast(activity.getString(R.string.LANG_COPIED_CLIPBOARD));
                } else if (position == 1) {
                    // The sender comes from the tag set in onBindViewHolder.
                    ChatMessage msgLog = (ChatMessage) v.getTag();
                    if (msgLog == null) return;

                    String message = activity.getString(R.string.LANG_MSG_WILL_BANISH, msgLog.userName);
                    // Asks for confirmation with the sender's name; the banish request for the
                    // sender's userIndex is sent only from the first listener.
                    activity.showDialog(message, d->
                            activity.mvLib.sendConfBanish(msgLog.userIndex)
                    , app.media.NoOpDialogListener.INSTANCE);
                }
                // The dialog closes after the copy action and after the banish prompt is shown.
                selectListDialog.dismiss();
            });
            selectListDialog.showItems(itemsList);
        } catch (NullPointerException e) {
            // A NullPointerException while building or showing the dialog is logged rather than
            // allowed to crash the screen.
            activity.logException("showActionDialog NPE", e);
        }
    }

}
