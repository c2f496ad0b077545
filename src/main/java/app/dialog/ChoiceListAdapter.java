/*
 * Feeds the RecyclerView of a select-list dialog. Each item's layout resource is its view type, so
 * rows with different layouts are inflated and recycled separately. Binding fills an optional
 * icon, a label and a check mark for enabled items; the label is centered plain text or, in
 * multiline mode, a bold first line over a smaller grey rest. Row clicks go to the dialog's
 * notifyItemClick with the item's type.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ShmvUtil;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import java.util.List;

import kr.bodanote.R;

public class ChoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean multiline = false;
    public int disabledColor = Color.GRAY;
    private List<SelectListDialog.SelectListItem> items;
    private Callback callback;
    public int mode;

    /**
     * One builder is reused for every bind and cleared before each use.
     */
    private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

    ChoiceListAdapter(Context context, List<SelectListDialog.SelectListItem> items, Callback callback) {
        this.items = items;
        this.callback = callback;
    }

    /**
     * callback must be a SelectListDialog; any other Callback fails this cast with a
     * ClassCastException on the first click.
     */
    private void onItemPicked(SelectListDialog.SelectListItem item) {
        ((SelectListDialog) callback).notifyItemClick(item.getType());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, which onCreateViewHolder inflates
        // directly.
        return this.items.get(position).getLayoutRes();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public ImageView checkIcon;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ChoiceListAdapter.ViewHolder holder = new ChoiceListAdapter.ViewHolder(v);
        holder.icon = (ImageView) v.findViewById(R.id.dialog_select_list_image);
        holder.label = (TextView) v.findViewById(R.id.dialog_select_list_text);
        holder.checkIcon = (ImageView) v.findViewById(R.id.dialog_select_list_checked);
        // The check mark's tint is applied once per holder, when the holder is created.
        holder.checkIcon.setColorFilter(ThemeManager.getInstance().getColor(ColorRole.FUNC_SETTING_TOGGLE_BTN_SEL_BACK));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectListDialog.SelectListItem item = items.get(position);
        // The listener is rebound on every bind, so a recycled row reports the item now at its
        // position.
        holder.itemView.setOnClickListener((v) -> {
            onItemPicked(item);
        });
        ChoiceListAdapter.ViewHolder cHolder = (ChoiceListAdapter.ViewHolder) holder;
        // A non-zero style is an image resource id; 0 means no icon.
        if (item.getStyle() != 0) {
            cHolder.icon.setVisibility(View.VISIBLE);
            cHolder.icon.setImageResource(item.getStyle());
        } else {
            cHolder.icon.setVisibility(View.GONE);
        }

        if (!multiline) {
            cHolder.label.setGravity(Gravity.CENTER);
            cHolder.label.setText(item.getText());
        } else {
            cHolder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            String fullText = item.getText();
            // Text before the first newline is bolded, and the text after it is drawn in
            // disabledColor at 12dp. For "Camera\nFront" the spans cover 0 to 6 and 7 to the end.
            // With no newline, or a newline at index 0, the text stays plain.
            int descOffset = fullText.indexOf("\n");

            spanBuilder.clear();
            spanBuilder.append(fullText);

            if (descOffset > 0) {
                spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, descOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(this.disabledColor), descOffset + 1,
                    spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new AbsoluteSizeSpan(ShmvUtil.dpToPx(12)), descOffset + 1,
                    spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            cHolder.label.setText("");
            cHolder.label.append(spanBuilder);
        }

        // isEnabled drives the check mark: shown when true, removed from the layout when false.
        if (item.isEnabled()) {
            cHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            cHolder.checkIcon.setVisibility(View.GONE);
        }
    }

    interface Callback {};

    /**
     * Replaces the list and redraws every row.
     */
    public void setItems(List<SelectListDialog.SelectListItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
}
