/*
 * Keeps the data model and the touch behaviour for an expandable list in which each group is an
 * agenda and each child is a page of a folder agenda. Three collections are shared with
 * AgendaAdapter and changed in place: agendas maps agenda keys to AgendaInfo, agendaOrder holds
 * group order, and pageToAgenda maps page keys to their folder; refreshList makes the adapter
 * redraw after each change. addDocument and removeAgenda build and shrink the model as documents
 * arrive or are deleted. A long press starts a drag, and dropAt turns the drop point into a
 * BoardOrder for the OrderListener; moveOrder applies such an order locally. The menu and dialog
 * methods check permission 16391 and send requests through activity.mvLib or userGroupManager.
 */
package com.valbetro.mvm.activity.R2.agenda;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import app.ui.theme.Logger;
import app.logging.AppLogger;
import app.dialog.SelectListDialog;
import app.dialog.SelectListDialog.SelectListItem;
import app.media.ImageUtils;
import app.media.ShmvUtil;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BaseLobbyActivity;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawFileInfo;
import com.valbetro.mvm.activity.conference.control.BoardController;
import com.valbetro.mvm.activity.agenda.AgendaInfo;
import com.valbetro.mvm.activity.agenda.AgendaPageInfo;
import com.valbetro.mvm.activity.agenda.BoardOrder;
import com.valbetro.mvm.activity.agenda.BoardOrderAgendaSet;
import com.valbetro.mvm.activity.agenda.DocListPageInfo;
import com.valbetro.mvm.activity.dialog.FilePathUtils;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.widget.NonScrollExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

/**
 * A folder agenda is stored under the key of its first page. That key is also its agendaOrder
 * entry and the value in pageToAgenda for each of its pages, and removeAgenda and moveOrder rekey
 * the folder whenever its first page changes.
 */
public class AgendaList {
	/**
	 * Receives the BoardOrder that dropAt builds for a completed drag; dropAt calls it directly,
	 * so setOrderListener has to run before the first drop.
	 */
	public static interface OrderListener {
		public void onOrder(BoardOrder order);
	};

	/**
	 * Set only when the constructor's context is an A300_ConfRoomActivity; almost every method
	 * reads settings, managers and strings through it.
	 */
	private A300_ConfRoomActivity activity;
	private Context context;
	private NonScrollExpandableListView listView;
	private AgendaAdapter adapter;

	/**
	 * Agenda key to agenda. A single document's agenda is keyed by the document key and has no
	 * pages; a folder is keyed by its first page key.
	 */
	public ArrayMap<String, AgendaInfo> agendas = new ArrayMap<String, AgendaInfo>();
	/**
	 * Group order as displayed: group position i in the list view is
	 * agendas.get(agendaOrder.get(i)), which is how the drag code maps packed positions back to
	 * agendas.
	 */
	private final ArrayList<String> agendaOrder = new ArrayList<String>();
	/**
	 * Page key to owning folder key. Single documents have no entry here, which is why
	 * resolveAgendaKey falls back to the key itself.
	 */
	private final ArrayMap<String, String> pageToAgenda = new ArrayMap<String, String>();
	/**
	 * Within this class it is read only by resetList, which uses it to carry the whiteboard
	 * document across a reset.
	 */
	public Map<String, DrawFileInfo> drawDocs = new HashMap<String, DrawFileInfo>();

	/**
	 * The page currently shown; getStats and findAdjacentPage measure positions relative to it.
	 */
	public String selectedKey;
	/**
	 * The folder most recently opened by addDocument with page 1; every later page-2 document is
	 * appended to it, so pages must arrive after their folder.
	 */
	private String agendaKey;
	/**
	 * Whiteboard key. resetList empties it, and addDocument sets it from the room id when a
	 * whiteboard folder arrives; the item menu and drop rules refuse to act on it.
	 */
	public String boardKey;
	private OrderListener orderListener;

	// 목록 항목 드래그 상태.
	private boolean draggingAgenda = false;
	private boolean draggingPage = false;
	/**
	 * Key of the long-pressed group (agenda key) or child (page key), and its flat list position;
	 * dropAt ignores a drop on that same position.
	 */
	private String dragKey;
	private int dragPosition;
	private DragListener dragListener = new DragListener();

	/**
	 * 문서 목록의 얼럿을 띄운다.
	 *
	 * @param message 얼럿에 출력될 메시지
	 */
	private void showMessage( String message ) {
		( (BaseLobbyActivity) context ).showDialog( message, null, null );
	}
	

	/**
	 * The adapter receives the same collections this class edits, so changes become visible as
	 * soon as refreshList notifies it. The final setSelectedKey pushes the current selection,
	 * initially null, to the adapter.
	 */
	public AgendaList(Context context, NonScrollExpandableListView listView) {
		this.context = context;
		this.listView = listView;
		if ( context instanceof A300_ConfRoomActivity ) {
			activity = (A300_ConfRoomActivity) context;
		}

		adapter = new AgendaAdapter( activity, this, agendas, agendaOrder, pageToAgenda );
		this.listView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			this.listView.expandGroup(i);
		}

		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 읽기전용 모드일때는 롱클릭 금지
				if ( activity.settings.boardSettings.isReadOnly() ) {
					// Returning true consumes the long press, so no drag can begin while the board
					// is read-only.
					return true;
				}

