/*
 * Keeps a two-level tree of groups (FolderNode) and their pages (PageNode), shows it through a
 * PageTreeAdapter on an expandable list, and turns long-press drags on that list into BoardOrder
 * move requests for a MoveListener. addEntry builds the tree from PageItems in arrival order: a
 * cmd 0x01 entry opens a group, and later cmd 0x02 entries attach to the group held in
 * currentGroupKey, so a group must arrive before its pages. nodes, groupOrder and parentKeyMap are
 * handed by reference to the adapter, so changes appear after refresh(). getSelectionState
 * flattens the tree in group order to work out the position, total and wrap-around neighbours of
 * selectedKey; findAdjacentKey and deleteItem use these to choose what to select next. Item menus
 * lead to rename, rotate and delete dialogs, and rename and delete first check a permission
 * through the activity's roomManager.
 */
package com.valbetro.mvm.activity.R2.pagetree;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import app.media.ShmvUtil;
import app.media.ImageUtils;
import app.dialog.SelectListDialog;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BaseLobbyActivity;
import com.valbetro.mvm.activity.R2.answersheet.NoteSyncManager;
import com.valbetro.mvm.activity.agenda.BoardOrder;
import com.valbetro.mvm.activity.agenda.BoardOrderAgendaSet;
import com.valbetro.mvm.activity.agenda.DocListPageInfo;
import com.valbetro.mvm.activity.R2.agenda.model.FolderNode;
import com.valbetro.mvm.activity.R2.agenda.model.PageItem;
import com.valbetro.mvm.activity.R2.agenda.model.PageNode;
import com.valbetro.mvm.widget.NonScrollExpandableListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Most methods use activity without a null check, so the Context given to the constructor is
 * expected to be an A300_ConfRoomActivity.
 */
public class PageTree {

    /**
     * Receives one BoardOrder per accepted drop. handleDrop does not reorder nodes itself, so any
     * visible change in order has to come from the handler of this call.
     */
    public interface MoveListener {
        public void onMove(BoardOrder order);
    }


    private A300_ConfRoomActivity activity;
    private Context context;

    /**
     * Keyed by group key. Each FolderNode holds its own page map and a separate page order list.
     */
    public ArrayMap<String, FolderNode> nodes = new ArrayMap<>();

    /**
     * Group keys in display order. The long-press handler and handleDrop index it with list group
     * positions, so it has to match the adapter's group order.
     */
    private LinkedList<String> groupOrder = new LinkedList<String>();
    // 확장가능 선택 가능한 구성요소(page/file)의 부모 그룹 키워드를 설정.
    private ArrayMap<String, String> parentKeyMap = new ArrayMap<>();
    // 페이지 키로 페이지 정보를 찾기 위해 사용.
    public Map<String, PageItem> pageMap = new HashMap<>();
    /**
     * Built once in the constructor over the same collections this class mutates.
     */
    private PageTreeAdapter adapter;

    private NonScrollExpandableListView listView;

    /**
     * Group that the next cmd 0x02 page is attached to. It is set by the latest group entry, or
     * switched to the "0_"+buildNoteId(0) group when a page has pageNo 0.
     */
    private String currentGroupKey;
    /**
     * Public, but select() should be used to change it, so that the adapter highlight and page
     * info stay in step.
     */
    public String selectedKey;
    private DragListener dragListener;
    /**
     * Flat list position of the row that started the drag. handleDrop compares the drop row with
     * it to detect a drop on the dragged item itself.
     */
    private int longPressPosition;

    // 드래그에 사용하는 상태값.
    private boolean isDraggingPage = false;
    private boolean isDraggingGroup = false;
    /**
     * Holds a group key while a group is dragged, or a page key while a page is dragged. Only one
     * of the two drag flags is set per long press.
     */
    private String dragItemKey;


