/*
 * Feeds an ExpandableListView with agenda groups and their pages. Group position n is turned into
 * a key through the ordered groupKeys list, and that key selects an AgendaInfo from groupMap; each
 * AgendaInfo's child names then key its children map. Group and page rows both inflate the same
 * row layout and cache their views in a ViewHolder tag, then rebind text, icon, highlight colour,
 * more-button state and click handlers on every call. Taps are forwarded to the AgendaList
 * listener, which switches pages, opens the item menu or toggles a folder group. A key set through
 * setSelectedKey shows only when rows are rebound.
 */
package com.valbetro.mvm.activity.R2.agenda;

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
import com.valbetro.mvm.activity.agenda.AgendaInfo;
import com.valbetro.mvm.activity.agenda.AgendaPageInfo;

import java.util.ArrayList;

import kr.bodanote.R;

public class AgendaAdapter extends BaseExpandableListAdapter {
    /**
     * Agenda key of the highlighted row; while it is null, binding never touches text colour, so a
     * recycled row keeps the colour it last had.
     */
    private String selectedKey;
    private A300_ConfRoomActivity activity;
    private LayoutInflater inflater;
    /**
     * Display order of groups: position n shows the groupMap entry for groupKeys.get(n).
     */
    private ArrayList<String> groupKeys;
    /**
     * Kept by reference from the caller, so changes the caller makes to the map appear on the next
     * bind.
     */
    private final ArrayMap<String, AgendaInfo> groupMap;
    /**
     * Maps a selected key to another agenda key, letting a group row highlight when its agenda
     * equals the alias of selectedKey.
     */
    private ArrayMap<String,String> keyAliases;
    private AgendaList listener;

    /**
     * Picks the numbered drawable icon_00 through icon_20 by index, e.g. 3 gives icon_03; an index
     * outside 0..20 matches no case and leaves the view's previous background, which on a recycled
     * row is whatever icon it showed before.
     */
    private void setIconForIndex(ImageView imv, int index) {
        switch (index) {
            case 0:
                imv.setBackgroundResource(R.drawable.icon_00);
                break;
            case 1:
                imv.setBackgroundResource(R.drawable.icon_01);
                break;
            case 2:
                imv.setBackgroundResource(R.drawable.icon_02);
                break;
            case 3:
                imv.setBackgroundResource(R.drawable.icon_03);
                break;
            case 4:
                imv.setBackgroundResource(R.drawable.icon_04);
                break;
            case 5:
                imv.setBackgroundResource(R.drawable.icon_05);
                break;
            case 6:
                imv.setBackgroundResource(R.drawable.icon_06);
                break;
            case 7:
                imv.setBackgroundResource(R.drawable.icon_07);
                break;
            case 8:
                imv.setBackgroundResource(R.drawable.icon_08);
                break;
            case 9:
                imv.setBackgroundResource(R.drawable.icon_09);
                break;
            case 10:
                imv.setBackgroundResource(R.drawable.icon_10);
                break;
            case 11:
                imv.setBackgroundResource(R.drawable.icon_11);
                break;
            case 12:
                imv.setBackgroundResource(R.drawable.icon_12);
                break;
            case 13:
                imv.setBackgroundResource(R.drawable.icon_13);
                break;
            case 14:
                imv.setBackgroundResource(R.drawable.icon_14);
                break;
            case 15:
                imv.setBackgroundResource(R.drawable.icon_15);
                break;
            case 16:
                imv.setBackgroundResource(R.drawable.icon_16);
                break;
            case 17:
                imv.setBackgroundResource(R.drawable.icon_17);
                break;
            case 18:
                imv.setBackgroundResource(R.drawable.icon_18);
                break;
            case 19:
                imv.setBackgroundResource(R.drawable.icon_19);
                break;
            case 20:
                imv.setBackgroundResource(R.drawable.icon_20);
                break;
        }
    }

