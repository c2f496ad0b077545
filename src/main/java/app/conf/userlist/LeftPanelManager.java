/*
 * Moves screen views out of their own parents into up to four stacked slots in either of two
 * left-side panels, and puts them back on detach. panelEntries keeps one holder per moved view for
 * each panel, in slot order, so entry i sits in slot i of panelContainers; attach and detach keep
 * that alignment and then call relayoutPanels. relayoutPanels copies each original view's
 * visibility onto its slot, splits the height evenly among the visible slots and writes each
 * entry's position as ratios into its holder. saveLayout persists those ratios per layout mode,
 * restoreLayout turns saved rows back into slot heights, and maximizeView and restoreView briefly
 * give one slot the full height.
 */
package app.conf.userlist;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.model.ViewGroupHolder;
import app.conf.quality.AppSettings;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kr.bodanote.R;

public class LeftPanelManager {
    /**
     * Layout height of the slot that maximizeView last enlarged, which restoreView writes back.
     * Both panels share this one value, so each maximize must be restored before another view is
     * maximized.
     */
    private int savedPanelHeight;
    public boolean layoutBusy;

    // view list of panel
    private HashMap<Integer, ViewGroup> panelViews = new HashMap<>();
    /**
     * Blank counterparts of the two panels, keyed 0 and 1. They are looked up on the activity
     * rather than on the container.
     */
    private HashMap<Integer, ViewGroup> blankViews = new HashMap<>();
    /**
     * For each panel (0 or 1), one holder per attached view in slot order, so holder i belongs to
     * slot i of panelContainers. relayoutPanels reuses the holder's margin, width and height
     * fields to hold that entry's layout row.
     */
    public HashMap<Integer, ArrayList<ViewGroupHolder>> panelEntries = new HashMap<>();
    /**
     * The first four children of each panel view, used as fixed slots. Slots past the entry count
     * are set to GONE.
     */
    public HashMap<Integer, ArrayList<ViewGroup>> panelContainers = new HashMap<>();
    /**
     * The first four children of each blank view, gathered alongside the slots.
     */
    public HashMap<Integer, ArrayList<ViewGroup>> blankContainers = new HashMap<>();
    /**
     * Every view currently placed in a slot, across both panels. attachToPanel adds to it and
     * detachFromPanel removes from it.
     */
    private ArrayList<ViewGroup> movedViews = new ArrayList<>();

    /**
     * Height that slot sizes and offsets are scaled against, in the same units as the slots'
     * layout heights. relayoutPanels divides it evenly among the visible slots, and positions are
     * stored as parts of 10000 of it.
     */
    int totalHeight;

    Context context;
    A300_ConfRoomActivity activity = null;
    public ViewGroup container;

    AppSettings settings;

    /**
     * Only wires panels when it gets a conf room activity, a container and settings; otherwise it
     * returns early and leaves every map empty. Panel roots come from the container and blank
     * roots from the activity. The layout listener is registered before the first relayoutPanels
     * runs.
     */
    public LeftPanelManager(Context biz, ViewGroup container) {
        Handler h = new Handler();
        this.layoutBusy = false;

        this.context = biz;
        if (biz instanceof A300_ConfRoomActivity) {
            this.activity = (A300_ConfRoomActivity) biz;
        }
        this.container = container;
        settings = AppSettings.getInstance(context);

        if (this.activity == null || this.container == null || settings == null) {
            return;
        }

        this.panelViews.put(Integer.valueOf(0), (ViewGroup) this.container.findViewById(R.id.left_layout_panel_1));
        this.panelViews.put(Integer.valueOf(1), (ViewGroup) this.container.findViewById(R.id.left_layout_panel_2));

        this.blankViews.put(Integer.valueOf(0), (ViewGroup) this.activity.findViewById(R.id.left_layout_panel_1_blank));
        this.blankViews.put(Integer.valueOf(1), (ViewGroup) this.activity.findViewById(R.id.left_layout_panel_2_blank));

        // Each panel contributes exactly its first four children as slots, and each blank view its
        // first four children.
        for (int i = 0; i < 2; i++) {
            this.panelEntries.put(Integer.valueOf(i), new ArrayList<>());
            this.panelContainers.put(Integer.valueOf(i), new ArrayList<>());
            this.blankContainers.put(Integer.valueOf(i), new ArrayList<>());
            for (int j = 0; j < 4; j++) {
                this.panelContainers.get(Integer.valueOf(i)).add((ViewGroup) this.panelViews.get(i).getChildAt(j));
                this.blankContainers.get(Integer.valueOf(i)).add((ViewGroup) this.blankViews.get(i).getChildAt(j));
            }
        }

        this.container.addOnLayoutChangeListener(new LayoutChangeListener(this));

        relayoutPanels();
    }

