/*
 * Supplies a grid of image choices for the image select dialog. Items sit in a SparseArray read by
 * position through valueAt, so grid order follows ascending keys. getView reuses views and caches
 * their child lookups and theme colors in a ViewHolder stored as the view's tag. It then shows
 * either a resource drawable with a text overlay or a page bitmap, depending on the item type, and
 * colors the card border by selection. Clicks go to the listener set by setOnItemClickListener.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class ImageSelectAdapter extends BaseAdapter {
    private Context context;
    private A300_ConfRoomActivity activity;
    private LayoutInflater inflater;
    private SparseArray<SelectItem> items;

    private OnItemClickListener listener;

    interface OnItemClickListener { void onItemClick(SelectItem item); }

    /**
     * Without a listener the click is dropped.
     */
    public void onItemClicked(SelectItem item, View v) {
        if (this.listener != null) {
            this.listener.onItemClick(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The old array is cleared before the new one is stored, so the caller's previous array is
     * emptied as well. Passing the array the adapter already holds leaves the adapter empty.
     */
    public void setItems(SparseArray<SelectItem> items) {
        this.items.clear();
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // position is an index into the array, not a key.
        return this.items.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.valueAt(position).type.ordinal();
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView textBlur;
        public TextView textOff;
        public CardView cardView;
    }

    /**
     * activity stays null for any other context, yet getView reads it for bitmaps and dimensions,
     * so the context must be that activity.
     */
    ImageSelectAdapter(Context context, SparseArray<SelectItem> items) {
        this.context = context;

        if (context instanceof A300_ConfRoomActivity) {
            this.activity = (A300_ConfRoomActivity) context;
        }

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectItem item = this.items.valueAt(position);

        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_dialog_select_image_list, parent, false);
        }

        // The holder and its theme colors are built only when the view has no holder yet; recycled
        // views keep theirs.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            ThemeManager theme = ThemeManager.getInstance();

            holder = new ViewHolder();
            ViewGroup cardView = (ViewGroup) view.findViewById(R.id.dialog_select_image_box);
            holder.image = (ImageView) view.findViewById(R.id.dialog_select_image_img);
            holder.textBlur = (TextView) view.findViewById(R.id.dialog_select_image_text_blur);
            holder.textOff = (TextView) view.findViewById(R.id.dialog_select_image_text_off);
            holder.cardView = (CardView) view.findViewById(R.id.dialog_select_image_box_cardview);

            // 선택이 되지 않은 항목의 이미지 배경 색 지정
            holder.image.setBackgroundColor(theme.getColor(ColorRole.FUNC_AVATAR_NOR_BACK_BORDER));
            // 배경화면 없음인 경우의 글자색 지정
            holder.textOff.setTextColor(theme.getColor(ColorRole.FUNC_AVATAR_TEXT));
            // 배경흐리게인 경우 백그라운드 및 글자색 지정
            GradientDrawable textBlurBackground= (GradientDrawable) holder.textBlur.getBackground();
            textBlurBackground.setColor(theme.getColor(ColorRole.FUNC_BLUR_TEXT_BACKGROUND));
            holder.textBlur.setTextColor(theme.getColor(ColorRole.FUNC_AVATAR_TEXT));

            view.setTag(holder);
        }

        // The listener is rebound on every call, so a reused view reports the item now at this
        // position.
        view.setOnClickListener(v -> {
            onItemClicked(item, v);
        });

        // Both overlays are hidden first because a recycled view may still show one from its
        // previous item.
        holder.textBlur.setVisibility(View.GONE);
        holder.textOff.setVisibility(View.GONE);
        switch (item.type) {
        // NONE and ADD show the named drawable with the label on the plain overlay.
        case NONE:
        case ADD: {
            holder.image.setImageDrawable(ThemeManager.getDrawableByName(item.resourceKey));
            holder.textOff.setVisibility(View.VISIBLE);
            holder.textOff.setText(item.label);
            break;
        }
        // HIDE_BACKGROUND shows the named drawable with the label on the blur overlay.
        case HIDE_BACKGROUND: {
            holder.image.setImageDrawable(ThemeManager.getDrawableByName(item.resourceKey));
            holder.textBlur.setVisibility(View.VISIBLE);
            holder.textBlur.setText(item.label);
            break;
        }
        // The image types show the page manager's bitmap for item.id and no label.
        case IMAGE:
        case CUSTOM_IMAGE: {
            holder.image.setImageBitmap(this.activity.pageManager.getImage(item.id));
            break;
        }
        }

        ThemeManager theme = ThemeManager.getInstance();

        int borderPadding = this.activity.getResources().getDimensionPixelSize(R.dimen.func_avatar_item_border_padding);

        // The card background acts as the border: the selection color for a selected item, the
        // normal color otherwise.
        if (item.selected) {
            holder.cardView.setCardBackgroundColor(theme.getColor(ColorRole.FUNC_AVATAR_SEL_BACK_BORDER));
        } else {
            holder.cardView.setCardBackgroundColor(theme.getColor(ColorRole.FUNC_AVATAR_NOR_BACK_BORDER));
        }
        return view;
    }
}
