/*
 * Dialog that lists selectable items in a RecyclerView backed by a ChoiceListAdapter, with an
 * optional title and dividers between rows. The constructor builds the adapter and creates the
 * dialog right away, so the views exist before any setter or show call. The dialog passes itself
 * to the adapter as its callback, and notifyItemClick forwards a position to the
 * OnItemClickListener if one is set. show sizes the list to its content, capped at half the screen
 * height, and does nothing when the list is empty.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ColorRole;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class SelectListDialog extends BaseDialog implements ChoiceListAdapter.Callback {

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public static class SelectListItem {

		/**
		 * The short constructors use the item_dialog_select_list layout and style 0; the (type,
		 * text) and (type, style, text) forms leave the item disabled.
		 */
		public SelectListItem(int type, String text) {
			this(type, R.layout.item_dialog_select_list, 0, text, null, false);
		}

		public SelectListItem(int type, int style, String text) {
			this(type, R.layout.item_dialog_select_list, style, text, null, false);
		}

		public SelectListItem(int type, String text, boolean enabled) {
			this(type, R.layout.item_dialog_select_list, 0, text, null, enabled);
		}

		public SelectListItem(int type, int layoutRes, int style, String text, Object data, boolean enabled) {
			this.type = type;
			this.layoutRes = layoutRes;
			this.style = style;
			this.text = text;
			this.enabled = enabled;
		}

		public int getType() {
			return type;
		}

		public int getLayoutRes() {
			return layoutRes;
		}

		public int getStyle() {
			return style;
		}

		public String getText() {
			return text;
		}

		public boolean isEnabled() {
			return enabled;
		}

		private int type;
		private int layoutRes;
		private int style;
		private String text;
		private boolean enabled = false;
	}

	private Activity activity;
	private RecyclerView listView;
	private ChoiceListAdapter adapter;
	private int maxListHeight;
	private OnItemClickListener itemClickListener;
	private ViewGroup titleLayout;
	private TextView titleText;

	/**
	 * maxListHeight is half the display height in pixels, fixed at construction; create() runs
	 * onCreate now, so listView and the title views exist before setTitle or show is called.
	 */
	public SelectListDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		maxListHeight = displayMetrics.heightPixels / 2;
		adapter = new ChoiceListAdapter(this.activity, new ArrayList<>(), this);
		create();
	}

	public void notifyItemClick(int position) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(position);
		}
	}

	/**
	 * Writes the adapter's fields directly; no refresh is triggered here.
	 */
	public void setSelectionState(boolean multiline, int mode, int disabledColor) {
		adapter.multiline = multiline;
		adapter.mode = mode;
		adapter.disabledColor = disabledColor;
	}

	public void setItems(List<SelectListItem> items) {
		if (adapter != null) {
			adapter.setItems(items);
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setTitle(String title) {
		// A null or empty title leaves the header hidden; once shown, the header stays visible for
		// later calls.
		if (StringUtils.isNotEmpty(title)) {
			titleText.setText(title);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showItems(List<SelectListItem> items) {
		adapter.setItems(items);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_select_list_dialog);
		ViewGroup listLayout = findViewById(R.id.dialog_select_list_container);
		titleLayout = findViewById(R.id.dialog_title);
		titleText = findViewById(R.id.dialog_title_tv);
		titleText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.POPUP_MENU_TITLE_TEXT));
		View titleDiver = findViewById(R.id.dialog_title_divider);
		titleDiver.setBackgroundColor(ThemeManager.getInstance().getColor(ColorRole.POPUP_MENU_TITLE_BORDER));
		titleLayout.setVisibility(View.GONE);

		listView = findViewById(R.id.dialog_select_list_lv);
		listView.setAdapter(adapter);
		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		listView.addItemDecoration(new DividerDecoration(getContext()));
	}

	@Override
	public void show() {
		// With no items in the adapter, show does nothing, so the dialog never appears without
		// rows.
		if (adapter != null && adapter.getItemCount() != 0) {
			// The list wraps its content until it would exceed half the screen height.
			int itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.dialog_select_list_item_height);
			int listHeight;
			// With 48px rows and a 1920px screen the cap is 960px: 10 rows need 480px and the list
			// wraps them, while 30 rows need 1440px, so the list is fixed at 960px and scrolls.
			if (itemHeight * adapter.getItemCount() <= maxListHeight) {
				listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				listHeight = maxListHeight;
			}
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.height = listHeight;
			listView.setLayoutParams(layoutParams);
			super.show();
		}
	}
}