    /**
     * Maps a screen key to its view: "1" video, "2" document list, "3" user list, "4" chat, and
     * anything else to null. These keys match the screen types relayoutPanels stores in topMargin,
     * which saveLayout writes as each row's first field and restoreLayout reads back here.
     */
    private ViewGroup getPanelForKey(String key) {
        switch (key) {
            case "1": return this.activity.ui.videoContainer;
            case "2": return this.activity.ui.docListContainer;
            case "3": return this.activity.ui.userListContainer;
            case "4": return this.activity.ui.chatContainer;
            default: return null;
        }
    }

    /**
     * Moves a view from its current parent into the next free slot of panel 0 or 1. Returns false,
     * changing nothing, for a null view, a panel index of 2 or more, or a view with no parent.
     */
    public boolean attachToPanel(int panelType, ViewGroup detachedKeyButton) {
        if (detachedKeyButton == null || panelType >= 2) {
            return false;
        }

        ViewGroup rightPanel = (ViewGroup) detachedKeyButton.getParent();
        if (rightPanel == null) {
            return false;
        }

        // The holder is recorded while the view still has its parent, so rightPanel is captured
        // for a later detach. The new entry goes at the end of the panel's list.
        this.panelEntries.get(Integer.valueOf(panelType)).add(new ViewGroupHolder(rightPanel, detachedKeyButton));

        // pos is the view's index among the holders, found by indexOfInPanel. With three views
        // already attached it is 3, the fourth and last slot.
        int pos = indexOfInPanel(panelType, detachedKeyButton);

        // The view has to leave its old parent before addView, since an Android view can have only
        // one parent.
        rightPanel.removeView(detachedKeyButton);

        // add to left panel
        ViewGroup leftPanel = this.panelContainers.get(Integer.valueOf(panelType)).get(pos);
        leftPanel.addView(detachedKeyButton);

        // centerView remembers the slot, so detachFromPanel can later take the view out of it.
        this.panelEntries.get(Integer.valueOf(panelType)).get(pos).centerView = leftPanel;

        this.movedViews.add(detachedKeyButton);

        relayoutPanels();

        return true;
    }