    /**
     * Shows the message in the activity's dialog rather than in a toast. The cast requires the
     * context to be a BaseLobbyActivity.
     */
    private void showToast(String message) {
        ((BaseLobbyActivity) context).showDialog(message, null, null);
    }
    /**
     * Ignores a key that is already a group or already has a parent entry, so repeated entries add
     * nothing. A cmd other than 0x01 or 0x02 adds nothing, but it still reaches the expand call at
     * the end.
     */
    public void addEntry(int cmd, PageItem page) {
        String pageKey = page.getKey();
        int layer = page.layer;
        // 이미 이름이 존재하는 페이지리스트와 파일리스트에 한해서 pass.
        if(!nodes.containsKey(pageKey) && !parentKeyMap.containsKey(pageKey)) {
            // 파일리스트 관련
            if(cmd == 0x01) {
                // The title is read as a backslash-separated path, and the group label is its last
                // segment.
                String path=page.title;

                path.replace("\\","\\\\");
                // The regex "\\\\" matches one backslash. A title of dir\report.pdf splits into
                // ["dir", "report.pdf"].
                String[] strArr = path.split("\\\\");
                // split drops trailing empty strings, so a title made only of backslashes gives an
                // empty array and the whole title is used as the name. An empty title gives [""],
                // and the name is "".
                String name = strArr.length > 0 ? strArr[strArr.length-1] : page.title ;

                FolderNode node = new FolderNode(
                        name, pageKey, true, page.layer, page.fileAttr);

                nodes.put(pageKey, node);
                // The new group becomes current so that the following pages attach to it. Mapping
                // the group to itself lets resolveParentKey and the duplicate check above both see
                // it.
                currentGroupKey = pageKey;
                groupOrder.add(currentGroupKey);
                parentKeyMap.put(pageKey, currentGroupKey);
            }
            else if (cmd == 0x02) {
                // 기본값으로 할당되어 있다면 현재 페이지로 할당.
                if (page.pageNo == 0)
                    currentGroupKey = "0_"+activity.solvingHelper.buildNoteId(0);
                // A page whose target group does not exist yet is dropped without notice, and the
                // expand call below is skipped as well.
                if(nodes.get(currentGroupKey)==null) return;

                // pageNo only decides the group, while pageNumber supplies the label. For example,
                // pageNumber 3 is labelled "Page 3".
                nodes.get(currentGroupKey).getPages().put(pageKey, new PageNode(
                        "Page "+page.pageNumber,pageKey, layer, page.pageAttr));
                parentKeyMap.put(pageKey, currentGroupKey);

                // The pages map is only for lookup. Display order and the flattening in
                // getSelectionState come from this list.
                nodes.get(currentGroupKey).getPageOrder().add(pageKey);
            }
            // Expands the group at position nodes.size()-1, which is the last group only if groups
            // were added in display order. Every page entry expands that same group again.
            setGroupExpanded(nodes.size()-1, true);
        }
    }

    /**
     * Chooses a key to select instead of key. key must resolve to an existing group, because
     * keyNode is used without a check. A non-null result comes only when key is the selected page
     * of a folder group, or when key is in the selected item's group on the file path; every other
     * case returns null.
     */
    public String findAdjacentKey(String key, boolean fileFlag) {
        FolderNode parentNode = nodes.get(resolveParentKey(selectedKey));
        FolderNode keyNode = nodes.get(resolveParentKey(key));
        if(!fileFlag && keyNode.isFolder()) {
            if(key.equals(selectedKey)) {
                String prev = getSelectionState().getPreviousPageAgenda();
                String next = getSelectionState().getNextPageAgenda();
                // Uses the wrap-around neighbours from getSelectionState. For a folder with pages
                // [p1, p2, p3] and p3 selected, p3 is last, so the page before it (p2) is
                // returned. For p2 selected, p3 is returned.
                return key.equals(keyNode.getPageOrder().getLast()) ? prev : next;
            }
        }
        else {
            // Moves to a whole neighbouring group, and only when the selected item sits in the
            // same group as key.
            if (parentNode != null && StringUtils.equals(parentNode.getKey(), keyNode.getKey())) {
                String parentGroupKey = resolveParentKey(key);
                int targetIndex = 0, i = 0;
                i = 0;
                // Linear search for key's group. If it is not found, targetIndex stays 0 and the
                // group is treated as the first one.
                while (i < groupOrder.size()) {
                    if (parentGroupKey.equals(groupOrder.get(i))) {
                        targetIndex = i;
                        break;
                    }
                    i++;
                }
                int start = targetIndex-1, end = targetIndex+1;
                // 마지막 그룹이면 이전 그룹, 아니면 다음 그룹의 키를 리턴.
                if(end >= groupOrder.size()){
                    return start >= 0 ? nodes.get(groupOrder.get(start)).getKey() : null;
                }
                return nodes.get(groupOrder.get(end)).getKey();
            }
        }
        return null;
    }
    /**
     * groupPos is an adapter group position, not a flat row position.
     */
    public void setGroupExpanded(int groupPos, boolean expand) {
        if (expand)
            listView.expandGroup(groupPos);
        else listView.collapseGroup(groupPos);
    }