				activity.logMessage("DocListItem LongClick");
				// the item id is used as the packed position
				int packedPositionType = ExpandableListView.getPackedPositionType(id);
				// A child press drags a page (dragKey is the page key taken from its folder's
				// pageKeys). A group press drags a whole agenda (dragKey is the agenda key).
				if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int childPosition = ExpandableListView.getPackedPositionChild(id);
					int groupPosition = ExpandableListView.getPackedPositionGroup(id);
					AgendaInfo agendaInfo = agendas.get( agendaOrder.get( groupPosition ) );
					dragKey = agendaInfo.getPageKeys().get(childPosition);
					draggingPage = true;
				} else if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					int groupPosition = ExpandableListView.getPackedPositionGroup(id);
					dragKey = agendaOrder.get(groupPosition);
					draggingAgenda = true;
				}
				// The flat position is kept so that dropAt can tell a drop back onto the source
				// row apart from a real move.
				dragPosition = position;
				// The clip data carries the position as plain text, but dropAt reads the dragKey
				// and dragPosition fields and never reads this clip.
				ClipData.Item item = new ClipData.Item("" + position);
				String[] clipDescription = new String[1];
				clipDescription[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
				ClipData data = new ClipData("" + position, clipDescription, item);
				// The shadow is a snapshot of the pressed row, and the position string is passed
				// as the drag's local state.
				view.startDrag(data, new DragShadow(view), "" + position, 0);
				return true;
			}
		});
		this.listView.setOnDragListener(dragListener);

		setSelectedKey(selectedKey);
	}

	/**
	 * Returns true for every event, including ACTION_DRAG_STARTED, so the list keeps receiving
	 * events for the rest of the drag; only a drop changes anything.
	 */
	private class DragListener implements View.OnDragListener {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			switch (action) {
				case DragEvent.ACTION_DRAG_STARTED:
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;
				case DragEvent.ACTION_DROP:
					// dropAt must run before the flags below are cleared, because it reads
					// draggingAgenda and draggingPage to decide what was dragged.
					dropAt(AgendaList.this, event.getX(), event.getY());
					// The drag flags are cleared on ACTION_DROP and again on ACTION_DRAG_ENDED,
					// so a drag that ends without a drop does not leave them set.
					draggingPage = false;
					draggingAgenda = false;
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					draggingPage = false;
					draggingAgenda = false;
					break;
			}
			return true;
		}
	}

	/**
	 * Scans the visible rows from the top and uses the first row whose band, widened by 15 px
	 * above and below, contains y. It then chooses an anchor from the dragged kind, the row type,
	 * the neighbouring row types and the half of the row hit. A break leaves the scan and falls
	 * through to refreshList; a return ends without a refresh. Because the bands overlap, the
	 * upper row wins. For example, with rows at 0–100 and 100–200, y = 110 is still taken by the
	 * first row.
	 */
	static void dropAt(AgendaList agendaList, float x, float y) {
		int visibleChildCount = agendaList.listView.getChildCount();
		int firstVisiblePosition = agendaList.listView.getFirstVisiblePosition();

		for (int visibleChildIndex = 0; visibleChildIndex < visibleChildCount; visibleChildIndex++) {
			View layout = agendaList.listView.getChildAt(visibleChildIndex);
			int top = layout.getTop();
			int bottom = layout.getBottom();
			int position = visibleChildIndex + firstVisiblePosition;
			// Flat positions are turned into packed positions so that group rows and child rows
			// can be told apart; collapsed groups contribute no child rows.
			int type = ExpandableListView.getPackedPositionType(agendaList.listView.getExpandableListPosition(position));
			// Neighbours outside the visible range count as groups, so the top visible row behaves
			// as if a group were above it, and the bottom row as if one were below it.
			int prevType = ExpandableListView.PACKED_POSITION_TYPE_GROUP;
			if (visibleChildIndex > 0) {
				prevType = ExpandableListView.getPackedPositionType(agendaList.listView.getExpandableListPosition(visibleChildIndex - 1 + firstVisiblePosition));
			}
			int nextType = ExpandableListView.PACKED_POSITION_TYPE_GROUP;
			if (visibleChildIndex < (visibleChildCount - 1)) {
				nextType = ExpandableListView.getPackedPositionType(agendaList.listView.getExpandableListPosition(visibleChildIndex + 1 + firstVisiblePosition));
			}

			if ((y > top - 15) && (y <= bottom + 15)) {
				// Dropping on the row the drag started from ends with no order and no refresh.
				if (position == agendaList.dragPosition) return;
				if (agendaList.draggingAgenda) {

					// The dragged agenda, looked up by the agenda key recorded at long press.
					AgendaInfo agendaInfo = agendaList.agendas.get( agendaList.dragKey );
					if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
						// Upper half of a group row: the agenda is placed relative to whatever is
						// above this group.
						if (y < (top + bottom) / 2) {
							if (prevType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
								// With no visible row above there is nothing to anchor to, so the
								// drop is ignored.
								if (visibleChildIndex == 0) return;
								// The anchor is the agenda just before the hit group; for example,
								// a drop on the upper half of group 3 anchors to group 2.
								int groupPosition = ExpandableListView.getPackedPositionGroup(agendaList.listView.getExpandableListPosition(position));
								String selectedPageKey = agendaList.agendas.get( agendaList.agendaOrder.get( groupPosition - 1 ) ).getKey();
								BoardOrderAgendaSet[] sets;
								// A folder sends one set per page in pageKeys order, with the page
								// count as the count. A single document sends one set holding its
								// own key.
								if (agendaInfo.isFolder()) {
									sets = new BoardOrderAgendaSet[agendaInfo.getPageCount()];
									for (int i = 0; i < sets.length; i++) {
										BoardOrderAgendaSet set = new BoardOrderAgendaSet(agendaInfo.getPageKeys().get(i));
										sets[i] = set;
									}
									agendaList.orderListener.onOrder(new BoardOrder( selectedPageKey, 1, 2, true, agendaInfo.getPageCount(), sets ) );
								} else {
									BoardOrderAgendaSet set = new BoardOrderAgendaSet(agendaInfo.getKey());
									sets = new BoardOrderAgendaSet[1];
									sets[0] = set;
									agendaList.orderListener.onOrder(new BoardOrder( selectedPageKey, 0, 0, true, 1, sets ) );
								}
								break;
							}
							// A child above means the previous group is expanded and this drop
							// would land among its pages. Folders are refused with a message; a
							// single document sends no order and only refreshes.
							if (prevType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								if (agendaInfo.isFolder()) {
									agendaList.showMessage(agendaList.context.getString(R.string.LANG_DATA_MOVE_FOLDER_IN_PAGE));
									return;
								}
								break;
							}
						} // end of y < (top + bottom) / 2
						else {
							// Lower half of a group row whose next row is a group (or lies off
							// screen): the hit group itself becomes the anchor.
							if (nextType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
								int groupPosition = ExpandableListView.getPackedPositionGroup(agendaList.listView.getExpandableListPosition(position));
								String selectedPageKey = agendaList.agendas.get( agendaList.agendaOrder.get( groupPosition ) ).getKey();
								BoardOrderAgendaSet[] sets;
								if (agendaInfo.isFolder()) {
									sets = new BoardOrderAgendaSet[agendaInfo.getPageCount()];
									for (int i = 0; i < sets.length; i++) {
										BoardOrderAgendaSet set = new BoardOrderAgendaSet(agendaInfo.getPageKeys().get(i));
										sets[i] = set;
									}
									agendaList.orderListener.onOrder(new BoardOrder( selectedPageKey, 1, 2, true, agendaInfo.getPageCount(), sets ) );
								} else {
									BoardOrderAgendaSet set = new BoardOrderAgendaSet(agendaInfo.getKey());
									sets = new BoardOrderAgendaSet[1];
									sets[0] = set;
									agendaList.orderListener.onOrder(new BoardOrder( selectedPageKey, 0, 0, true, 1, sets ) );
								}
								break;
							}
							// A child below means the hit group is expanded, so the drop would go
							// inside it; the same rule as above applies, refusing folders.
							if (nextType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								if (agendaInfo.isFolder()) {
									agendaList.showMessage(agendaList.context.getString(R.string.LANG_DATA_MOVE_FOLDER_IN_PAGE));
									return;
								}
								break;
							}
						}
					}
					// Dropping an agenda onto a page row would put it inside a folder; folders are
					// refused and single documents send nothing.
					if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						if (agendaInfo.isFolder()) {
							agendaList.showMessage(agendaList.context.getString(R.string.LANG_DATA_MOVE_FOLDER_IN_PAGE));
							return;
						}
						break;
					}
				} else if (agendaList.draggingPage) {
					// A dragged page is always a folder child, so its owning folder is found
					// through pageToAgenda and its info through that folder's pages.
					String agendaKey = agendaList.pageToAgenda.get( agendaList.dragKey );
					AgendaInfo agendaInfo = agendaList.agendas.get( agendaKey );
					AgendaPageInfo pageInfo = agendaInfo.getPages().get( agendaList.dragKey );

					if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
						if (y < (top + bottom) / 2) {
							// A group above as well: the page is anchored to the group before the
							// hit group, and the first visible row is again ignored.
							if (prevType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
								if (visibleChildIndex == 0) return;
								int groupPosition = ExpandableListView.getPackedPositionGroup(agendaList.listView.getExpandableListPosition(position));
								String selectedPageKey = agendaList.agendas.get( agendaList.agendaOrder.get( groupPosition - 1 ) ).getKey();
								BoardOrderAgendaSet set = new BoardOrderAgendaSet(pageInfo.getKey());
								BoardOrderAgendaSet[] sets = new BoardOrderAgendaSet[1];
								sets[0] = set;
								agendaList.orderListener.onOrder(new BoardOrder( selectedPageKey, 0, 2, true, 1, sets ) );
								break;
							}
							// The row above is the last visible page of the previous folder; that
							// page becomes the anchor, after the whiteboard rules below are
							// checked.
							if (prevType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								int groupPosition = ExpandableListView.getPackedPositionGroup(agendaList.listView.getExpandableListPosition(visibleChildIndex - 1 + firstVisiblePosition));
								int childPosition = ExpandableListView.getPackedPositionChild(agendaList.listView.getExpandableListPosition(visibleChildIndex - 1 + firstVisiblePosition));

								AgendaInfo prevAgendaInfo = agendaList.agendas.get(agendaList.agendaOrder.get(groupPosition));
								AgendaPageInfo prevPageInfo = prevAgendaInfo.getPages().get(prevAgendaInfo.getPageKeys().get(childPosition));

								// The main whiteboard page itself can never be moved.
								if (pageInfo.getKey().equals(agendaList.boardKey)) {
									ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
									return;
								}

								BoardController userGroupManager = agendaList.activity.userGroupManager;
								// A whiteboard page (one found in boardDocs) may only go into the
								// whiteboard folder and not onto the top visible row. An ordinary
								// page may not go into the whiteboard folder.
								if (userGroupManager.boardDocs.containsKey(pageInfo.getKey())) {
									if (!prevAgendaInfo.isBoard()) {
										ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
										return;
									}
									if (visibleChildIndex == 0) {
										return;
									}
								} else {
									if (prevAgendaInfo.isBoard()) {
										ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_PAGE_DRAG_ANOTHER_FOLDER));
										return;
									}
								}

								BoardOrderAgendaSet set = new BoardOrderAgendaSet(pageInfo.getKey());
								BoardOrderAgendaSet[] sets = new BoardOrderAgendaSet[1];
								sets[0] = set;
								agendaList.orderListener.onOrder(new BoardOrder( prevPageInfo.getKey(), 2, 2, true, 1, sets ) );
								break;
							}
						} else {
							// Lower half with a group below: no order is sent and the list is only
							// refreshed.
							if (nextType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
								break;
							}
							// The next row is the hit group's first page, which becomes the
							// anchor; it passes false where the other page anchors pass true. The
							// same whiteboard rules apply.
							if (nextType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								int groupPosition = ExpandableListView.getPackedPositionGroup(agendaList.listView.getExpandableListPosition(visibleChildIndex + 1 + firstVisiblePosition));
								int childPosition = ExpandableListView.getPackedPositionChild(agendaList.listView.getExpandableListPosition(visibleChildIndex + 1 + firstVisiblePosition));
								AgendaInfo nextAgendaInfo = agendaList.agendas.get(agendaList.agendaOrder.get(groupPosition));
								AgendaPageInfo nextPageInfo = nextAgendaInfo.getPages().get(nextAgendaInfo.getPageKeys().get(childPosition));

								if (pageInfo.getKey().equals(agendaList.boardKey)) {
									ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
									return;
								}

								BoardController userGroupManager = agendaList.activity.userGroupManager;
								if (userGroupManager.boardDocs.containsKey(pageInfo.getKey())) {
									if (!nextAgendaInfo.isBoard()) {
										ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
										return;
									}
									if (visibleChildIndex == 0) {
										return;
									}
								} else {
									if (nextAgendaInfo.isBoard()) {
										ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_PAGE_DRAG_ANOTHER_FOLDER));
										return;
									}
								}

								BoardOrderAgendaSet set = new BoardOrderAgendaSet(pageInfo.getKey());
								BoardOrderAgendaSet[] sets = new BoardOrderAgendaSet[1];
								sets[0] = set;
								agendaList.orderListener.onOrder(new BoardOrder( nextPageInfo.getKey(), 1, 2, false, 1, sets ) );
								break;
							}
						}
					}
					// Dropping a page onto a page row: the target row's folder decides the
					// whiteboard rules, which are checked before any anchor is chosen.
					if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						final int groupPosition = ExpandableListView.getPackedPositionGroup(agendaList.listView.getExpandableListPosition(position));
						final int childPosition = ExpandableListView.getPackedPositionChild(agendaList.listView.getExpandableListPosition(position));
						AgendaInfo lastAgendaInfo = agendaList.agendas.get(agendaList.agendaOrder.get(groupPosition));
						AgendaPageInfo lastPageInfo = null;

						BoardController userGroupManager = agendaList.activity.userGroupManager;
						if (pageInfo.getKey().equals(agendaList.boardKey)) {
							ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
							return;
						}
						if (userGroupManager.boardDocs.containsKey(pageInfo.getKey())) {
							if (!lastAgendaInfo.isBoard()) {
								ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_DATA_MOVE_WHITEBOARD));
								return;
							}
							// 페이지가 그룹으로 들어가는 경우는 맨위에 있어서는 안된다. 따라서 로직 실행을 금지한다.
							if (visibleChildIndex == 0) {
								return;
							}
						}
						else {
							if (lastAgendaInfo.isBoard()) {
								ShmvUtil.showToast(agendaList.activity.getString(R.string.LANG_PAGE_DRAG_ANOTHER_FOLDER));
								return;
							}
						}
						// Upper half: if the row above is a page of the same folder, that earlier
						// page (childPosition - 1) is the anchor. If the row above is the folder's
						// group row, the target is the first page and the folder key is sent as
						// the anchor instead.
						if (y < (top + bottom) / 2) {
							if (prevType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								lastPageInfo = lastAgendaInfo.getPages().get(lastAgendaInfo.getPageKeys().get(childPosition - 1));
							} else if (prevType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
								BoardOrderAgendaSet set = new BoardOrderAgendaSet(pageInfo.getKey());
								BoardOrderAgendaSet[] sets = new BoardOrderAgendaSet[1];
								sets[0] = set;
								agendaList.orderListener.onOrder(new BoardOrder( lastAgendaInfo.getKey(), 1, 2, false, 1, sets ));
								break;
							}
						} else {
							// Lower half: the page under the finger becomes the anchor.
							lastPageInfo = lastAgendaInfo.getPages().get(lastAgendaInfo.getPageKeys().get(childPosition));
						}

						BoardOrderAgendaSet set = new BoardOrderAgendaSet(pageInfo.getKey());
						BoardOrderAgendaSet[] sets = new BoardOrderAgendaSet[1];
						sets[0] = set;
						// An order is sent only when an anchor page was found; otherwise the drop
						// just refreshes.
						if (lastPageInfo != null) {
							agendaList.orderListener.onOrder(new BoardOrder( lastPageInfo.getKey(), 2, 2, true, 1, sets ) );
						}
						break;
					}
				}
			}
		}

		// Reached after a break or when no visible row contained y.
		agendaList.refreshList();
	}

	/**
	 * Draws a snapshot of the row, captured when the builder is created. If the capture returns
	 * null, nothing is drawn and the shadow metrics are left unset.
	 */
	private class DragShadow extends View.DragShadowBuilder {
		private Drawable shadow;

		public DragShadow(View view) {
			super(view);
			shadow = ImageUtils.captureViewDrawable( view );
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			if (shadow == null) return;
			shadow.draw(canvas);
		}

		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			// The touch point is the centre, so the shadow stays centred under the finger; for a
			// 400×80 row it is (200, 40).
			final int width = getView().getWidth();
			final int height = getView().getHeight();

			if (shadow == null) return;
			shadow.setBounds(0, 0, width, height);
			size.set(width, height);
			touch.set(width / 2, height / 2);
		}
	}

	/**
	 * Unless sync is prevented, it needs a current user and permission 16391, and it sends the new
	 * selection to others. Selecting the key that is already selected does nothing. In read-only
	 * mode it proceeds only for keys whose boardDocs entry carries that same key.
	 */
	void switchPage(String key) {
		if (!activity.userGroupManager.syncPrevented) {
			if (activity.getMyUser() == null || !activity.roomManager.hasPermission( 16391 )) {
				return;
			}
		}

		if (StringUtils.equals(selectedKey, key)) return;
		if ( !activity.userGroupManager.syncPrevented ) {
			activity.userGroupManager.sendBoardSelection( key );
		}

		// True when the new key belongs to a different agenda from the current one. For example,
		// moving from one page of a folder to another page of the same folder gives false.
		boolean isParentChange = !resolveAgendaKey(getStats().getCurrentKey()).equals(resolveAgendaKey(key));
		if ( activity.settings.boardSettings.isReadOnly() ) {
			String holder = activity.userGroupManager.boardDocs.containsKey(key) ? activity.userGroupManager.boardDocs.get(key).getKey() : null;
			if ( !StringUtils.equals( key, holder ) ) {
				return;
			}
		}
		// The view scrolls to the top unless keepOrder is on and the agenda stays the same.
		boolean scrollTop = !activity.appSettings.keepOrder || isParentChange;
		activity.userGroupManager.selectBoard( key, scrollTop, true, true );
	}

	/**
	 * Acts only on folders: it expands the folder that holds pageKey and collapses every other
	 * group. Single documents and unknown keys leave the groups unchanged.
	 */
	public void highlightAgenda(String pageKey) {
		String agendaKey = resolveAgendaKey(pageKey);
		AgendaInfo agenda = agendas.get( agendaKey );
		if (agenda == null) return;
		if (!agenda.isFolder()) {
			return;
		}
		for (int i = 0; i < agendaOrder.size(); i++) {
			AgendaInfo pAgenda = agendas.get(agendaOrder.get(i));
			if (agendaKey != null) {
				if (pAgenda.getKey().equals(agendaKey)) {
					setGroupExpanded(i, true);
				} else {
					setGroupExpanded(i, false);
				}
			}
		}
	}

	/**
	 * An agenda with no pages (a single document) is renamed directly. Otherwise folder selects
	 * between renaming the folder found by key and retitling the page inside its owning folder.
	 * Keys that are in neither map are ignored.
	 */
	public void renameItem(String key, String name, boolean folder) {
		if (agendas.get( key ) == null && pageToAgenda.get( key ) == null) {
			return;
		}
		if (agendas.get( key ) != null && (agendas.get( key ).getPages().size() == 0)) {
			agendas.get( key ).setName(name);
		} else {
			if (folder) {
				if (agendas.get( key ) == null) return;
				AgendaInfo info = agendas.get( key );
				info.setName(name);
			} else {
				if (agendas.get( pageToAgenda.get( key ) ) == null) return;
				AgendaInfo info = agendas.get( pageToAgenda.get( key ) );
				info.getPages().get(key).setTitle(name);
			}
		}
	}

	/**
	 * Thin public entry points for the open dialog, the delete-all confirmation and the adapter
	 * refresh.
	 */
	public void openDocument() {
		showOpenDialog();
	}

	public void deleteAll() {
		confirmDeleteAll();
	}

	public void refresh() {
		refreshList();
	}

	public void setOrderListener(OrderListener listener) {
		this.orderListener = listener;
	}

	/**
	 * Permission is checked again inside the callback because it can change while the dialog is
	 * open. Confirming only sends the reset request; the local collections are not touched here.
	 */
	public void confirmDeleteAll() {
		if(!activity.roomManager.hasPermission( 16391 )) {
			return;
		}
		((BaseLobbyActivity)context).showDialog( context.getString( R.string.LANG_DATA_DEL_DOC), dialog -> {
			if(!activity.roomManager.hasPermission( 16391 )) {
				return;
			}
			AppLogger.log("doc_delete_all_dialog_delete_btn");
			activity.mvLib.sendBoardAgendaReset();
		}, dialog -> AppLogger.log("doc_delete_all_dialog_cancel_btn") );
	}

	/**
	 * Builds the menu with ids 0 for rename, 1 for rotate and 2 for delete. The click handler
	 * treats any id other than 0 or 1 as delete. No menu is shown for the main whiteboard
	 * (boardKey).
	 */
	public void showItemMenu(final String key, final String title, final boolean folder, final AgendaInfo agendaInfo) {

		final LinkedList<SelectListDialog.SelectListItem> items = new LinkedList<SelectListDialog.SelectListItem>();

		// The whiteboard key gets no menu at all, so none of the items below are ever offered for
		// it.
		if( key.equals(boardKey)) {
			return;
		}

		// 이름변경
		if ( !activity.settings.boardSettings.renameLocked ) {
			// In read-only mode, rotate is offered only for the currently selected page, never for
			// a folder. Otherwise it is offered for any item that is not a whiteboard document in
			// boardDocs.
			items.add( new SelectListItem( 0, activity.getString( R.string.LANG_DATA_RENAME ) ) );
		}
		BoardSettings boardSettings = activity.settings.boardSettings;
		if (boardSettings.rotateEnabled ) {
			if ( boardSettings.isReadOnly() ) {
				if ( !folder && key.equals( selectedKey ) ) {
					items.add( new SelectListItem( 1, activity.getString( R.string.LANG_PAGE_ROTATE ) ) );
				}
			}
			else if ( !activity.userGroupManager.boardDocs.containsKey(key) ) {
				items.add(new SelectListItem(1, folder ? activity.getString(R.string.LANG_DOC_ROTATE) : activity.getString(R.string.LANG_PAGE_ROTATE)));
			}
		}

		// 삭제
		if ( !activity.roomManager.mediaSession.isAddWhiteboardUse() || !boardKey.equals(key) )
			items.add( new SelectListItem( 2, activity.getString( R.string.LANG_DATA_DELETE ) ) );

		final SelectListDialog dlg = new SelectListDialog( activity );
		dlg.setTitle( title );
		// Dismisses after acting, whichever item was chosen.
		dlg.setOnItemClickListener( type -> {
			if ( type == 0 )
				showRenameDialog(key, title, folder);
			else if ( type == 1 )
				showRotateDialog(key, title, folder);
			else
				confirmDelete(key, title, folder, agendaInfo);

			dlg.dismiss();
		} );
		dlg.showItems( items );
	}

	/**
	 * Offers image, camera and document as choices 0, 1 and 2, which onDocOpenSelected maps to
	 * pickers. A NullPointerException while building the dialog is logged instead of being thrown.
	 */
	public void showOpenDialog() {

		if(!activity.roomManager.hasPermission( 16391 )) {
			return;
		}

		try {
			ArrayList<SelectListItem> items = new ArrayList<>();
			items.add( new SelectListItem( 0, R.drawable.icon_07, context.getString( R.string.LANG_DATA_IMAGE ) ) );
			items.add( new SelectListItem( 1, R.drawable.icon_10, context.getString( R.string.LANG_CAMERA ) ) );
			items.add( new SelectListItem( 2, R.drawable.icon_04, context.getString( R.string.LANG_MENU_DOCUMENT ) ) );

			final SelectListDialog dlg = new SelectListDialog( activity );
			dlg.setTitle( activity.getString( R.string.LANG_DATA_FILE_TYPE ) );
			dlg.setOnItemClickListener( type -> onDocOpenSelected( dlg, type ) );
			dlg.showItems( items );
		} catch( NullPointerException e ) {
			activity.logException( "showDocOpenDialog NPE", e );
		}
	}

	/**
	 * The whiteboard document is looked up before the maps are cleared. Unless clearBoard is set,
	 * it is then re-added through addDocument, which may set boardKey again if it forms a
	 * whiteboard folder. Selection then uses whatever boardKey holds, and the board state is
	 * synced and the list refreshed in either case.
	 */
	public void resetList(boolean clearBoard) {
		AppLogger.doc("AgendaListReset. whiteBoard = " + clearBoard);
		DrawFileInfo boardDocument = null;
		if (StringUtils.isNotEmpty(boardKey)) {
			boardDocument = drawDocs.get(boardKey);
		}
		agendas.clear();
		agendaOrder.clear();
		pageToAgenda.clear();
		drawDocs.clear();
		activity.userGroupManager.boardDocs.clear();
		boardKey = "";
		activity.ui.mainFragment.boardView.rotateThread = null;
		if (!clearBoard) {
			if (boardDocument != null) {
				drawDocs.put(boardDocument.getKey(), boardDocument);
				addDocument(boardDocument);
			}
			if (boardKey != null) {
				activity.userGroupManager.selectBoard( boardKey, true, false, false );
				setSelectedKey( boardKey );
			}
		}

		activity.userGroupManager.syncBoardState();
		refreshList();
	}

	/**
	 * 수신한 페이지를 화면에 보여준다
	 */
	public void addDocument(DrawFileInfo documentInfo) {
		// Builds the model from documents sent one at a time. Page 0 makes a single-document
		// agenda; page 1 opens a folder keyed by its own key and makes it current; page 2 appends
		// to the current folder. Example: A (1), A2 (2), A3 (2), B (0) gives agendaOrder [A, B],
		// A's pageKeys [A, A2, A3], and pageToAgenda A→A, A2→A, A3→A. Other page values add
		// nothing.
		String docKey = documentInfo.getKey();
		String docTitle = documentInfo.getTitle();
		String docExt = documentInfo.getExt();
		int page = documentInfo.getPage();
		int docType = documentInfo.getDocType();
		int rotate = documentInfo.getRotate();

		// Duplicate keys are ignored, whether the key is known as an agenda or as a page.
		if (agendas.containsKey(docKey) || pageToAgenda.containsKey(docKey)) return;

		switch( page ) {
			case 0:
				// The whiteboard is recognised by an empty title and extension when the whiteboard
				// feature is off, and by docType 8 when it is on; either way it gets the localised
				// whiteboard name.
				boolean isBoard = activity.roomManager.mediaSession.isAddWhiteboardUse() && (docType == 8);
				if (!activity.roomManager.mediaSession.isAddWhiteboardUse() && docTitle.length() == 0 && docExt.length() == 0
						|| isBoard) {
					AgendaInfo agendaInfo = new AgendaInfo(context.getString(R.string.LANG_DATA_WHITEBOARD), docKey, false, docType, rotate);
					if (!agendas.containsKey(docKey)) {
						agendas.put(docKey, agendaInfo);
						agendaOrder.add(docKey);
					}
				}
				else {
					AgendaInfo agendaInfo = new AgendaInfo(docTitle, docKey, false, docType, rotate);
					agendas.put(docKey, agendaInfo);
					agendaOrder.add(docKey);
				}
				break;
			case 1:
				// A whiteboard folder is flagged as the board, and its first document is
				// registered in boardDocs. boardKey is then derived from the room id rather than
				// taken from docKey.
				boolean boardFolder = activity.roomManager.mediaSession.isAddWhiteboardUse() && (docType == 8);
				AgendaInfo agendaInfo = null;
				if ( boardFolder ) {
					agendaInfo = new AgendaInfo(context.getString(R.string.LANG_DATA_WHITEBOARD), docKey, true, docType, rotate);
					agendaInfo.setBoard(true);
					agendaInfo.getPages().put(docKey, new AgendaPageInfo(docTitle, docKey, docType, rotate));
					if (!activity.userGroupManager.boardDocs.containsKey( documentInfo.getKey() ) ) {
						activity.userGroupManager.boardDocs.put( documentInfo.getKey(), documentInfo );
					}
					getStats().setBoardKey(docKey);
					this.boardKey = activity.webParams.getRoomId() + "_000";
				} else {
					// An ordinary folder is named by the document extension, and its first page
					// keeps the document title.
					agendaInfo = new AgendaInfo(docExt, docKey, true, docType, rotate);
					agendaInfo.getPages().put(docKey, new AgendaPageInfo(docTitle, docKey, docType, rotate));
				}
				agendas.put(docKey, agendaInfo);
				agendaKey = docKey;
				agendaOrder.add(docKey);
				pageToAgenda.put(docKey, docKey);
				agendas.get( agendaKey ).getPageKeys().add(docKey);
				break;
			case 2:
				// Whiteboard pages attach to whichever agenda already holds boardKey among its
				// pages, and do not change agendaKey. If no agenda holds it, the page is dropped.
				if (activity.roomManager.mediaSession.isAddWhiteboardUse() && (docType == 8)) {
					for (Map.Entry<String, AgendaInfo> entry: agendas.entrySet()) {
						AgendaInfo agenda = entry.getValue();
						ArrayMap<String, AgendaPageInfo> pages = agenda.getPages();
						if (pages != null && !pages.isEmpty()) {
							if (pages.containsKey(this.boardKey)) {
								pages.put(docKey, new AgendaPageInfo(docTitle, docKey, docType, rotate));
								pageToAgenda.put(docKey, agenda.getKey());
								ArrayList<String> pageKeys = agenda.getPageKeys();
								pageKeys.add(docKey);
								break;
							}
						}
					}
					return;
				}
				// A page that arrives before any folder has been opened is ignored.
				if (agendas.get( agendaKey ) == null) return;
				agendas.get( agendaKey ).getPages().put(docKey, new AgendaPageInfo(docTitle, docKey, docType, rotate));
				pageToAgenda.put(docKey, agendaKey);
				agendas.get( agendaKey ).getPageKeys().add(docKey);
				break;
		}
	}

	/**
	 * Chooses the key to select after key is deleted. For a folder or single document it answers
	 * only when that agenda is the current one, returning the next agenda in agendaOrder, else the
	 * previous one, else null. For a page it answers only when that page is selected, taking
	 * getStats' previous key if the page is last in its folder and the next key otherwise.
	 * Example: for agendaOrder [A, B, C], deleting B returns C and deleting C returns B.
	 */
	public String findAdjacentPage(String key, boolean folder) {
		String agendaKey;
		AgendaInfo currAgenda;

		currAgenda = agendas.get(resolveAgendaKey(selectedKey));
		agendaKey = resolveAgendaKey(key);
		AgendaInfo agenda = agendas.get(agendaKey);

		if ( folder || !agenda.isFolder()) {
			if (currAgenda == null) return null;
			if (!StringUtils.equals(currAgenda.getKey(), agenda.getKey())) return null;
		} else {
			if (key.equals( selectedKey )) {
				String prevPageKey = getStats().getPreviousKey();
				String nextPageKey = getStats().getNextKey();
				String lastPage = agenda.getPageKeys().get( agenda.getPageKeys().size()-1 );
				return key.equals(lastPage) ? prevPageKey : nextPageKey;
			} else {
				return null;
			}
		}

		String currAgendaKey = resolveAgendaKey(key);
		int idx = 0;
		// If the agenda is not in agendaOrder, idx stays 0 and the neighbours of the first agenda
		// are used.
		for (int i = 0; i < agendaOrder.size(); i++) {
			String agendaOrderKey = agendaOrder.get(i);
			if (currAgendaKey.equals(agendaOrderKey)) {
				idx = i;
				break;
			}
		}
		int prevIdx = idx - 1;
		int nextIdx = idx + 1;

		if ( nextIdx < agendaOrder.size() ) {
			return agendas.get(agendaOrder.get(nextIdx)).getKey();
		} else if ( prevIdx >= 0 ) {
			return agendas.get(agendaOrder.get(prevIdx)).getKey();
		}
		return null;
	}


	/**
	 * Removes one key from the model without refreshing the list. A page-less single document is
	 * dropped from agendas, and its agendaOrder entry goes too unless it matches boardKey.
	 * Removing boardKey itself while the whiteboard feature is on strips every other page from the
	 * whiteboard folder. Any other key is treated as a page, which may empty or rekey its folder.
	 */
	public synchronized void removeAgenda(String pageKey) {
		if (!agendas.containsKey(pageKey) && !pageToAgenda.containsKey(pageKey)) {
			AppLogger.logErrorMessage("agenda is null.. agenda : " + pageKey );
			return;
		}
		if (agendas.get(pageKey) != null && (agendas.get(pageKey).getPages().size() == 0)) {
			if (!agendas.get(pageKey).isFolder()) {
				agendas.remove( pageKey );
				for (int i = 0; i < agendaOrder.size(); i++) {
					if(agendaOrder.get(i).equals(pageKey) && !pageKey.equalsIgnoreCase( boardKey )) {
						agendaOrder.remove(i);
					}
				}
			}
		} else {
			AgendaInfo info = agendas.get(pageToAgenda.get(pageKey));
			if ( info == null || info.getPages() == null ) return;
			int agendaSize = info.getPages().size();

			if ( activity.roomManager.mediaSession.isAddWhiteboardUse() && pageKey.equalsIgnoreCase( boardKey ) ) {
				// Runs backwards so that removing an index does not shift entries not yet visited;
				// the page map entries and their boardDocs registrations are dropped together.
				for ( int i = agendaSize - 1; i >= 0; i-- ) {
					if ( !info.getPageKeys().get( i ).equals( boardKey ) ) {
						info.getPageKeys().remove( i );
						AgendaInfo agenda = agendas.get( pageKey );
						if ( agenda != null ) {
							ArrayMap<String, AgendaPageInfo> pages = agenda.getPages();
							if ( pages != null && !pages.isEmpty() ) {
								for ( String pKey: pages.keySet() ) {
									if ( pKey != null ) {
										if ( !pKey.equalsIgnoreCase( boardKey ) ) {
											pageToAgenda.remove( pKey );
											activity.userGroupManager.boardDocs.remove( pKey );
											pages.remove( pKey );
										}
									}
								}
							}
						}
					}
				}
			}
			else {
				info.getPages().remove( pageKey );
				for (int i = 0; i < agendaSize; i++) {
					if (info.getPageKeys().get( i ).equals( pageKey )) {
						info.getPageKeys().remove( i );
						// Removing the first page changes the folder key. If the folder is now
						// empty, the whole agenda is dropped. Otherwise it is rekeyed under the
						// new first page: for [F, G, H] with F removed, the folder becomes G,
						// pageToAgenda maps G and H to G, and agendaOrder's F slot becomes G.
						if(i == 0) {
							if (info.getPages().size() == 0) {

								// pageToAgenda still maps the removed page to its folder here; the
								// mapping is removed only after the agendaOrder lookup that needs
								// it.
								agendas.remove(pageToAgenda.get(pageKey));

								int agendaOrderSize = agendaOrder.size();
								for (int j = 0; j < agendaOrderSize; j++) {
									if(agendaOrder.get(j).equals(pageToAgenda.get( pageKey ))) {
										agendaOrder.remove(j);
										pageToAgenda.remove( pageKey );
										return;
									}
								}
								return;
							} else {
								String agendaKey = info.getPageKeys().get(0);
								AgendaPageInfo page = info.getPages().get(agendaKey);
								info.setKey(page.getKey());
								int ordersize = info.getPages().size();
								for (int j = 0; j < ordersize; j++) {
									String key = info.getPageKeys().get(j);
									pageToAgenda.put(key, agendaKey);
								}
								agendas.put(agendaKey, info);

								for (int j = 0; j < agendaOrder.size(); j++) {
									if(agendaOrder.get(j).equals(pageKey)) {
										agendaOrder.set(j, agendaKey);
									}
								}
								agendas.remove(pageKey);
							}
						}
						// Whiteboard pages are also unregistered from boardDocs so that the drag
						// and menu rules stop treating them as whiteboard documents.
						pageToAgenda.remove(pageKey);
						if ( info.isBoard() ) {
							activity.userGroupManager.boardDocs.remove( pageKey );
						}
						return;
					}
				}
			}
		}
	}


	/**
	 * Only calls expand or collapse when the state actually has to change.
	 */
	public void setGroupExpanded(int groupPosition, boolean expand) {
		if(listView.isGroupExpanded(groupPosition) == expand){
			// 이미 요청한 상태이므로 변경할 것이 없다
			return;
		}
		if(expand){
			listView.expandGroup(groupPosition);
		}
		else{
			listView.collapseGroup(groupPosition);
		}
	}

	/**
	 * Maps a page key to its folder key and returns any other key unchanged; for example, with
	 * A2→A it returns A for A2, and B for a single document B.
	 */
	public String resolveAgendaKey( String pageKey ) {
		String key = pageToAgenda.get( pageKey );
		return (key != null) ? key : pageKey;
	}

	/**
	 * Flattens agendas in order into a list of page keys, where a single document counts as one
	 * page. Example: folder A [A, A2] then B gives [A, A2, B]. With A2 selected, page is 2, total
	 * 3, prev A and next B; with B selected, next wraps to A. If selectedKey is not found, page
	 * equals the full count.
	 */
	public DocListPageInfo getStats() {

		final List<String> keys = new LinkedList<String>();

		int page = 0;
		int total = 0;
		String prevKey = null;
		String nextKey = null;
		String firstKey = null;
		String prevPageKey = null;
		String lastKey = null;
		boolean found = false;

		for ( int i = 0; i < agendaOrder.size(); i++ ) {
			// Counting stops at the first agendaOrder key with no agenda, so later agendas are
			// neither numbered nor listed.
			if ( agendas.get( agendaOrder.get( i ) ) == null ) {
				break;
			}
			if ( agendas.get( agendaOrder.get( i ) ).isFolder() ) {
				for ( int j = 0; j < agendas.get( agendaOrder.get( i ) ).getPages().size(); j++ ) {
					page++;
					if ( agendas.get( agendaOrder.get( i ) ).getPageKeys().get( j ).equals( selectedKey ) ) {
						found = true;
						break;
					}
				}
				if ( found ) {
					break;
				}
			} else {
				page++;
				if ( agendaOrder.get( i ).equals( selectedKey ) ) {
					break;
				}
			}
		}

		for ( int i = 0; i < agendaOrder.size(); i++ ) {
			final AgendaInfo info = agendas.get( agendaOrder.get( i ) );
			if ( info == null ) {
				break;
			}
			if ( info.isFolder() ) {
				total += info.getPages().size();
				for ( int j = 0; j < info.getPageKeys().size(); j++ ) {
					// Folder page keys are taken in pageKeys order, which is the order that
					// moveOrder and the drag code maintain.
					keys.add( info.getPages().get( info.getPageKeys().get( j ) ).getKey() );
				}
			} else {
				total++;
				keys.add(agendas.get(agendaOrder.get(i)).getKey());
			}
		}
		for ( int i = 0; i < keys.size(); i++ ) {
			if ( keys.get( i ).equals( selectedKey ) ) {
				prevKey = i > 0 ? keys.get( i - 1 ) : keys.get( keys.size() - 1 );
				nextKey = (i < keys.size() - 1) ? keys.get( i + 1 ) : keys.get( 0 );
			}
		}

		if ( keys.size() != 0 ) {
			firstKey = keys.get( 0 );
			lastKey = keys.get( keys.size() - 1 );
			prevPageKey = keys.get( page - 1 );
		}

		return new DocListPageInfo( page, total, prevKey, nextKey, firstKey, prevPageKey, lastKey );
	}

	/**
	 * Returns -1 when the key resolves to no agenda.
	 */
	public int getPageNumber( String key ) {
		int page = -1;
		if ( agendas.size() != 0 && agendas.get( resolveAgendaKey( key ) ) != null )
			page = agendas.get( resolveAgendaKey( key ) ).getPageNumber();
		return page;
	}

	/**
	 * Each choice starts its picker or the camera from the main fragment with its own request
	 * code, and the dialog is dismissed in every case.
	 */
	public void onDocOpenSelected( SelectListDialog dialog, int type ) {
		if( type == 0 ) {
			AppLogger.log("DOC_OPEN_DIALOG_IMAGE_BTN");
			activity.ui.mainFragment.startActivityForResult( FilePathUtils.createImagePickIntent(), 200 );
		} else if( type == 1 ) {
			AppLogger.log("DOC_OPEN_DIALOG_CAMERA_BTN");
			activity.ui.mainFragment.takePhoto( 202 );
		} else if( type == 2 ) {
			AppLogger.log("DOC_OPEN_DIALOG_DOC_BTN");
			activity.ui.mainFragment.startActivityForResult( FilePathUtils.createDocumentPickIntent( activity.settings.boardSettings.fileTypes ), 201 );
		}
		dialog.dismiss();
	}

	/**
	 * 판서 파일 목록 갱신
	 */
	public void refreshList() {
		// The null check covers calls made before the constructor has created the adapter.
		if ( adapter != null )
			adapter.notifyDataSetChanged();
	}

	/**
	 * Stores the key and hands it to the adapter, then redraws so the highlight follows the
	 * selection.
	 */
	public void setSelectedKey(String key) {
		selectedKey = key;
		if ( adapter != null )
			adapter.setSelectedKey( key );
		refreshList();
	}


	/**
	 * 순서를 변경한다.
	 *
	 * @param order 바뀐 순서에대한 내용
	 */
	public void moveOrder(BoardOrder order) {
		// An empty base key or a read-only board leaves the model unchanged.
		if (order.getBaseKey().length() == 0) {
			return;
		}
		if (activity.settings.boardSettings.isReadOnly())
			return;

		String baseAgendaKey = order.getBaseKey();
		String sourceAgendaKey = order.agendaSets[0].getKey();
		final boolean isPage;

		// True when a whole folder is moved, which dropAt builds as moveType 1 with a count equal
		// to the folder's page count. Such orders take the group-reorder path below.
		if (order.getMoveType() == 1
			&& agendas.get(sourceAgendaKey) != null
			&& order.getCount() == agendas.get(sourceAgendaKey).getPageCount()) {

			isPage = true;
		}
		else {
			isPage = false;
		}

		// 아젠다 또는 쪽 순서 변경
		if ((order.getMoveType() == 0 && order.getTargetType() == 0) || isPage) {
			// Base and source may each arrive as an agenda key or as a page key; a page key is
			// resolved to its folder.
			AgendaInfo baseAgendaInfo = this.agendas.get(baseAgendaKey) != null ? this.agendas.get(baseAgendaKey) : this.agendas.get(pageToAgenda.get(baseAgendaKey));
			AgendaInfo sourceAgendaInfo = this.agendas.get(sourceAgendaKey) != null ? this.agendas.get(sourceAgendaKey) : this.agendas.get(pageToAgenda.get(sourceAgendaKey));

			if (sourceAgendaInfo == null) {
				Logger.warn("SHMV","onBoardOrder 1. 파일(그룹) 이동 -> 이동하는 그룹 정보가 없음");
				return;
			}

			int basePosition = this.agendaOrder.indexOf(baseAgendaInfo.getKey());
			int sourcePosition = this.agendaOrder.indexOf(sourceAgendaInfo.getKey());

			if (basePosition == -1 || sourcePosition == -1) {
				Logger.warn("SHMV","onBoardOrder 1-1. 베이스 아젠다와 이동하는 아젠다의 포지션을 찾지 못했습니다. baseAgendaPosition = " + basePosition
						+ ", sourceAgendaPosition = " + sourcePosition);
				return;
			}

			// The source always ends up after the base. For [A, B, C, D], base B and source D give
			// [A, B, D, C]; base C and source A give [B, C, A, D], because removing A first shifts
			// C down to index 1.
			int newPosition = basePosition < sourcePosition ? basePosition + 1 : basePosition;

			this.agendaOrder.remove(sourcePosition);
			this.agendaOrder.add(newPosition, sourceAgendaKey);
		} else { // 같은 그룹 내의 페이지 이동
			// 움직이는 페이지의 그룹 먼저 구한다
			String baseActualAgendaKey = pageToAgenda.get(baseAgendaKey);
			// Page moves work only within one folder, so both keys are resolved to their folders
			// and must match.
			String sourceActualAgendaKey = pageToAgenda.get(sourceAgendaKey);

			AgendaInfo baseAgendaInfo = this.agendas.get(baseActualAgendaKey);
			AgendaInfo sourceAgendaInfo = this.agendas.get(sourceActualAgendaKey);

			if (baseAgendaInfo == null || sourceAgendaInfo == null) {
				Logger.warn("SHMV","onBoardOrder 2. 그룹 내 페이지 이동 중 그룹 정보를 가져오지 못했습니다. baseAgendaInfo = " + baseAgendaInfo + ", sourceAgendaInfo = " + sourceAgendaInfo);
				return;
			}

			if (!StringUtils.equals(baseActualAgendaKey, sourceActualAgendaKey)) {
				Logger.warn("SHMV","onBoardOrder // 2-2. 다른 그룹 내의 페이지 이동할 수 없습니다.");
				return;
			}

			AgendaInfo agendaInfo = this.agendas.get(baseActualAgendaKey);
			ArrayList<String> childPageKeys = agendaInfo.getPageKeys();
			int baseAgendaPosition = childPageKeys.indexOf(baseAgendaKey);
			int sourceAgendaPosition = childPageKeys.indexOf(sourceAgendaKey);

			if (baseAgendaPosition == -1 || sourceAgendaPosition == -1) {
				Logger.warn("SHMV","onBoardOrder 2-1-1. 베이스 페이지 정보, 이동하는 페이지 정보가 없습니다. baseAgendaPosition = " + baseAgendaPosition + ", sourceAgendaPosition = " + sourceAgendaPosition);
				return;
			} else {
				// With moveType 2 the page goes after the base; otherwise it goes before the base
				// when moving up. For [P, Q, R, S], base Q and source S give [P, Q, S, R] for type
				// 2, and [P, S, Q, R] otherwise.
				if (order.getMoveType() == 2) {
					if (baseAgendaPosition < sourceAgendaPosition) baseAgendaPosition = baseAgendaPosition + 1;
				}

				childPageKeys.remove(sourceAgendaPosition);
				childPageKeys.add(baseAgendaPosition, sourceAgendaKey);

				// If the source became the first page, the folder takes its key. If the source was
				// first and moved away, the folder takes the new first page key. Otherwise the key
				// is kept.
				if (baseAgendaPosition == 0) {
					baseAgendaKey = sourceAgendaKey;
				} else if (sourceAgendaPosition != 0) {
					baseAgendaKey = null;
				} else {
					baseAgendaKey = childPageKeys.get( 0 );
				}
				if ( baseAgendaKey != null ) {
					agendaInfo.setKey( baseAgendaKey );
					this.agendas.remove( sourceActualAgendaKey );
					this.agendas.put( baseAgendaKey, agendaInfo );
					// The folder's agendaOrder slot and every page's pageToAgenda entry are
					// rewritten, so all three collections agree on the new folder key.
					int sourceAgendaOrderPosition = this.agendaOrder.indexOf( sourceActualAgendaKey );
					this.agendaOrder.set( sourceAgendaOrderPosition, baseAgendaKey );
					for ( int i = 0; i < agendaInfo.getPages().size(); i++ ) {
						this.pageToAgenda.put( childPageKeys.get( i ), baseAgendaKey );
					}
				}
			}
		}
		refreshList();
	}

	/**
	 * Sends the delete to others unless read-only, then removes the key locally. With notify
	 * false, callers can remove several pages and refresh once.
	 */
	public void deleteDocument(String pageKey, boolean notify) {
		if ( activity.getMyUser() == null || !activity.roomManager.hasPermission(16391)) {
			return;
		}
		if ( !activity.settings.boardSettings.isReadOnly() )
			activity.mvLib.sendBoardDel( pageKey );

		removeAgenda(pageKey);
		if (notify) {
			refreshList();
		}
		activity.userGroupManager.syncBoardState();
	}

	/**
	 * The message names a folder when an agenda is given and a file otherwise. The replacement
	 * selection is worked out before deleting, because findAdjacentPage needs the entries that
	 * deletion removes.
	 */
	void confirmDelete(String key, String title, boolean folder, AgendaInfo agenda) {
		if(!activity.roomManager.hasPermission( 16391 )) {
			return;
		}
		String msg = "";
		if (folder) {
			msg = (agenda != null) ? activity.getString(R.string.LANG_DATA_DEL_FOLDER, title) : activity.getString(R.string.LANG_DATA_DEL_FILE, title);
		}
		else {
			msg = activity.getString(R.string.LANG_DATA_DEL_PAGE, title);
		}
		activity.showDialog( msg, dialog -> {
			if(!activity.roomManager.hasPermission( 16391 )) {
				return;
			}
			String freshKey = "";
			if (folder) {
				// The page count is read before the loop because every deletion shrinks the
				// folder. Index 0 is deleted each time because each removal shifts the next page
				// to the front.
				int size = agenda.getPages().size();
				freshKey = findAdjacentPage(agenda.getKey(), true);
				for (int i = 0; i < size; i++) {
					String docKey = agenda.getPageKeys().get(0);
					AgendaPageInfo page = agenda.getPages().get(docKey);
					deleteDocument(page.getKey(), false);
				}
				adapter.notifyDataSetChanged();
			}
			else {
				freshKey = findAdjacentPage(key,false);
				deleteDocument(key, true);
			}

			if (freshKey != null) {
				activity.userGroupManager.sendBoardSelection(freshKey);
				// The new selection is drawn and scrolled only when it lies in a different agenda
				// from the deleted key.
				boolean draw = !resolveAgendaKey(freshKey).equals(resolveAgendaKey(key));
				activity.userGroupManager.selectBoard(freshKey, draw, draw, false);
			}
		}, dialog -> { } );
	}

	/**
	 * Empty names are ignored. A folder name is sent in the third argument of sendBoardRename and
	 * a page title in the second.
	 */
	void showRenameDialog(String key, String title, boolean folder) {
		if (!activity.roomManager.hasPermission(16391)) {
			return;
		}
		AlertDialog.Builder sd = new AlertDialog.Builder(activity);
		sd.setTitle(activity.getString(R.string.LANG_NOTIFICATION));
		sd.setMessage(activity.getString(R.string.LANG_DATA_NEWNAME));
		final EditText edit = new EditText(activity);
		edit.setText(title);
		edit.setSelection(edit.length());
		sd.setView(edit);
		sd.setPositiveButton(R.string.LANG_OK, (dialog, which) -> {
			if(!activity.roomManager.hasPermission( 16391 )) {
				return;
			}
			String newName = edit.getText().toString();
			if (newName.length() == 0) return;
			if (folder) {
				activity.mvLib.sendBoardRename(key, "", newName);
			} else {
				activity.mvLib.sendBoardRename(key, newName, "");
			}
		});
		sd.setNegativeButton(R.string.LANG_CANCEL, null);
		sd.show();
	}

	/**
	 * Choices 0 to 2 become rotation steps 1 to 3, which match the 90, 180 and 270 degree labels.
	 * showItemMenu passes its folder flag as notBoard.
	 */
	void showRotateDialog(String key, String title, boolean notBoard) {
		final LinkedList<SelectListItem> items = new LinkedList<SelectListItem>();

		items.add( new SelectListItem( 0, activity.getString( R.string.LANG_DATA_ROTATE_DEGREE, 90 ) ) );
		items.add( new SelectListItem( 1, activity.getString( R.string.LANG_DATA_ROTATE_DEGREE, 180 ) ) );
		items.add( new SelectListItem( 2, activity.getString( R.string.LANG_DATA_ROTATE_DEGREE, 270 ) ) );

		final SelectListDialog dialog = new SelectListDialog( activity );
		dialog.setTitle( title );
		dialog.setOnItemClickListener( type -> {
			activity.userGroupManager.rotateBoard(key, type+1, notBoard);
			dialog.dismiss();
		} );
		dialog.showItems( items );
	}
}