    /**
     * Linear search by equals over one panel's holders, where the first match wins. Returns -1
     * when the view is not in that panel or the panel index has no list, for example -1.
     */
    public int indexOfInPanel(int panelType, ViewGroup key) {
        if (this.panelEntries.get(Integer.valueOf(panelType)) != null) {
            for (int i = 0; i < this.panelEntries.get(Integer.valueOf(panelType)).size(); i++) {
                if (key.equals(this.panelEntries.get(Integer.valueOf(panelType)).get(i).rightView)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Identity search of both panels, panel 0 first. Returns -1 when the view is not attached
     * anywhere.
     */
    public int panelOf(ViewGroup view) {
        for (int panelType = 0; panelType < 2; panelType++) {
            for (int i = 0; i < this.panelEntries.get(Integer.valueOf(panelType)).size(); i++) {
                if (view == this.panelEntries.get(Integer.valueOf(panelType)).get(i).rightView) {
                    return panelType;
                }
            }
        }
        return -1;
    }

    public boolean isAttached(ViewGroup view) {
        return this.movedViews.contains(view);
    }

    /**
     * An unknown key maps to null, which attachToPanel never records, so the result is false.
     */
    public boolean isKeyAttached(String panel) {
        return this.movedViews.contains(getPanelForKey(panel));
    }

    /**
     * Undoes maximizeView. The target's slot gets the saved height back, and every other slot that
     * holds an entry again mirrors its view's visibility. Slots without an entry keep the GONE
     * that maximizeView set, and views that are not attached are ignored.
     */
    public void restoreView(ViewGroup target) {
        if (this.movedViews.contains(target)) {
            int panelType = panelOf(target);
            int index = indexOfInPanel(panelType, target);

            for (int i = 0; i < this.panelContainers.get(Integer.valueOf(panelType)).size(); i++) {
                ViewGroup container = this.panelContainers.get(Integer.valueOf(panelType)).get(i);

                if (i == index) {
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.height = this.savedPanelHeight;
                    container.setLayoutParams(params);
                } else if (i < this.panelEntries.get(Integer.valueOf(panelType)).size()) {
                    container.setVisibility(this.panelEntries.get(Integer.valueOf(panelType)).get(i).rightView.getVisibility());
                }
            }
        }
    }

    /**
     * Makes two passes over each panel. The first sets slots 0 to 3 to their entry's view
     * visibility, or GONE past the entry count, and counts the visible ones; the panel is shown
     * only if that count is not zero. The second gives each entry's slot totalHeight divided by
     * the visible count and stores a layout row in its holder.
     */
    public void relayoutPanels() {
        for (int panelType = 0; panelType < 2; panelType++) {
            int temp0 = this.panelEntries.get(Integer.valueOf(panelType)).size();
            int temp1 = 0;

            for (int i = 0; i < 4; i++) {
                ViewGroup container = this.panelContainers.get(Integer.valueOf(panelType)).get(i);

                int visible = View.GONE;
                if (temp0 > i) {
                    visible = this.panelEntries.get(Integer.valueOf(panelType)).get(i).rightView.getVisibility();
                    container.setVisibility(visible);
                    if (visible == View.VISIBLE) {
                        temp1 += 1;
                    }
                } else {
                    container.setVisibility(View.GONE);
                }
            }

            ViewGroup temp2 = this.panelViews.get(Integer.valueOf(panelType));

            int visiblePane = View.GONE;
            if (temp1 != 0) {
                visiblePane = View.VISIBLE;
            }

            // In layout mode 0, when a panel is about to appear or disappear, the layout mask is
            // raised first.
            if (this.activity.ui != null && this.activity.layoutMode == 0) {
                if (temp2.getVisibility() != visiblePane) {
                    this.activity.ui.layoutMask.setVisibility(View.VISIBLE);
                }
            }

            int finalVisiblePane = visiblePane;
            // The panel's own visibility is changed later through the activity's handler, not
            // during this call, so the check just above still reads the old value.
            this.activity.callbackHandler.post(() -> {
                temp2.setVisibility(finalVisiblePane);
            });

            if (temp0 != 0) {
                int temp3 = 0;

                for (int index = 0; index < temp0; index++) {
                    ViewGroup container = this.panelContainers.get(panelType).get(index);

                    ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                    // Example: a totalHeight of 900 with three visible slots gives each slot 300.
                    // Hidden slots get the same height but add no offset to the slots below.
                    containerParams.height = Math.round((float) this.totalHeight / temp1);

                    ViewGroupHolder entry = this.panelEntries.get(panelType).get(index);
                    // leftMargin holds the panel index, which detachFromPanel reads back to find
                    // the list to shrink.
                    entry.leftMargin = panelType;

                    ViewGroup screen = entry.rightView;

                    // screen type: 1 video, 2 document list, 3 user list, 4 chat
                    int screenType = 0;
                    // An untagged or unknown view keeps type 0, which getPanelForKey maps to null
                    // on restore.
                    if (screen != null) {
                        if ("mLeftLayerVideoContainer".equals(screen.getTag())) {
                            screenType = 1;
                        } else if ("mLeftLayerDocListContainer".equals(screen.getTag())) {
                            screenType = 2;
                        } else if ("mLeftLayerUserListContainer".equals(screen.getTag())) {
                            screenType = 3;
                        } else if ("mLeftLayerChatContainer".equals(screen.getTag())) {
                            screenType = 4;
                        }
                    }
                    entry.topMargin = screenType;
                    // The row's x start is 0 for panel 0 and 3000 for panel 1, and its width is
                    // 3000 in both cases.
                    entry.rightMargin = panelType * 3000;

                    // y and height are parts of 10000 of totalHeight, where y is the sum of the
                    // visible slot heights above. With three 300 slots in 900, y is 0, 3333 and
                    // 6667, and each height is 3333.
                    entry.bottomMargin = Math.round((float) temp3 / this.totalHeight * 10000);
                    entry.width = 3000;
                    entry.height = Math.round((float) containerParams.height / this.totalHeight * 10000);

                    if (container.getVisibility() == View.VISIBLE) {
                        temp3 += containerParams.height;
                    }
                }
            }
        }
    }

    /**
     * Stores the current rows in the video or share array, chosen by whether layoutMode is the
     * default channel. It then turns that array into an option string and persists it in the
     * matching settings field. With keepRatio, y and height are first recomputed from the slots'
     * actual layout heights.
     */
    public void saveLayout(boolean keepRatio) {
        SparseArray<ArrayList<String>> saveData;

        if (this.activity.isDefaultChannel(this.activity.layoutMode)) {
            saveData = this.activity.appVideoData;
        } else {
            saveData = this.activity.appShareData;
        }
        // The chosen array is emptied first, so it ends up holding only the rows written below.
        saveData.clear();

        // i runs over the panel keys from 0 up to the map's size.
        for (int i = 0; i < this.panelEntries.size(); i++) {
            ArrayList<ViewGroupHolder> entries = this.panelEntries.get(i);
            if (entries == null) {
                continue;
            }

            int currentY = 0;

            for (int j = 0; j < entries.size(); j++) {
                ViewGroupHolder entry = entries.get(j);

                // Unlike relayoutPanels, this offset adds every slot's height, hidden slots
                // included.
                if (keepRatio) {
                    ViewGroup container = this.panelContainers.get(i).get(j);
                    ViewGroup.LayoutParams containerParams = container.getLayoutParams();

                    entry.bottomMargin = Math.round((float) currentY / this.totalHeight * 10000);
                    entry.height = Math.round((float) containerParams.height / this.totalHeight * 10000);

                    currentY += containerParams.height;
                }

                // Each row has five fields: screen type, x, y, width and height.
                if (entry.rightView != null) {
                    ArrayList<String> entryData = new ArrayList<>();
                    entryData.add(String.valueOf(entry.topMargin));
                    entryData.add(String.valueOf(entry.rightMargin));
                    entryData.add(String.valueOf(entry.bottomMargin));
                    entryData.add(String.valueOf(entry.width));
                    entryData.add(String.valueOf(entry.height));

                    // The key is y times 10000 plus the screen type, so rows sort by y and then by
                    // type: y 3333 with chat (4) gives 33330004. Two rows with equal y and type
                    // share a key, and the later one replaces the earlier.
                    saveData.put(entry.bottomMargin * 10000 + entry.topMargin, entryData);
                }
            }
        }

        if (this.activity.isDefaultChannel(this.activity.layoutMode)) {
            this.settings.setVideoModeFixList(this.activity.layoutParser.convertDataArrayToOptionString(saveData));
        } else {
            this.settings.setShareModeFixList(this.activity.layoutParser.convertDataArrayToOptionString(saveData));
        }

        this.settings.saveFixLists();
    }

    /**
     * Sets slot heights from saved rows, and an empty array changes nothing. Only the screen type,
     * x and height fields are read. A row's slot comes from the current attach order, not from its
     * saved y.
     */
    public void restoreLayout(SparseArray<ArrayList<String>> restoreData) {
        if (restoreData.size() == 0) {
            return;
        }

        for (int i = 0; i < restoreData.size(); i++) {
            ArrayList<String> entryData = restoreData.get(restoreData.keyAt(i));

            ViewGroup panel = getPanelForKey(entryData.get(0));
            if (panel == null) {
                continue;
            }

            int height;
            // The base is the height of left panel 1, or of panel 2 if that is zero. If both are
            // zero, or the panel is as tall as the main layout, the base is the main layout height
            // minus any top and bottom menus that are shown.
            int totalHeight = this.activity.findViewById(R.id.left_layout_panel_1).getHeight();
            if (totalHeight == 0) {
                totalHeight = this.activity.findViewById(R.id.left_layout_panel_2).getHeight();
            }
            if (totalHeight == 0 || totalHeight == this.activity.ui.mainLayout.getHeight()) {
                height = this.activity.ui.mainLayout.getHeight();
                if (this.activity.settings.menuConfig.isTopMenuShown()) {
                    height -= (int) this.activity.getResources().getDimension(R.dimen.top_menu_height);
                }
                if (this.activity.settings.menuConfig.isBottomMenuShown()) {
                    height -= (int) this.activity.getResources().getDimension(R.dimen.bottom_menu_height);
                }
            } else {
                height = totalHeight;
            }

            int index;
            // An x of 0 means panel 0 and any other value means panel 1. The field is parsed as a
            // float before it is truncated.
            if ((int) Float.parseFloat(entryData.get(1)) == 0) {
                index = 0;
            } else {
                index = 1;
            }

            // Returns -1 if this screen is not attached to that panel; such a row is skipped.
            int panelIndex = indexOfInPanel(index, panel);
            if (panelIndex == -1) {
                continue;
            }

            int ratio = (int) Float.parseFloat(entryData.get(4));
            // A value above 100 is taken to be on the 10000 scale and reduced to
            // percent. For example, 5000 becomes 50, so a height of 900 becomes 450.
            if (ratio > 100) {
                ratio = ratio / 100;
            }
            height = height * ratio / 100;

            ViewGroup targetPanel = this.panelContainers.get(Integer.valueOf(index)).get(panelIndex);

            ViewGroup.LayoutParams panelParams = targetPanel.getLayoutParams();
            panelParams.height = height;
        }
    }

    /**
     * Gives the target's slot the full parent height and hides the other slots, saving the old
     * height for restoreView.
     */
    // The chat panel's names: collapse maximizes the target while the keyboard or the emoticons
    // are up, expand gives the other slots back.
    public void collapse(ViewGroup target) { maximizeView(target); }
    public void expand(ViewGroup target) { restoreView(target); }

    /**
     * Does nothing unless target is attached. The height it saves is the slot's layout height as
     * last set by relayoutPanels or restoreLayout. Every other slot, empty ones included, becomes
     * GONE.
     */
    public void maximizeView(ViewGroup target) {
        if (this.movedViews.contains(target)) {
            int panelType = panelOf(target);
            int panelIndex = indexOfInPanel(panelType, target);

            for (int i = 0; i < this.panelContainers.get(Integer.valueOf(panelType)).size(); i++) {
                ViewGroup container = this.panelContainers.get(Integer.valueOf(panelType)).get(i);

                if (i == panelIndex) {
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    this.savedPanelHeight = params.height;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    container.setLayoutParams(params);
                } else {
                    container.setVisibility(ViewGroup.GONE);
                }
            }
        }
    }

    /**
     * Finds target in either panel, moves it from its slot back into the holder's leftView and
     * drops the holder. It then moves each later holder's content up one slot, so holder i stays
     * in slot i.
     */
    public void detachFromPanel(ViewGroup target) {
        int panelType = -1;
        int index = -1;

        for (int i = 0; i < this.panelEntries.size(); i++) {
            index = indexOfInPanel(i, target);
            if (index != -1) {
                ViewGroupHolder entry = this.panelEntries.get(i).get(index);
                // leftMargin carries the panel index written by relayoutPanels, which
                // attachToPanel has already run.
                panelType = entry.leftMargin;
                entry.centerView.removeView(target);
                entry.leftView.addView(target);
                this.panelEntries.get(panelType).remove(index);
                this.movedViews.remove(target);
                break;
            }
        }

        // Example: A, B and C sit in slots 0, 1 and 2. After B is removed, C is at index 1, so its
        // child moves from slot 2 to slot 1 and centerView is updated to match.
        for (int i = index; i < this.panelEntries.get(panelType).size(); i++) {
            ViewGroupHolder shiftedEntry = this.panelEntries.get(panelType).get(i);

            // Each slot holds a single child, the moved view.
            ViewGroup innerView = (ViewGroup) shiftedEntry.centerView.getChildAt(0);

            ((ViewGroup) innerView.getParent()).removeView(innerView);

            shiftedEntry.centerView = this.panelContainers.get(panelType).get(i);
            shiftedEntry.centerView.addView(innerView);
        }

        relayoutPanels();
    }
}