    /**
     * A page key maps to its group, a group key maps to itself, and an unknown key comes back
     * unchanged, so callers can pass either kind.
     */
    public String resolveParentKey(String key) {
        String parent = parentKeyMap.get(key);
        return parent != null ? parent : key;
    }
    // 현재 선택 위치와 전체 페이지 정보를 리턴.
    public DocListPageInfo getSelectionState() {
        // count becomes the 1-based position of selectedKey in the flat sequence, with one slot
        // for each page of a folder group and one for each non-folder group.
        int count = 0, index = 0;
        LinkedList<String> agendaOrderList = new LinkedList<>();
        boolean flag = false;
        for(; index < groupOrder.size(); index++) {
            // Stops at the first group key that has no node, so groups after it are left out of
            // both the position and the totals.
            if(nodes.get(groupOrder.get(index)) == null) break;
            if (nodes.get(groupOrder.get(index)).isFolder()) {
                // Iterates up to pages.size() but reads pageOrder, so the two are expected to have
                // the same length.
                for(int j=0; j < nodes.get(groupOrder.get(index)).getPages().size(); j++) {
                    ++count;
                    if(nodes.get(groupOrder.get(index)).getPageOrder().get(j).equals(selectedKey)) {
                        flag = true;
                        break;
                    }
                }
                if(flag) break;
            }
            else {
                count=count+1;
                if(groupOrder.get(index).equals(selectedKey)) {
                    break;
                }
            }
        }
        // If selectedKey is null or not found, the first loop runs to the end and count equals the
        // number of items counted.
        int totalPage = 0;
        for(index = 0; index < groupOrder.size(); index++) {
            FolderNode node = nodes.get(groupOrder.get(index));
            if(node==null) break;
            if(node.isFolder()) {
                totalPage += node.getPages().size();
                for(int j = 0; j < node.getPageOrder().size(); j++) {
                    agendaOrderList.add(node.getPages().get(node.getPageOrder().get(j)).getKey());
                }
            }
            else {

                ++totalPage;
                agendaOrderList.add(nodes.get(groupOrder.get(index)).getKey());
            }
        }
        // Wraps around: the first item's previous is the last, and the last item's next is the
        // first. With a single item, both are that item. Both stay null when selectedKey is
        // absent.
        String perv=null, next=null;
        for(int i=0; i < agendaOrderList.size(); i++) {
            if(agendaOrderList.get(i).equals(selectedKey)) {
                perv = i > 0 ? agendaOrderList.get(i-1) : agendaOrderList.get(agendaOrderList.size()-1);
                next = i < (agendaOrderList.size()-1) ? agendaOrderList.get(i+1) : agendaOrderList.get(0);
            }
        }
        String start = null, end = null, current = null;
        // For the flat sequence [a, b, c] with b selected, this gives count 2, totalPage 3, prev
        // a, next c, start a, current b, end c.
        if(agendaOrderList.size()!=0) {
            start = agendaOrderList.get(0);
            end = agendaOrderList.get(agendaOrderList.size()-1);
            // count is at least 1 whenever the list is non-empty, since an unmatched search leaves
            // it at the total.
            current = agendaOrderList.get(count-1);
        }
        // Argument order is count, total, prev, next, start, current, end; current comes after
        // start.
        return new DocListPageInfo(count, totalPage, perv, next, start, current, end);
    }

    /**
     * Returns -1 when the tree is empty, key's group is unknown, or that group's page map lacks
     * key.
     */
    public int getPageNumber(String key) {
        if(nodes.size()==0||nodes.get(resolveParentKey(key))==null) return -1;
        if(nodes.get(resolveParentKey(key)).getPages()==null
                || nodes.get(resolveParentKey(key)).getPages().get(key)==null) return -1;
        // The page map must already contain key here, so the group-level number is returned only
        // for a non-folder group whose pages include key.
        if(nodes.get(resolveParentKey(key)).isFolder()) {
            return nodes.get(resolveParentKey(key)).getPages().get(key).getPageNumber();
        }
        else return nodes.get(resolveParentKey(key)).getPageNumber();
    }

