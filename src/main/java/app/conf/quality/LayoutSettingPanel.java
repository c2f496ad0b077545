/*
 * Fills a three-column grid with one button per video layout and marks the current one by
 * colouring its frame line and title. reload picks the list: all layouts from the room's
 * VideoLayoutManager or, in exclusive mode, only the type 2 entries, which are stored into
 * chatManager.participants. It then rebuilds the grid and highlights. A click records the layout
 * as selectedLayoutId and sends the change, while highlightSelected compares against
 * currentLayoutId, which this class never sets. itemViews and titleViews follow the list passed to
 * buildItems by index, so highlightSelected must read the same list the grid was built from.
 */
package app.conf.quality;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import app.core.AppConfig;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.statusbar.LayoutItem;
import com.valbetro.mvm.activity.R2.statusbar.OutgoingRequest;
import com.valbetro.mvm.activity.R2.statusbar.VideoLayoutManager;

import java.util.ArrayList;
import java.util.List;

import kr.bodanote.R;

public class LayoutSettingPanel {
    A300_ConfRoomActivity confRoomActivity = null;
    VideoLayoutManager layoutModel;
    Context context;
    ViewGroup rootView;
    GridLayout layoutGrid;

    /**
     * Read once from ThemeManager in the constructor and reused by every highlight pass.
     */
    private int defaultTextColor;
    private int defaultLineColor;
    private int selectedColor;
    /**
     * Index i holds the line view and title built for item i of the last list given to buildItems;
     * both lists are replaced on each build.
     */
    private ArrayList<OutgoingRequest> itemViews;
    private ArrayList<TextView> titleViews;

    public LayoutSettingPanel(Context context, ViewGroup rootView) {
        this.context = context;
        if (this.context instanceof A300_ConfRoomActivity) {
            confRoomActivity =  ((A300_ConfRoomActivity) context);
            layoutModel = confRoomActivity.videoLayoutManager;
        }
        this.rootView = rootView;

        ThemeManager tm = ThemeManager.getInstance();
        layoutGrid = (GridLayout) this.rootView.findViewById(R.id.conf_setting_layout_container);
        defaultTextColor = tm.getColor(ColorRole.FUNC_SETTING_LAYOUT_DEFAULT_TEXT);
        defaultLineColor = tm.getColor(ColorRole.FUNC_SETTING_LAYOUT_DEFAULT_LINE);
        selectedColor = tm.getColor(ColorRole.FUNC_SETTING_LAYOUT_SELECT);
    }