    /**
     * Holds the three views of a row so rebinding skips findViewById; stored as the row's tag.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView text;
        public ImageView more;
    }

    /**
     * The inflater is taken from the activity once; the map, list and alias map are stored as
     * given, not copied.
     */
    public AgendaAdapter(A300_ConfRoomActivity activity, AgendaList listener, ArrayMap<String, AgendaInfo> group, ArrayList<String> groupKeys, ArrayMap<String,String> keyAliases) {
        this.activity = activity;
        this.listener = listener;
        this.groupMap = group;
        inflater = this.activity.getLayoutInflater();
        this.groupKeys = groupKeys;
        this.keyAliases = keyAliases;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group through groupKeys, then childPosition to a name through
        // getChildNames, then the name to the child object; getChildView casts that object to
        // AgendaPageInfo.
        AgendaInfo info = groupMap.get(groupKeys.get(groupPosition));
        String key = info.getChildNames().get(childPosition);
        return info.getChildren().get(key);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doc_list_row, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.child_icon);
            // Only freshly inflated page rows get a left margin equal to the icon size, indenting
            // pages under their group; recycled page rows keep the margin from their first
            // inflate.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            params.leftMargin = (int) activity.getResources().getDimension(R.dimen.doclist_icon_size);
            holder.icon.setLayoutParams(params);
            holder.text = (TextView) convertView.findViewById(R.id.child_text);
            holder.more = (ImageView) convertView.findViewById(R.id.child_more);
            holder.more.setImageDrawable(ThemeManager.getDrawable(ImageKey.left_agenda_more));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgendaPageInfo pageInfo = (AgendaPageInfo) getChild(groupPosition, childPosition);
        String agenda = pageInfo.getAgenda();
        String childName = pageInfo.getChildName();
        holder.text.setText(childName);
        // A page matches only its own agenda key, without the alias lookup that group rows also
        // use.
        if (selectedKey != null) {
            if (pageInfo.getAgenda().equals(selectedKey)) {
                holder.text.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_AGENDA_SELECT_TEXT));
            } else {
                holder.text.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_AGENDA_TEXT));
            }
        }
        // Page rows use their page number as the icon index.
        setIconForIndex(holder.icon, pageInfo.getPageNumber());
        // The lambda captures this bind's agenda, so reassigning it on every bind keeps a recycled
        // row from switching to a stale page.
        convertView.setOnClickListener(view -> listener.switchPage(agenda));
        // The main whiteboard page gets no more button.
        if (agenda.equals(listener.boardKey)) {
            holder.more.setVisibility(View.INVISIBLE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
        }
        // Without right 16391 the more button is dimmed to half opacity and disabled; the else
        // branch restores it because a recycled row may arrive disabled.
        if(!this.activity.roomManager.hasRight(16391)){
            holder.more.setAlpha(0.5f);
            holder.more.setEnabled(false);
        }else{
            holder.more.setAlpha(1.0f);
            holder.more.setEnabled(true);
        }
        // Page rows always open the item menu as a non-folder with no AgendaInfo.
        holder.more.setOnClickListener(view -> this.listener.showItemMenu(agenda, childName, false, null));
        // Returning true consumes the long press, so without right 16391 nothing else reacts to
        // it; returning false lets it pass on.
        convertView.setOnLongClickListener(v -> {
            if (!activity.roomManager.hasRight(16391)) {
                return true;
            }
            return false;
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getChild indexes the child name list with positions below this count, so the two must
        // agree.
        return groupMap.get(groupKeys.get(groupPosition)).getChildCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupMap.get(groupKeys.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return groupMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doc_list_row, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.child_icon);
            holder.text = (TextView) convertView.findViewById(R.id.child_text);
            holder.more = (ImageView) convertView.findViewById(R.id.child_more);
            holder.more.setImageDrawable(ThemeManager.getDrawable(ImageKey.left_agenda_more));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgendaInfo agendaInfo = groupMap.get(groupKeys.get(groupPosition));
        String groupName = agendaInfo.getGroupName();
        final String agenda = agendaInfo.getAgenda();
        // Groups at level 8 hide the more button here and always swallow long presses in the
        // handler below.
        if (agendaInfo.getLevel() == 8) {
            holder.more.setVisibility(View.INVISIBLE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
        }
        // Folders show icon_12 when expanded and icon_13 when collapsed; other groups use their
        // level as icon index, e.g. level 5 gives icon_05.
        if (agendaInfo.isFolder()) {
            if (isExpanded) {
                holder.icon.setBackgroundResource(R.drawable.icon_12);
            } else {
                holder.icon.setBackgroundResource(R.drawable.icon_13);
            }
        } else {
            setIconForIndex(holder.icon, agendaInfo.getLevel());
        }
        holder.text.setText(agendaInfo.getGroupName());
        if (selectedKey != null) {
            // Highlights when the agenda equals selectedKey or equals the alias stored for it;
            // e.g. with selectedKey "p2" mapped to "g1", the group whose agenda is "g1" is
            // highlighted.
            if (agendaInfo.getAgenda().equals(selectedKey) ||
                    (keyAliases.get(selectedKey) != null && keyAliases.get(selectedKey).equals(agendaInfo.getAgenda()))) {
                holder.text.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_AGENDA_SELECT_TEXT));
            } else {
                holder.text.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_AGENDA_TEXT));
            }
        }
        if (!this.activity.roomManager.hasRight(16391)) {
            holder.more.setAlpha(0.5f);
            holder.more.setEnabled(false);
        }else{
            holder.more.setAlpha(1.0f);
            holder.more.setEnabled(true);
        }
        // Folders pass true and their AgendaInfo to showItemMenu; plain groups pass false and
        // null, as page rows do.
        holder.more.setOnClickListener(view -> {
            if (agendaInfo.isFolder()) {
                listener.showItemMenu(agenda, groupName, true, agendaInfo);
            } else {
                listener.showItemMenu(agenda, groupName, false, null);
            }
        });
        // Plain groups switch page on tap; folders ask the listener to set the opposite of the
        // isExpanded value captured at this bind.
        if (!agendaInfo.isFolder()) {
            convertView.setClickable(true);
            convertView.setOnClickListener(v -> listener.switchPage(agenda));
        } else {
            convertView.setClickable(true);
            convertView.setOnClickListener(v -> {
                listener.setGroupExpanded(groupPosition, !isExpanded);
            });
        }
        // Level-8 groups always consume long presses; other groups consume them only without right
        // 16391.
        convertView.setOnLongClickListener(v -> {
            if (agendaInfo.getLevel() == 8) {
                return true;
            }
            if (!activity.roomManager.hasRight(16391)) {
                return true;
            }
            return false;
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Page rows are not selectable; page switching runs through each row's own click listener
        // instead.
        return false;
    }

    /**
     * Only stores the key; rows already on screen keep their colours until the list rebinds them.
     */
    public void setSelectedKey(String agenda) {
        this.selectedKey = agenda;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