    /**
     * Does nothing without the permission. Otherwise the neighbour is chosen with findAdjacentKey
     * from the current tree, then broadcast and applied as the new selection.
     */
    public void deleteItem(boolean del_group, FolderNode fnode, String key, DialogInterface dialog) {
        if (!activity.roomManager.hasPermission(16391)) return;

        String agendaKey=null;
        if(del_group) {
            int fnodeCount = fnode.getPages().size();
            String fnodeKey = fnode.getKey();
            // fileFlag true makes findAdjacentKey pick a neighbouring group rather than a page.
            // With only one group it returns null, and the selection is left as it is.
            agendaKey = findAdjacentKey(fnodeKey, true);
            for(int i=0; i < fnodeCount; i++) {
                String pageKey = fnode.getPageOrder().getFirst();
                fnode.getPages().get(pageKey).getKey();
                getSelectionState();
            }
        }
        else {
            agendaKey = findAdjacentKey(key, false);
            getSelectionState();
        }
        getSelectionState();
        if(agendaKey != null) {
            activity.userGroupManager.sendBoardSelection(agendaKey);
            // groupChanged is true when the new selection lives in a different group from key. It
            // is passed as both of selectBoard's first two flags.
            boolean groupChanged = !resolveParentKey(agendaKey).equals(resolveParentKey(key));
            activity.userGroupManager.selectBoard(agendaKey, groupChanged, groupChanged, false);
        }
    }

