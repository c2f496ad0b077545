/*
 * Feeds an expandable list of agenda groups and their pages. A group position is turned into a key
 * through groupKeys, and that key into a FolderNode through groups. A child position is turned
 * into a key through the folder's page keys, and that key into a PageNode through its pages map.
 * Group and child rows inflate the same row layout and cache their views in a ViewHolder. Taps go
 * to the PageTree listener: openPage for pages and single-file groups, setGroupExpanded for
 * folders, and showItemMenu for the more button. selectedKey, and the agendaLinks map for groups,
 * decide which row text is highlighted.
 */
package com.valbetro.mvm.activity.R2.pagetree;

import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.agenda.model.FolderNode;
import com.valbetro.mvm.activity.R2.agenda.model.PageNode;

import java.util.LinkedList;

import kr.bodanote.R;

public class PageTreeAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private A300_ConfRoomActivity activity;
    private PageTree listener;
    /**
     * The caller's map is used as passed. The adapter only reads it, so any change becomes visible
     * only after the caller calls notifyDataSetChanged.
     */
    private final ArrayMap<String, FolderNode> groups;
    private String selectedKey ;
    /**
     * Sets the group order, and group positions index into it. getGroupCount counts groups, so
     * both collections must hold the same set of keys.
     */
    private LinkedList<String> groupKeys;
    /**
     * Maps a selected key to a group key, so that a group row is highlighted when one of its
     * linked keys is selected; only getGroupView reads it.
     */
    private ArrayMap<String, String> agendaLinks;

    public PageTreeAdapter(A300_ConfRoomActivity acti, PageTree listner, ArrayMap<String, FolderNode> groups, LinkedList<String> groupKeys,
                             ArrayMap<String, String> agendaLinks) {
        this.activity = acti;
        this.listener = listner;
        this.groups = groups;
        this.inflater = acti.getLayoutInflater();
        this.groupKeys = groupKeys;
        this.agendaLinks = agendaLinks;
    }
    /**
     * Does not redraw anything; the new highlight shows on the next bind. While selectedKey is
     * null, the binders leave the row text colour as it was.
     */
    public void setSelectedKey(String key){
        selectedKey = key;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    };

    /**
     * Two lookups: the position gives a key, and the key gives the object. Group position 1 with
     * groupKeys ["a","b"] gives folder "b", and child position 0 then gives the PageNode stored
     * under that folder's first page key.
     */
    public Object getChild(int groupPosition, int childPosition) {
        FolderNode node = groups.get(groupKeys.get(groupPosition));
        return node.getPages().get(node.getPageKeys().get(childPosition));
    }

    /**
     * Positions serve as ids, which matches hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Types 0 to 7 each pick a fixed drawable, with 3 and 4 crossing over to icon_04 and icon_03.
     * Any other value leaves the view's background as it was, so a recycled row keeps its previous
     * icon.
     */
    private void setIconResource(ImageView iv, int type) {
        switch (type) {
            case 0:
                iv.setBackgroundResource(R.drawable.icon_00);
                break;
            case 1:
                iv.setBackgroundResource(R.drawable.icon_01);
                break;
            case 2:
                iv.setBackgroundResource(R.drawable.icon_02);
                break;
            case 3:
                iv.setBackgroundResource(R.drawable.icon_04);
                break;
            case 4:
                iv.setBackgroundResource(R.drawable.icon_03);
                break;
            case 5:
                iv.setBackgroundResource(R.drawable.icon_05);
                break;
            case 6:
                iv.setBackgroundResource(R.drawable.icon_07);
                break;
            case 7:
                iv.setBackgroundResource(R.drawable.icon_08);
                break;
            default:
                break;
        }
    }

    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doc_list_row, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.child_icon);
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            // Child rows indent their icon by the icon-size dimension. This runs only when the row
            // is first inflated, and group rows skip it.
            layoutparams.leftMargin = (int) (activity.getResources().getDimension(R.dimen.doclist_icon_size));
            holder.icon.setLayoutParams(layoutparams);
            holder.label = (TextView) convertView.findViewById(R.id.child_text);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.child_more);
            holder.moreButton.setImageDrawable(ThemeManager.getDrawable(ImageKey.left_agenda_more));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PageNode item = (PageNode) getChild(groupPosition, childPosition);
        final String key = item.getKey();
        final String name = item.getName();

        holder.label.setText(name);

        if (selectedKey != null){
            if (item.getKey().equals(selectedKey)){
                holder.label.setTextColor(ThemeManager.getInstance().getColor(
                        ColorRole.FUNC_AGENDA_SELECT_TEXT));
            } else {
                holder.label.setTextColor(ThemeManager.getInstance().getColor(
                        ColorRole.FUNC_AGENDA_TEXT));
            }
        }

        setIconResource(holder.icon, item.getType());


        // A tap on a page row opens that page by its key, which is captured when the row is bound.
        convertView.setOnClickListener(v -> {
            listener.openPage(key);
        });

        // The more button is hidden on every child row. Its alpha and enabled state still follow
        // permission 16391.
        holder.moreButton.setVisibility(View.INVISIBLE);
        if (!activity.roomManager.hasPermission(16391)) {
            holder.moreButton.setAlpha(0.5f);
            holder.moreButton.setEnabled(false);
        } else {
            holder.moreButton.setAlpha(1f);
            holder.moreButton.setEnabled(true);
        }

        holder.moreButton.setOnClickListener(view -> listener.showItemMenu(key, name, false, null));

        // Returning true consumes the long press, which happens here only when the user lacks
        // permission 16391.
        convertView.setOnLongClickListener(view -> !activity.roomManager.hasPermission(16391));

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // An empty groupKeys answers 0 before any index lookup.
        if (groupKeys.size() == 0) return 0;
        FolderNode tmp = groups.get(groupKeys.get(groupPosition));
        return tmp.getChildCount();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupKeys.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        // Counts the map rather than groupKeys, so the two must stay the same size.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doc_list_row, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.child_icon);
            holder.label = (TextView) convertView.findViewById(R.id.child_text);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.child_more);
            holder.moreButton.setImageDrawable(ThemeManager.getDrawable(ImageKey.left_agenda_more));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FolderNode item = groups.get(groupKeys.get(groupPosition));
        final String name = item.getName();
        final String key = item.getKey();

        holder.moreButton.setVisibility(View.INVISIBLE);
        // The FolderNode flag (isExpanded, which is the same as isFolder) marks a folder, while
        // the isExpanded parameter is the list's current open state. Folders show icon_12 when
        // open and icon_13 when closed. A single-file group takes its icon from iconIndex through
        // setIconResource.
        if(item.isExpanded()){
            if (isExpanded){
                holder.icon.setBackgroundResource(R.drawable.icon_12);
            } else {
                holder.icon.setBackgroundResource(R.drawable.icon_13);
            }
        } else {
            setIconResource(holder.icon, item.getIconIndex());
        }
        holder.label.setText(item.getName());

        if (selectedKey != null){
            // A group is highlighted when it is the selected key itself, or when agendaLinks maps
            // the selected key to it. With selectedKey "3_42" and agendaLinks {"3_42" → "g1"},
            // group "g1" is highlighted.
            if ((item.getKey().equals(selectedKey)) ||
            (agendaLinks.get(selectedKey) != null && agendaLinks.get(selectedKey).equals(item.getKey()))){
                holder.label.setTextColor(ThemeManager.getInstance().getColor(
                        ColorRole.FUNC_AGENDA_SELECT_TEXT));
            } else {
                holder.label.setTextColor(ThemeManager.getInstance().getColor(
                        ColorRole.FUNC_AGENDA_TEXT));
            }
        }

        if (!activity.roomManager.hasPermission(16391)) {
            holder.moreButton.setAlpha(0.5f);
            holder.moreButton.setEnabled(false);
        } else {
            holder.moreButton.setAlpha(1f);
            holder.moreButton.setEnabled(true);
        }

        // A folder opens its menu with true and its FolderNode; a single-file group passes false
        // and null, as a page row does.
        holder.moreButton.setOnClickListener(v -> {
            if (item.isExpanded()){
                listener.showItemMenu(key, name, true, item);
            }else {
                listener.showItemMenu(key, name, false, null);
            }
        });

        // A single-file group acts like a page and opens itself by its group key.
        if (!item.isExpanded()){
            convertView.setClickable(true);
            convertView.setOnClickListener(v -> {
                listener.openPage(key);
            });
        }else {
            convertView.setClickable(true);
            convertView.setOnClickListener(view -> {
                // A folder tap does nothing while solvingHelper is disabled.
                if (!activity.solvingHelper.enabled) return;

                // The folder toggles through the listener, using the open state captured when the
                // row was bound.
                listener.setGroupExpanded(groupPosition, !isExpanded);
            });
        }

        // A group with iconIndex 8 always consumes the long press, whatever the user's
        // permissions; other groups consume it only when permission 16391 is missing.
        convertView.setOnLongClickListener(view -> {
            if(item.getIconIndex() == 8)
                return true;
            else {
                return !activity.roomManager.hasPermission(16391);
            }
        });

        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children report as not selectable; taps on page rows are handled by the listeners set on
     * each row.
     */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }


    /**
     * Caches the three views of a row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView label;
        public ImageView moreButton;
    }

}
