/*
 * Feeds a GridView with one row per authority item, each showing a label and a check icon. The
 * icon is visible only when the room manager reports that the given user holds that item's flag.
 * setItems replaces the list and refreshes the grid, and the permission check runs again each time
 * a row is drawn, so rows follow the room state at draw time.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.conf.user.ConfUser;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.List;

import kr.bodanote.R;

public class AuthAdapter extends BaseAdapter {

	AuthAdapter(A300_ConfRoomActivity activity, ConfUser userInfo, List<UserInfoDialog.AuthItem> authItems) {
		this.activity = activity;
		this.userInfo = userInfo;
		this.items = authItems;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(List<UserInfoDialog.AuthItem> authItems) {
		this.items = authItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoDialog.AuthItem item = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.include_item_userinfo_auth, parent, false);
			// A listener with no action makes each row clickable, so taps are consumed by the row
			// itself and do not act on the grid.
			convertView.setOnClickListener((view) -> {});
		}
		AuthAdapter.AuthViewHolder viewHolder = (AuthAdapter.AuthViewHolder) convertView.getTag();

		if (viewHolder == null) {
			viewHolder = new AuthAdapter.AuthViewHolder();
			viewHolder.checkIcon = convertView.findViewById(R.id.item_authinfo_auth_checked);
			viewHolder.nameText = convertView.findViewById(R.id.item_authinfo_auth_name);
			viewHolder.checkIcon.setImageDrawable(ThemeManager.getDrawable(ImageKey.popup_userinfo_check));
		}

		// INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whether or not
		// the flag is held.
		viewHolder.checkIcon.setVisibility(activity.roomManager.hasUserPermission(userInfo, item.authFlag) ? View.VISIBLE : View.INVISIBLE);
		viewHolder.nameText.setText(item.label);
		return convertView;
	}

	private List<UserInfoDialog.AuthItem> items;
	private LayoutInflater inflater;
	private A300_ConfRoomActivity activity;
	private ConfUser userInfo;

	static class AuthViewHolder {
		ImageView checkIcon;
		TextView nameText;
	}
}