    /**
     * Clears the grid and inflates one cell per item, wrapping the cell's button in an
     * OutgoingRequest line view. A null item still gets a cell with no title and no click handler,
     * which keeps indexes aligned for highlightSelected.
     */
    private void buildItems(List<LayoutItem> items) {
        itemViews = new ArrayList<OutgoingRequest>();
        titleViews = new ArrayList<TextView>();
        layoutGrid.removeAllViews();
        layoutGrid.setColumnCount(3);

        for (int i = 0; i < items.size(); i++) {
            FrameLayout itemLayout = (FrameLayout) confRoomActivity.getLayoutInflater().inflate(R.layout.item_layoutlist_base, null).findViewById(R.id.conf_layout_base);
            LayoutItem item = items.get(i);
            ImageButton btn = (ImageButton) itemLayout.findViewById(R.id.conf_layout_btn);
            ViewGroup lineLayout = (ViewGroup) itemLayout.findViewById(R.id.conf_layout_line);
            OutgoingRequest view = new OutgoingRequest(context, btn, item, defaultLineColor);
            ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(vParams);
            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
            lineLayout.addView(view);
            itemViews.add(view);
            TextView title = (TextView) itemLayout.findViewById(R.id.conf_layout_tv);
            if (item != null) {
                title.setText(String.valueOf(item.name));
            }

            // On site 11 in a fixed-layout room the titles are made INVISIBLE, so they keep their
            // space and stay in titleViews to be coloured as before.
            if (AppConfig.getSiteId() == 11 && confRoomActivity.settings.boardSettings.fixedLayout) {
                title.setVisibility(View.INVISIBLE);
            }

            titleViews.add(title);
            ImageButton v = (ImageButton) itemLayout.findViewById(R.id.conf_layout_btn);
            if (v != null && items.get(i) != null) {
                // The button's id is replaced by the layout id so the click handler can read it
                // back from the view.
                v.setId(items.get(i).id);
                v.setOnClickListener(view12 -> {
                    int id = view12.getId();

                    // A fixed-layout room goes through chatManager.changeLayout with the local
                    // user's index and skips the permission check. Otherwise permission 16400 is
                    // needed, and asyncLayout chooses between sending with the user's type or a
                    // plain layout send. Without either condition, the click does nothing.
                    if (confRoomActivity.settings.boardSettings.fixedLayout) {
                        // 이 경우 권한것 무시해야 함! 고정레이아웃이면
                        confRoomActivity.videoLayoutManager.selectedLayoutId = id;
                        confRoomActivity.chatManager.changeLayout(id, confRoomActivity.getMyUser().getUserIndex());
                        highlightSelected();
                    }
                    else if (confRoomActivity.roomManager.hasPermission(16400)) {
                        confRoomActivity.videoLayoutManager.selectedLayoutId = id; // 먼저 업데이트

                        if (confRoomActivity.settings.boardSettings.asyncLayout) // 방설정에 따라 처리
                            confRoomActivity.mvLib.sendAsyncVideoLayout(id, confRoomActivity.getMyUser().getUserType());
                        else
                            confRoomActivity.mvLib.sendVideoLayout(id);

                        highlightSelected();
                    }
                });
            }
            // The inflated cell still sits inside its template parent; removing it there lets the
            // grid add it, since addView throws IllegalStateException for a child that already has
            // a parent.
            ViewGroup p = (ViewGroup) itemLayout.getParent();
            p.removeAllViews();

            layoutGrid.addView(itemLayout);
        }
    }

    /**
     * In exclusive mode it reads the participants list, matching what reload built. Non-current
     * lines are white in a fixed-layout room and the theme default otherwise, while non-current
     * titles always use the default text colour.
     */
    public void highlightSelected() {
        List<LayoutItem> items = layoutModel.layoutItems;

        if (confRoomActivity.isExclusiveMode())
            items = confRoomActivity.chatManager.participants;

        if (items == null || items.size() == 0)
            return;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).id == layoutModel.currentLayoutId) {
                itemViews.get(i).setLineColor(selectedColor);
                titleViews.get(i).setTextColor(selectedColor);
            } else {
                // 디폴트 색 복귀
                int colorValue;
                if (confRoomActivity.settings.boardSettings.fixedLayout) {
                    colorValue = Color.WHITE;
                } else {
                    colorValue = defaultLineColor;
                }
                itemViews.get(i).setLineColor(colorValue);
                titleViews.get(i).setTextColor(defaultTextColor);
            }
        }
    }

    public void reload() {
        List<LayoutItem> items = layoutModel.layoutItems;
        if (items == null || items.size() == 0)
            return; // 아직 비디오 레이아웃 리스트 받지 못함

        if (confRoomActivity.isExclusiveMode()) {
            // Only entries of type 2 are kept; the filtered list replaces
            // chatManager.participants, so highlightSelected later indexes the same list the grid
            // shows.
            List<LayoutItem> allLayoutItems = layoutModel.layoutItems;
            ArrayList<LayoutItem> participantItems = new ArrayList<LayoutItem>();
            for (LayoutItem item: allLayoutItems) {
                if (item.type == 2)
                    participantItems.add(item);
            }
            confRoomActivity.chatManager.participants = participantItems;

            buildItems(confRoomActivity.chatManager.participants);
        } else {
            buildItems(layoutModel.layoutItems);
        }
        highlightSelected();
    }
}