    /**
     * The adapter reads the shared collections directly, so call this after any change to them.
     */
    public void refresh() {
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Empties the tree: every group, page and selection.
     */
    public void clear() {
        // select(null) at the end clears the highlight and refreshes the list, but skips
        // refreshPageInfo because the key is null.
        nodes.clear();
        groupOrder.clear();
        parentKeyMap.clear();
        pageMap.clear();
        select(null);
    }


    /**
     * The message depends on the target: a group with a FolderNode gets the folder text, a group
     * without one gets the file text, and a page gets the page text. Only confirmation reaches
     * deleteItem; cancel does nothing.
     */
    void confirmDelete(final String k, String name, boolean del_group, FolderNode f) {
        if (!activity.roomManager.hasPermission(16391)) return;

        String bodyText=null;
        if(del_group) {				// 파일 삭제의 경우
            if(f!=null) bodyText = activity.getString(R.string.LANG_DATA_DEL_FOLDER, name);
            else bodyText = activity.getString(R.string.LANG_DATA_DEL_FILE, name);
        }
        else {					// 페이지 삭제의 경우
            bodyText = activity.getString(R.string.LANG_DATA_DEL_PAGE, name);
        }
        activity.showDialog(bodyText, dialog -> {
            deleteItem(del_group, f, k, dialog);
        }, dialog -> { });
    }
    /**
     * The permission is checked both when the dialog opens and again when OK is pressed, so losing
     * it while the dialog is open still blocks the OK action.
     */
    void showRenameDialog(String name) {
        if (!activity.roomManager.hasPermission(16391)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.LANG_NOTIFICATION));
        builder.setMessage(activity.getString(R.string.LANG_DATA_NEWNAME));
        EditText input = new EditText(activity);
        input.setText(name);
        // Puts the cursor after the prefilled name.
        input.setSelection(input.length());
        builder.setView(input);
        builder.setPositiveButton(R.string.LANG_OK, (d, id) -> {
            if (!activity.roomManager.hasPermission(16391)) return;

            if(input.getText().toString().length()!=0) {
            }
        });
        builder.setNegativeButton(R.string.LANG_CANCEL, null);
        builder.show();
    }
    /**
     * showItemMenu decides whether rotation is offered; no permission check is made here.
     */
    void showRotateDialog(final String key, String name, boolean del_group) {
        LinkedList<SelectListDialog.SelectListItem> lists = new LinkedList<>();
        lists.add(new SelectListDialog.SelectListItem(0, activity.getString(R.string.LANG_DATA_ROTATE_DEGREE, 90)));
        lists.add(new SelectListDialog.SelectListItem(1, activity.getString(R.string.LANG_DATA_ROTATE_DEGREE, 180)));
        lists.add(new SelectListDialog.SelectListItem(2, activity.getString(R.string.LANG_DATA_ROTATE_DEGREE, 270)));

        SelectListDialog dialog = new SelectListDialog(activity);
        dialog.setTitle(name);
        dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // List positions 0, 1 and 2 stand for 90, 180 and 270 degrees, and rotateBoard
                // receives position + 1. Picking 180, for example, sends 2. del_group is forwarded
                // unchanged.
                activity.userGroupManager.rotateBoard(key, position + 1, del_group);
                dialog.dismiss();
            }
        });
        dialog.showItems(lists);
    }
    /**
     * Opens nothing unless loadingAnswers is true and no other user's view is being shared.
     */
    void openPage(String key) {
        NoteSyncManager sync = activity.solvingHelper;
        if(!sync.loadingAnswers||sync.isSharingOther()) return;
        // Only keys present in pageMap open a page; clear() empties it.
        PageItem m = pageMap.get(key);
        if(m != null)
            activity.solvingHelper.zoomNoteView(m.noteId, m.pageNo, null, true, false);
    }

    public PageTree(Context context, NonScrollExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        // activity stays null for any other context, and later calls through it would fail.
        if(this.context instanceof A300_ConfRoomActivity) this.activity = (A300_ConfRoomActivity)this.context;

        adapter = new PageTreeAdapter(this.activity, this, nodes, groupOrder, parentKeyMap);
        this.listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++)
            this.listView.expandGroup(i);

        // On a restricted board the long press is consumed and no drag starts.
        this.listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if(activity.settings.boardSettings.isRestricted()) return true;
            activity.writeLog("DocListItem LongClick");
            // The packed id tells a page row from a group header. The group and child indices then
            // pick the dragged key out of groupOrder and that group's pageOrder.
            int itemType = ExpandableListView.getPackedPositionType(id);
            if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int childPosition = ExpandableListView.getPackedPositionChild(id);
                int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                dragItemKey = nodes.get(groupOrder.get(groupPosition)).getPageOrder().get(childPosition);
                isDraggingPage = true;
            } else if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                dragItemKey = groupOrder.get(groupPosition);
                isDraggingGroup = true;
            }
            longPressPosition = position;
            // The clip label, clip text and local state all carry the flat row position as a
            // string.
            ClipData.Item item = new ClipData.Item(""+position);
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData data = new ClipData(""+position, mimeTypes, item);

            view.startDrag(data, new ItemShadowBuilder(view), ""+position, 0);
            return true;
        });

        // 드래그 이벤트 핸들러 등록
        dragListener = new DragListener();
        this.listView.setOnDragListener(dragListener);

        // selectedKey is still null here, so this only pushes a null selection to the adapter and
        // refreshes.
        select(selectedKey);
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Must be set before any drop that issues an order, because handleDrop calls it without a null
     * check.
     */
    private MoveListener moveListener;

    /**
     * Returns true for every event so the list keeps getting drag events until the drop. The drag
     * flags are cleared on ACTION_DROP and when the drag ends.
     */
    private class DragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                // 드롭 동작 처리
                handleDrop(PageTree.this, event.getX(), event.getY());

                // 드래깅 플래그 초기화
                isDraggingPage = false;
                isDraggingGroup = false;
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                isDraggingPage = false;
                isDraggingGroup = false;
            }
            return true;
        }
    }

    /**
     * Walks the visible rows and takes the first row whose widened band contains y. The dragged
     * kind, the dropped row's type, the upper or lower half and the neighbouring rows' types then
     * decide whether to send a BoardOrder, show a message or do nothing.
     */
    static void handleDrop(PageTree ctx, float x, float y) {
        // 그룹 => 페이지 이동
        // 페이지 => 페이지 이동
        // 그룹 => 그룹 이동 (defalut 이동)

        // 이동중단
        // 페이지 이동 - not null
        // 그룹 > disable 그룹인 경우 이동 불가
        int count = ctx.listView.getChildCount();
        // startPos + idx turns a visible child index into the flat list position used by
        // getExpandableListPosition.
        int startPos = ctx.listView.getFirstVisiblePosition();

        for (int idx = 0; idx < count; idx++) {
            int paddingTop_ = 15;
            int paddingBottom_ = 15;
            View child = ctx.listView.getChildAt(idx);
            int top = child.getTop() - paddingTop_;
            // Each band is widened by 15 px above and below, so the bands of neighbouring rows
            // overlap. The upper row is tried first, and the loop only stops on a break or return.
            int bottom = child.getBottom() + paddingBottom_;

            // 현재 아이템과 위, 아래 아이템의 타입을 가져오는 코드

            int itemType = ExpandableListView.getPackedPositionType(ctx.listView.getExpandableListPosition(startPos + idx));
            // 0 equals PACKED_POSITION_TYPE_GROUP, so on the first or last visible row the missing
            // neighbour counts as a group header. The idx == 0 checks below guard groupPos - 1 for
            // this reason.
            int itemType_up = 0;
            int itemType_down = 0;
            if (idx > 0)
                itemType_up = ExpandableListView.getPackedPositionType(ctx.listView.getExpandableListPosition(startPos + idx - 1));
            if (idx < count - 1)
                itemType_down = ExpandableListView.getPackedPositionType(ctx.listView.getExpandableListPosition(startPos + idx + 1));
            // For a row with top 100 and bottom 160, the band is 85 to 175, and y below (85 + 175)
            // / 2 = 130 counts as the upper half.
            if (y > top && y <= bottom) {
                // 드롭 가능한 위치 처리

                if (startPos + idx == ctx.longPressPosition) {
                    // 자기 자신 위에 놓은 경우 모든 그룹을 펼침.
                    for (int j = 0; j < ctx.adapter.getGroupCount(); j++)
                        ctx.setGroupExpanded(j, true);
                    return;
                }
                if (ctx.isDraggingGroup) {
                    FolderNode group = ctx.nodes.get(ctx.dragItemKey);
                    if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {

                        if (y < (top + bottom) / 2) {
                            if (itemType_up == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                // At the top visible row the "group above" is only the default
                                // value, and groupPos - 1 could be -1.
                                if (idx == 0) return;

                                int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx));
                                // A group header above this header means the previous group shows
                                // no pages, so the order targets that previous group.
                                FolderNode upGroup = ctx.nodes.get(ctx.groupOrder.get(groupPos - 1));
                                String upAgendaKey = upGroup.getKey();

                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(group.getKey());

                                // 그룹 최하위로 이동
                                ctx.moveListener.onMove(new BoardOrder(upAgendaKey, group.isFolder() ? 1 : 0, group.isFolder() ? 1 : 0, true, 1, agendaSets));
                                break;
                            } else if (itemType_up == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                // A folder group cannot be placed among pages; the message is
                                // shown and nothing moves.
                                if (group.isFolder()) {
                                    ctx.showToast(ctx.context.getString(R.string.LANG_DATA_MOVE_FOLDER_IN_PAGE));
                                    return;
                                }
                                int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx));
                                FolderNode upGroup = ctx.nodes.get(ctx.groupOrder.get(groupPos - 1));
                                // The row above is the last visible page of the previous group, so
                                // its child index is read from that row.
                                int childPos = ExpandableListView.getPackedPositionChild(ctx.listView.getExpandableListPosition(startPos + idx - 1));
                                PageNode upPage = upGroup.getPages().get(upGroup.getPageOrder().get(childPos));
                                String upPageKey=upPage.getKey();

                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(group.getKey());

                                // 하위 페이지위로 이동
                                ctx.moveListener.onMove(new BoardOrder(upPageKey, 2, group.isFolder() ? 1 : 0, true, 1, agendaSets));
                                break;
                            }
                        } else {    // 하위 아이템 아래로 이동
                            // On the lower half, a group header below means this group shows no
                            // pages, and the order targets this same group.
                            if (itemType_down == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx));
                                FolderNode belowGroup = ctx.nodes.get(ctx.groupOrder.get(groupPos));
                                String belowAgendaKey = belowGroup.getKey();

                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(group.getKey());

                                // 그룹 최하위로 이동
                                ctx.moveListener.onMove(new BoardOrder(belowAgendaKey, group.isFolder() ? 1 : 0, group.isFolder() ? 1 : 0, true, 1, agendaSets));
                                break;
                            } else if (itemType_down == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                if (group.isFolder()) {
                                    ctx.showToast(ctx.context.getString(R.string.LANG_DATA_MOVE_FOLDER_IN_PAGE));
                                    return;
                                }
                                int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx));
                                FolderNode belowGroup = ctx.nodes.get(ctx.groupOrder.get(groupPos));
                                String belowAgendaKey = belowGroup.getKey();

                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(group.getKey());

                                // 하위 페이지 위로 이동
                                ctx.moveListener.onMove(new BoardOrder(belowAgendaKey, 1, 0, false, 1, agendaSets));
                                break;
                            }
                        }
                    } else if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        // A non-folder group dropped on a page row stops the search without
                        // sending an order.
                        if (group.isFolder()) {
                            ctx.showToast(ctx.context.getString(R.string.LANG_DATA_MOVE_FOLDER_IN_PAGE));
                            return;
                        }
                        break;
                    }
                }
                // 페이지에 대해서 이동시킬 경우.
                else if (ctx.isDraggingPage) {
                    // The dragged page's group comes from parentKeyMap, so dragItemKey must have a
                    // parent entry.
                    FolderNode folder = ctx.nodes.get(ctx.parentKeyMap.get(ctx.dragItemKey));       // dragItem의 부모
                    PageNode me = folder.getPages().get(ctx.dragItemKey);
                    PageNode next = null;
                    if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                        if (y < (top + bottom) / 2) {
                            if (itemType_up == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                // 하위 페이지위로 이동.
                                int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx - 1));
                                int childPos = ExpandableListView.getPackedPositionChild(ctx.listView.getExpandableListPosition(startPos + idx - 1));
                                FolderNode prevFolder = ctx.nodes.get(ctx.groupOrder.get(groupPos));
                                PageNode prev = prevFolder.getPages().get(prevFolder.getPageOrder().get(childPos));
                                String prevAgendaKey=prev.getKey();

                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(me.getKey());
                                if (me.getKey().equals(null)) {
                                    ShmvUtil.showToast(ctx.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
                                    return;
                                }
                                // Pages whose keys are in boardDocs cannot be moved; the message
                                // is shown instead.
                                if (ctx.activity.userGroupManager.boardDocs.containsKey(me.getKey())) {
                                    ShmvUtil.showToast(ctx.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
                                    return;
                                }
                                // 하위 페이지위로 이동
                                ctx.moveListener.onMove(new BoardOrder(prevAgendaKey, 2, 2, true, 1, agendaSets));
                                break;
                            } else if (itemType_up == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                // 하위 파일 최하위 이동.
                                if (idx == 0) return;
                                int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx));
                                FolderNode upGroup = ctx.nodes.get(ctx.groupOrder.get(groupPos - 1));
                                String upAgendaKey = upGroup.getKey();

                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(me.getKey());

                                // 그룹 최하위로 이동
                                ctx.moveListener.onMove(new BoardOrder(upAgendaKey, 0, 2, true, 1, agendaSets));
                                break;
                            }
                        } else {
                            // Lower half of a header with a page below: the target is the first
                            // page of this group.
                            if (itemType_down == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                // 하위 페이지 아래로 이동.
                                int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx + 1));
                                int childPos = ExpandableListView.getPackedPositionChild(ctx.listView.getExpandableListPosition(startPos + idx + 1));
                                FolderNode nextFolder = ctx.nodes.get(ctx.groupOrder.get(groupPos));
                                PageNode next_ = nextFolder.getPages().get(nextFolder.getPageOrder().get(childPos));

                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(me.getKey());
                                if (me.getKey().equals(null)) {
                                    ShmvUtil.showToast(ctx.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
                                    return;
                                }
                                if (ctx.activity.userGroupManager.boardDocs.containsKey(me.getKey())) {
                                    ShmvUtil.showToast(ctx.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
                                    return;
                                }
                                // 하위 페이지위로 이동
                                ctx.moveListener.onMove(new BoardOrder(next_.getKey(), 1, 2, false, 1, agendaSets));
                                break;
                            } else if (itemType_down == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                // Two adjacent headers leave no page slot, so nothing is sent.
                                break;
                            }
                        }
                    } else if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        // 하위 페이지에 이동하는 부분 - page list로
                        // 페이지 좌,우측
                        int groupPos = ExpandableListView.getPackedPositionGroup(ctx.listView.getExpandableListPosition(startPos + idx));
                        int childPos = ExpandableListView.getPackedPositionChild(ctx.listView.getExpandableListPosition(startPos + idx));

                        FolderNode downFolder = ctx.nodes.get(ctx.groupOrder.get(groupPos));
                        if (me.getKey().equals(null)) {
                            ShmvUtil.showToast(ctx.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
                            return;
                        }
                        if (ctx.activity.userGroupManager.boardDocs.containsKey(me.getKey())) {
                            if (downFolder == null)
                                throw new NullPointerException();
                            ShmvUtil.showToast(ctx.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
                            return;
                        }
                        if (downFolder == null)
                            throw new NullPointerException();
                        // In the upper half with a page above, the target is the page before this
                        // one in the same group.
                        if (y < (top + bottom) / 2) {
                            if (itemType_up == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                // 하위 페이지위로 이동.
                                next = downFolder.getPages().get(downFolder.getPageOrder().get(childPos - 1));

                            } else if (itemType_up == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                // 하위 페이지 아래로 이동.
                                BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                                agendaSets[0] = new BoardOrderAgendaSet(me.getKey());
                                ctx.moveListener.onMove(new BoardOrder(downFolder.getKey(),
                                        1, 2,
                                        false, 1, agendaSets));
                                break;
                            }
                        } else {
                            // In the lower half, the target is the page under the pointer.
                            next = downFolder.getPages().get(downFolder.getPageOrder().get(childPos));
                        }
                        // member 요소 write
                        BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                        agendaSets[0] = new BoardOrderAgendaSet(me.getKey());

                        // If the row above is neither a header nor a page, next stays null and no
                        // order is sent.
                        if (next != null) {
                            // 하위 페이지위로 이동.
                            ctx.moveListener.onMove(new BoardOrder(next.getKey(),
                                    2, 2,
                                    true, 1, agendaSets));
                        }
                        break;
                    }
                }
            }
        }
        // Runs after a break or after the loop ends, but not on the return paths above.
        ctx.refresh();
    }

    public void select(String selectedKey) {
        this.selectedKey = selectedKey;
        // refreshPageInfo is called only for a real key; a null key still updates the adapter and
        // the list.
        if (selectedKey != null) {
            activity.ui.notePanel.refreshPageInfo();
        }
        if (adapter != null)
            adapter.setSelectedKey(selectedKey);
        refresh();
    }

    /**
     * Shows rename, rotate and delete choices for an item. The whiteboard group (agenda 0) gets no
     * menu. Rotation of a whiteboard page is never offered; on a restricted board only the
     * selected page can be rotated.
     */
    public void showItemMenu(final String key,
                             final String name,
                             final boolean del_group,
                             final FolderNode f) {
        LinkedList<SelectListDialog.SelectListItem> lists = new LinkedList<>();
        // This is the same key that addEntry uses for pages with pageNo 0.
        if (key.equals("0_" + activity.solvingHelper.buildNoteId(0))) return;
        if (!activity.settings.boardSettings.renameDisabled)
            lists.add(new SelectListDialog.SelectListItem(0, activity.getString(R.string.LANG_DATA_RENAME)));

        if (activity.settings.boardSettings.rotateEnabled) {
            // On a restricted board, only the currently selected page gets the rotate item.
            // Otherwise, any key not in boardDocs gets the document or page label, chosen by
            // del_group.
            if (activity.settings.boardSettings.isRestricted()) {
                if (!del_group && key.equals(selectedKey))
                    lists.add(new SelectListDialog.SelectListItem(1, activity.getString(R.string.LANG_PAGE_ROTATE)));
            } else if (!activity.userGroupManager.boardDocs.containsKey(key)) {
                lists.add(new SelectListDialog.SelectListItem(1,
                        del_group ? activity.getString(R.string.LANG_DOC_ROTATE) : activity.getString(R.string.LANG_PAGE_ROTATE)));
            }
        }
        // As in AgendaList, a room that adds whiteboards keeps its own whiteboard from deletion.
        if (!activity.roomManager.mediaSession.isActive() || !key.equals("0_" + activity.solvingHelper.buildNoteId(0)))
            lists.add(new SelectListDialog.SelectListItem(2, activity.getString(R.string.LANG_DATA_DELETE)));


        SelectListDialog dialog = new SelectListDialog(activity);
        dialog.setTitle(name);
        // The branches match the numbers given to SelectListItem above: 0 leads to rename, 1 to
        // rotate, and any other value to delete.
        dialog.setOnItemClickListener(value -> {
            if (value == 0) {
                showRenameDialog(name);
            } else if (value == 1) {
                showRotateDialog(key, name, del_group);
            } else {
                // key, name, del_group, page
                confirmDelete(key, name, del_group, f);
            }
            // The list dialog closes after dispatch; the rename, rotate or confirm dialog opened
            // above is separate.
            dialog.dismiss();
        });
        dialog.showItems(lists);
    }

    /**
     * Draws a snapshot of the dragged row taken when the drag starts. If the capture gives null,
     * nothing is drawn and the shadow metrics are left unset.
     */
    private class ItemShadowBuilder extends View.DragShadowBuilder {

        private Drawable drawable;

        public ItemShadowBuilder(View view) {
            super(view);
            drawable = ImageUtils.captureViewDrawable(view);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            if (drawable == null) return;
            drawable.draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            // The touch point is the row's centre, so the shadow stays centred under the finger.
            int width = getView().getWidth();
            int height = getView().getHeight();

            if (drawable == null) return;
            drawable.setBounds(0, 0, width, height);

            shadowSize.set(width, height);
            shadowTouchPoint.set(width / 2, height / 2);
        }
    }
}
