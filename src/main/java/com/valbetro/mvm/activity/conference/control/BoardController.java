/*
 * Keeps the conference whiteboard in step with board commands from the messaging library and with
 * the user's own page moves. It tracks the selected agenda, the whiteboard entries, the boards
 * waiting for their add event and the current zoom rectangle. selectBoard is the central path: it
 * records the selection, sets the share fragment's redraw flags and calls refreshAgendaImage.
 * refreshAgendaImage shows a blank whiteboard bitmap or requests the image, which comes back
 * through handleImageData and is followed by a draw-data request. While syncPrevented is true,
 * remote selections and zoom rectangles are held in lastAgendaOnAsync and pendingZoomRect, and
 * setSyncPrevented(false) applies them again.
 */
package com.valbetro.mvm.activity.conference.control;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.View;

import app.util.TextBuilder;
import app.logging.AppLogger;
import app.core.AppConfig;
import app.media.ShmvUtil;
import app.media.ImageUtils;
import app.model.NamedValue;
import app.ui.theme.Logger;

import com.google.gson.JsonElement;
import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.ShareFlags;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawData;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawFileInfo;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ImageDrawHelper;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.agenda.AgendaList;
import com.valbetro.mvm.activity.agenda.AgendaInfo;
import com.valbetro.mvm.activity.agenda.AgendaPageInfo;
import com.valbetro.mvm.activity.agenda.BoardOrder;
import com.valbetro.mvm.activity.dialog.FilePathUtils;
import com.valbetro.mvm.activity.dialog.UpDownDialog;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class BoardController extends BoardComponentBase {
    /**
     * Whiteboard entries (file type 8) keyed by agenda. The first entry for a key is kept, later
     * ones are ignored. refreshAgendaImage shows a blank bitmap for these keys instead of fetching
     * image data.
     */
    public ArrayMap<String, DrawFileInfo> boardDataMap;
    /**
     * Agenda last handled by refreshAgendaImage; while it is null, the next refresh also shows the
     * first whiteboard entry.
     */
    public String imageAgenda;
    /**
     * When true, remote selections and zooms are stored rather than shown, while the user's own
     * moves still apply locally.
     */
    public boolean syncPrevented;
    /**
     * Zoom event received while another board was selected; it is applied in the event 6
     * auto-download step once lastSelectedBoard equals selectedAgenda.
     */
    public DrawFileInfo pendingBoardData;
    /**
     * Selection that arrived while syncPrevented was set. setSyncPrevented(false) replays it
     * through selectBoard.
     */
    private String lastAgendaOnAsync;
    /**
     * Greatest agenda name by string order from event 6, and the base that nextBoardName
     * increments; it must be set before a name is generated.
     */
    private String lastSelectedAgenda;
    /**
     * Set by the first event 6 and cleared by event 2. While false, handleDrawInfo drops reorder
     * data.
     */
    private boolean boardListReady;
    /**
     * Board last chosen for sharing, either received through event 12 or sent through
     * sendBoardSelection.
     */
    public String lastSelectedBoard;
    /**
     * Zoom value from the last applyBoardRect, stamped on every incoming draw item as its zoom
     * scale.
     */
    private int pageNumber;
    /**
     * Set by events 7 and 10. The next event 6 clears it and, for the user's own document,
     * broadcasts selectedAgenda.
     */
    private boolean downloadPending;
    /**
     * Event 8 data keyed by agenda; event 10 for the same agenda reads it and registers it.
     */
    private final Map<String, DrawFileInfo> pendingBoardMap;
    public String selectedAgenda;
    /**
     * The whiteboard documents of the board list by key; only they may go into the whiteboard
     * folder, and they are not rotated.
     */
    public final Map<String, DrawFileInfo> boardDocs = new HashMap<>();
    /**
     * When true, the next handleImageData decodes into previewBitmap instead of the board and
     * resets this flag.
     */
    private boolean previewMode;
    /**
     * Weak reference, so the decoded preview can be collected; it is recycled before each new
     * preview decode.
     */
    private WeakReference<Bitmap> previewBitmap;
    /**
     * Static upload request (path, rotatedPath, width, height) that the next event 6 uploads and
     * then clears.
     */
    public static Map<String, Object> pendingImage;

    public BoardController(A300_ConfRoomActivity activity1) {
        super(activity1);
        this.boardDataMap = new ArrayMap<>();
        this.pageNumber = 0;
        this.boardListReady = false;
        this.previewMode = false;
        this.syncPrevented = false;
        this.downloadPending = false;
        this.pendingBoardMap = new HashMap<>();
    }

    /**
     * Takes the zoom value from getZoom and the rectangle from the JSON zoom position. With fit
     * mode 0 or 1, a rectangle whose right and bottom are both 0 becomes 0,0,1600,1200. With fit
     * mode 2, a rectangle whose left and top are both 0 becomes 0,0,1600,1200. Example:
     * {"left":0,"top":0,"right":0,"bottom":0} under mode 1 becomes 0,0,1600,1200.
     */
    private void applyBoardRect(DrawFileInfo drawFileInfo) {
        this.pageNumber = drawFileInfo.getZoom();
        JsonElement element = drawFileInfo.getZoomPos();
        Rect rect;
        if (element != null) {
            rect = ShmvUtil.parseJsonData(element.toString(), Rect.class);
            switch (settings.viewState.fitMode) {
                case 0:
                case 1:
                    if ((rect.right == 0) && (rect.bottom == 0)) {
                        rect.set(0, 0, 1600, 1200);
                    }
                    break;

                case 2:
                    if ((rect.left == 0) && (rect.top == 0)) {
                        rect.set(0, 0, 1600, 1200);
                    }

                default:
                    break;
            }
        } else {
            // Without a zoom position, the stored rectangle for the current mode is reused: the
            // pending one while sync is prevented, otherwise the last applied one.
            if (syncPrevented) {
                rect = room.shareFragment.boardView.pendingZoomRect;
            } else {
                rect = room.shareFragment.boardView.lastZoomRect;
            }
        }

        if (syncPrevented == false) {
            // The rectangle is drawn only when the board view already shows the selected agenda,
            // but it is always recorded so a later board load can use it.
            if (StringUtils.equals(selectedAgenda, room.shareFragment.boardView.documentId)) {
                room.shareFragment.boardView.setRect(rect);
            }

            room.shareFragment.boardView.lastZoomRect = rect;
        } else {
            // Held until setSyncPrevented(false) calls applyPendingZoom.
            room.shareFragment.boardView.pendingZoomRect = rect;
        }
    }


    /**
     * The hint appears when shareOn is true, or when myPerm or agendaPerm is true and the user
     * holds permission 16391. It is always hidden when share flag 1 is set or layoutMode is not 1.
     * Example: shareOn true, layoutMode 1, flag unset shows the toast regardless of permission.
     */
    public void showMoveSwipeHint(boolean myPerm, boolean agendaPerm, boolean shareOn) {
        boolean show = (myPerm || agendaPerm) && config.currentUserHasPermission(16391);
        // 공유 중이어도 노출
        show = shareOn || show;
        show = ShareFlags.hasFlags(1) ? false : show;
        show = (activity.layoutMode == 1) ? show : false;
        if(show) {
            String text;
            text = getStringById(R.string.LANG_DATA_MOVE_SWIPE);
            ShmvUtil.showToast(text);
        }
    }

    public void refreshTools(boolean myPerm, boolean agendaPerm, boolean shareOn) {
        showMoveSwipeHint(myPerm, agendaPerm, shareOn);
    }

    /**
     * Increments the numeric part after the last underscore and keeps its zero padding. Examples:
     * "board_007" gives "board_008", "board_099" gives "board_100", "board_" gives "board_1". A
     * name without an underscore is parsed whole, since lastIndexOf returns -1 and idx becomes 0.
     * A non-digit suffix throws NumberFormatException.
     */
    public String nextBoardName() {
        int idx = lastSelectedAgenda.lastIndexOf("_") + 1;
        String name = this.lastSelectedAgenda.substring(0, idx);
        String suffix = this.lastSelectedAgenda.substring(idx);

        if(suffix.trim().equals("")) suffix = "0";

        int num = Integer.parseInt(suffix, 10) + 1;
        String strNum = num + "";

        int len = suffix.length();
        while(strNum.length() < len) {// 0 채우기
            strNum = "0" + strNum;
        }

        name = TextBuilder.newBuilder(name).append(strNum).toString();

        return name;
    }

    /**
     * Both this and getUploadKey change no state, so they return the same name until
     * lastSelectedAgenda changes.
     */
    public String getBoardId() {
        return nextBoardName();
    }

    public String getUploadKey() {
        return nextBoardName();
    }

    /**
     * Without sync prevention, moving requires permission 16391; with it, local moves are always
     * allowed. Nothing happens on the first page.
     */
    public void gotoPreviousBoard() {
        if ( (syncPrevented == false) && (!config.currentUserHasPermission(16391)))
            return;
        if (activity.channelInfo.getCurrentIndex() == activity.channelInfo.getFirstIndex()) {
            return;
        }

        boolean bNewRect = true;
        // 화면 이동이 가능한 경우에도 snap back 을 해야 하는 경우가 있음
        boolean bRightBound = (room.shareFragment.boardView.getZoomRect().right == room.shareFragment.boardView.getBitmap().getWidth());

        // Pages only when the viewport is not smaller than the board, or when the zoom rectangle
        // already touches the bitmap's right edge. Otherwise the gesture is left to panning.
        if ((room.shareFragment.boardView.isViewportSmaller() == false) || (bRightBound == true)) {
            String oldAgenda = room.docListController.resolveAgendaKey(activity.channelInfo.getPreviousKey());
            String newAgenda = room.docListController.resolveAgendaKey(activity.channelInfo.getCurrentKey());
            // True when the previous and current pages belong to different agenda groups. When
            // resetZoomWhenPageChanged is off, it becomes true regardless.
            bNewRect = (oldAgenda.equals(newAgenda) == false);
            // 항상 이전 화면을 유지하기 위해서
            //  공유 중이거나 권한이 있는 경우... 아젠다가 같은 경우는 줌화면 바꾸지 않음
            bNewRect = activity.appSettings.resetZoomWhenPageChanged ? bNewRect : true;
            // bMyAction is true, so this selection applies even while sync is prevented; it is
            // only broadcast when sync is not prevented.
            selectBoard(activity.channelInfo.getPreviousKey(), bNewRect, bNewRect, true);
            if (syncPrevented == false) {
                sendBoardSelection(selectedAgenda);
            }
        }
    }

    /**
     * Mirror of gotoPreviousBoard: it stops on the last key and checks the left edge instead of
     * the right.
     */
    public void gotoNextBoard() {
        if ( (syncPrevented == false) && (!config.currentUserHasPermission(16391)))
            return;

        if (activity.channelInfo.getCurrentKey().equals(activity.channelInfo.getLastKey())) {
            return;
        }

        boolean bNewRect = true;
        boolean bLeftBound = false;

        bLeftBound = (room.shareFragment.boardView.getZoomRect().left == 0);

        // 화면 이동이 가능한 경우에도 snap back 을 해야 하는 경우가 있음
        if ((room.shareFragment.boardView.isViewportSmaller() == false) || (bLeftBound == true)) {
            String oldAgenda = room.docListController.resolveAgendaKey(activity.channelInfo.getNextKey());
            String newAgenda = room.docListController.resolveAgendaKey(activity.channelInfo.getCurrentKey());
            bNewRect = (oldAgenda.equals(newAgenda) == false);
            // 항상 이전 화면을 유지하기 위해서
            // 공유 중이거나 권한이 있는 경우... 아젠다가 같은 경우는 줌화면 바꾸지 않음
            bNewRect = activity.appSettings.resetZoomWhenPageChanged ? bNewRect : true;
            selectBoard(activity.channelInfo.getNextKey(), bNewRect, bNewRect, true);
            if (syncPrevented == false) {
                sendBoardSelection(selectedAgenda);
            }
        }
    }


    // Publish.class : CMD_BOARD
    public void handleBoardCommand(boolean success, String cmdData) {
        // A failed or unparsable command is only logged.
        DrawFileInfo drawFileInfo = ShmvUtil.parseJsonData(cmdData, DrawFileInfo.class);

        if (success && drawFileInfo != null) {
            AppLogger.logMvMessage(drawFileInfo.toString());

            // event type by its position in the event enum
            int eventType = drawFileInfo.getEventType().ordinal();
            switch (eventType) {
                // Event 11 removes the agenda from the list. Stats are re-read afterwards so page
                // navigation sees the new list.
                case 11: {
                    room.docListController.removeAgenda(drawFileInfo.getAgenda());
                    room.docListController.refreshList();
                    syncBoardState();
                    break;
                }
                // Event 12 records the remote choice first. If the document is not in drawDocs
                // yet, the cover stays up and nothing is selected here.
                case 12: {
                    lastSelectedBoard = drawFileInfo.getAgenda();
                    if (room.docListController.drawDocs.containsKey(drawFileInfo.getAgenda()) == false) {
                        room.shareFragment.coverLayout.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        room.shareFragment.coverLayout.setVisibility(View.GONE);
                        // Uses bMyAction false, so the selection is stored in lastAgendaOnAsync
                        // while sync is prevented.
                        selectBoard(drawFileInfo.getAgenda(), false, false, false);
                    }
                    break;
                }
                case 23: {
                    if (StringUtils.equals(lastSelectedBoard, selectedAgenda) == false)
                    {
                        activity.logDebug(TextBuilder.newBuilder("CMD_BOARD_ZOOM lastSel : ").append(lastSelectedBoard).append("").append(", sel : ").append(selectedAgenda).toString());
                        // applied once the selected board has been loaded
                        pendingBoardData = drawFileInfo;
                    } else {
                        // Same board as selected, so the zoom applies immediately.
                        applyBoardRect(drawFileInfo);
                    }
                    break;
                }
                // Event 10 registers the data stored by event 8 for this agenda; without it, the
                // event is ignored.
                case 10: {
                    if (pendingBoardMap.containsKey(drawFileInfo.getAgenda()) == false) {
                        break;
                    }
                    DrawFileInfo info = pendingBoardMap.get(drawFileInfo.getAgenda());

                    room.docListController.drawDocs.put(info.getAgenda(), info);

                    // Only whiteboards go into boardDataMap. The board key is set only when no
                    // media session is active.
                    if (info.getFileType() == 8) {
                        if (activity.roomManager.mediaSession.isActive() == false) {
                            room.docListController.boardKey = drawFileInfo.getAgenda();
                        }

                        boardDataMap.size();
                        if (boardDataMap.containsKey(drawFileInfo.getAgenda()) == false) {
                            boardDataMap.put(drawFileInfo.getAgenda(), info);
                        }
                    }

                    room.docListController.refreshList();
                    syncBoardState();

                    if (activity.settings.viewState.isEnabled()) {
                        if ((drawFileInfo.getFileCount() == 1)) {
                            downloadPending = true;
                            selectedAgenda = drawFileInfo.getAgenda();
                        }
                    }

                    // File index 1 is the first item of a batch, so the first added board becomes
                    // the selection.
                    if (drawFileInfo.getFileIndex() == 1) {
                        // 맨 처음 항목을 선택
                        selectBoard(drawFileInfo.getAgenda(), true, true, false);
                    }

                    // 로컬 문서만 관리
                    if (activity.settings.viewState.isEnabled()) {
                        // With viewState enabled, only whiteboards and the user's own documents
                        // are listed.
                        if ((info.getFileType() == 8) || info.isMyDoc()) {
                            room.docListController.addDocument(info);
                        }
                    } else {
                        room.docListController.addDocument(info);
                    }

                    if (this.room.imageUploadDialog.isShowing()) {
                        // The first event decides the scope: file index 0 means a single file, any
                        // other index means a batch.
                        if (room.imageUploadDialog.getScope() == UpDownDialog.FileScope.UNKNOWN) {
                            if (drawFileInfo.getFileIndex() == 0) {
                                this.room.imageUploadDialog.setScope(UpDownDialog.FileScope.SINGLE_FILE);
                            } else {
                                this.room.imageUploadDialog.setScope(UpDownDialog.FileScope.FILES);
                            }
                        }

                        if (room.imageUploadDialog.getScope() == UpDownDialog.FileScope.FILES) {
                            // Each batch event advances the count. Example: with a total of 3, the
                            // third event reaches done 3 and dismisses the dialog.
                            room.imageUploadDialog.advance();

                            if (room.imageUploadDialog.getTotalCount() == room.imageUploadDialog.getDoneCount()) {
                                this.room.imageUploadDialog.dismiss();
                            }
                        } else if (room.imageUploadDialog.getScope() == UpDownDialog.FileScope.SINGLE_FILE) {
                            this.room.imageUploadDialog.dismiss();
                        }
                    }

                    room.docListController.highlightAgenda(drawFileInfo.getAgenda());
                    break;
                }
                case 15: {
                    String drawBoardName = drawFileInfo.getTitle();

                    // An empty title renames the item to its folder name with flag true; otherwise
                    // the title is used with flag false.
                    if (drawBoardName.length() == 0) {
                        room.docListController.renameItem(drawFileInfo.getAgenda(), drawFileInfo.getFolder(), true);
                    } else {
                        room.docListController.renameItem(drawFileInfo.getAgenda(), drawFileInfo.getTitle(), false);
                    }
                    room.docListController.refreshList();
                    break;
                }
                case 6: {
                    // keep the greatest agenda name seen so far
                    String lastSel = lastSelectedAgenda;
                    if (lastSel == null) {
                        lastSelectedAgenda = drawFileInfo.getAgenda();
                    } else {
                        // Ordering is by string, so "board_009" and "board_010" keep "board_010".
                        // Only zero-padded suffixes compare like numbers, since "board_9" sorts
                        // above "board_10".
                        List<String> list = Arrays.asList(lastSel, drawFileInfo.getAgenda());
                        Collections.sort(list);
                        lastSelectedAgenda = list.get(1);
                    }

                    if (this.room.imageUploadDialog.isShowing()) {
                        this.room.imageUploadDialog.dismiss();
                    }

                    // Only the first event 6 after event 2 triggers the image refresh.
                    if (boardListReady == false) {
                        boardListReady = true;
                        refreshAgendaImage();
                    }

                    // Consumes the flag set by event 7 or 10. Only the user's own document is
                    // broadcast as the selection.
                    if (downloadPending) {
                        downloadPending = false;
                        if (drawFileInfo.isMyDoc()) {
                            sendBoardSelection(this.selectedAgenda);
                        }
                    }

                    // A titled single-file event selects the board locally.
                    if (drawFileInfo.getTitle().length() != 0) {
                        if (drawFileInfo.getFileCount() == 1) {
                            selectBoard(drawFileInfo.getAgenda(), true, true, false);
                        }
                    }

                    room.docListController.refreshList();
                    syncBoardState();

                    // Uploading runs after lastSelectedAgenda is updated above, so nextBoardName
                    // gives the name after the newest board.
                    if (BoardController.pendingImage != null) {
                        uploadImage(BoardController.pendingImage);
                        BoardController.pendingImage = null;
                    }

                    // 다운로드 순차 처리
                    if (settings.viewState.autoDownload) {
                        // Requests the next queued document when hasNoDocument is false, which
                        // lets downloads run one after another.
                        if (activity.sessionManager.hasNoDocument() == false) {
                            NamedValue doc = activity.sessionManager.getDocument();
                            mvLib.sendDocDownloadRequest(doc.name, doc.value);
                        } else if (activity.sessionManager.hasNoDocument() && !StringUtils.equals(selectedAgenda, lastSelectedBoard)) {
                            room.shareFragment.coverLayout.setVisibility(View.GONE);
                        }

                        // Replays a zoom stored by event 23 now that the remote board is selected.
                        // It selects first so applyBoardRect sees the matching view.
                        if (StringUtils.equals(lastSelectedBoard, selectedAgenda)) {
                            if (pendingBoardData != null) {
                                selectBoard(lastSelectedBoard, false, false, false);
                                applyBoardRect(pendingBoardData);
                                pendingBoardData = null;
                            }
                        }
                    }
                    break;
                }
                case 7: {
                    // Event 7 sets selectedAgenda directly, without selectBoard, so the following
                    // event 6 or 10 can broadcast it.
                    downloadPending = true;
                    selectedAgenda = drawFileInfo.getAgenda();
                    if (!settings.viewState.isEnabled() && !room.imageUploadDialog.isShowing()) {
                        UpDownDialog dialog = room.imageUploadDialog;
                        String message = getStringById(R.string.LANG_MSG_DOWNLOAD_FILE);
                        dialog.messageText.setText(message);
                        // A multi-file download shows a count; a single file shows progress
                        // starting at 0.
                        if (drawFileInfo.getFileCount() > 1) {
                            room.imageUploadDialog.setTotalCount(drawFileInfo.getFileCount());
                        } else {
                            room.imageUploadDialog.setProgress(0);
                        }
                        room.imageUploadDialog.show();
                    }
                    break;
                }
                case 8: {
                    // kept until the matching add event arrives
                    pendingBoardMap.put(drawFileInfo.getAgenda(), drawFileInfo);
                    break;
                }

                case 24: {
                    room.imageUploadDialog.dismiss();
                    break;
                }
                case 3: {
                    room.imageUploadDialog.dismiss();
                    activity.showAlert(getStringById(R.string.LANG_MSG_DOC_USE_ANOTHER_USER));
                    break;
                }

                case 30: {
                    room.imageUploadDialog.dismiss();
                    // Formats the message with 1000 and with 1000 minus the event's file count.
                    // Example: a count of 990 gives 10.
                    activity.showAlert(getFormattedString(R.string.LANG_BOARD_MAX_COUNT_OVER, 1000, 1000 - drawFileInfo.getFileCount()));
                    break;
                }

                case 2: {
                    // Makes the next event 6 refresh the image, and makes handleDrawInfo ignore
                    // orders until then.
                    boardListReady = false;
                    break;
                }

                // Event 28 is handled only while a media session is active. Unlike event 10, it
                // registers the event's own data.
                case 28: {
                    if (activity.roomManager.mediaSession.isActive() == false)
                        return;

                    boardDataMap.size();
                    if ((drawFileInfo.getFileType() == 8) && (boardDataMap.containsKey(drawFileInfo.getAgenda()) == false)) {
                        boardDataMap.put(drawFileInfo.getAgenda(), drawFileInfo);
                    }

                    room.docListController.drawDocs.put(drawFileInfo.getAgenda(), drawFileInfo);

                    if (activity.settings.viewState.isEnabled()) {
                        if ((drawFileInfo.getFileType() == 8) || drawFileInfo.isMyDoc()) {
                            room.docListController.addDocument(drawFileInfo);
                        }
                    } else {
                        room.docListController.addDocument(drawFileInfo);
                    }

                    room.docListController.refreshList();
                    syncBoardState();

                    // Selects as the user's own action, so sync prevention does not defer it, then
                    // applies the event's zoom.
                    selectBoard(drawFileInfo.getAgenda(), false, false, true);
                    applyBoardRect(drawFileInfo);
                    break;
                }

                default:
                    AppLogger.logMvMessage(cmdData);
                    break;
            }
        } else {
            AppLogger.logErrorMessage(TextBuilder.newBuilder("BOARD_DATA success = ").append(success).append(", boardData = ").append(drawFileInfo).toString());
        }
    }


    // CMD_BOARD_DRAW_DATA
    public void handleBoardDrawData(boolean bSuccess, String drawDataStr) {
        // A failed command is only warned about, and the data is still drawn.
        DrawData drawData = ShmvUtil.parseDrawData(drawDataStr);
        if (!bSuccess) {
            AppLogger.logWarning(TextBuilder.newBuilder("BOARD_DRAW_DATA success = ").append(bSuccess).append(", drawData = ").append(drawData).toString());
        }
        AppLogger.logMvMessage(drawData.toString());

        // Uses the zoom value from the last applyBoardRect.
        drawData.setZoomScaleInt(pageNumber);
        room.shareFragment.addDrawItem(drawData);
        room.shareFragment.updateWhiteBoardReminder();
    }


    // CMD_DRAW_INFO
    public void handleDrawInfo(String sOrder) {
        // Unparsable orders are dropped. After reordering, stats are re-read so page navigation
        // follows the new order.
        BoardOrder order = ShmvUtil.parseJsonData(sOrder, BoardOrder.class);
        if (order == null) return;

        // 보드 정보를 받은 뒤에 삭제·이동 적용 (처리 순서)
        if (boardListReady == false) return;
        room.docListController.moveOrder(order);
        syncBoardState();
    }


    public void handleImageData(Map map) {
        if (map == null || mvLib == null) return;
        byte[] data = (byte[]) map.get("data");
        String agendaKey = (String) map.get("agenda");
        // In normal mode, image data for anything other than the list's selected key is ignored,
        // because the user may already have moved on.
        if (previewMode == false) {
            if (room.docListController.selectedKey.equals(agendaKey)) {
                ImageDrawHelper drawHelper = room.shareFragment.drawHelper;
                Bitmap bitmap = null;
                ByteArrayInputStream stream = null;
                try {
                    stream = new ByteArrayInputStream(data);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The bounds-only decode fills options, but the full decode below ignores it
                    // and decodes at full size.
                    BitmapFactory.decodeStream(stream, null, options);
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 1;
                    opt.inPurgeable = true;
                    opt.inDither = true;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                } catch (NullPointerException e) {
                    Logger.warn("SHMV", "createBitmap error..", e);
                } finally {
                    ShmvUtil.closeInputStream(stream);
                }

                if (bitmap != null) {
                    drawHelper.setBitmap(bitmap, agendaKey);
                } else {
                    AppLogger.logWarning("changeImageByData bitmap null agendakey = " + agendaKey);
                }

                String key = activity.ui.docListController.resolveAgendaKey(agendaKey);
                AgendaInfo info = activity.ui.docListController.agendas.get(key);
                int rotate = 0;
                if (info != null) {
                    // Rotation comes from the agenda's slot, or from the child page's slot when
                    // the agenda has children, or else from the draw document's rotation. It stays
                    // 0 when neither source exists.
                    rotate = (info.getChildren().size() == 0) ? info.getSlot() : info.getChildren().get(agendaKey).getSlot();
                } else {
                    if (activity.ui.docListController.drawDocs.containsKey(key)) {
                        rotate = activity.ui.docListController.drawDocs.get(key).getRotation();
                    }
                }

                if (rotate != 0) {
                    room.shareFragment.drawHelper.rotateBitmap(rotate);
                }
                room.shareFragment.flushPendingBoardOps();
                // The drawing for this page arrives later through handleBoardDrawData.
                mvLib.getAgendaImageDrawData(agendaKey);
            }
        } else {
            previewMode = false;
            ByteArrayInputStream buf = null;
            try {
                // The previous preview is recycled before decoding to free its pixel memory.
                if (previewBitmap != null) {
                    if (previewBitmap.get() != null) {
                        if (previewBitmap.get().isRecycled() == false) {
                            previewBitmap.get().recycle();
                        }
                    }
                    previewBitmap.clear();
                }
                previewBitmap = null;

                System.gc();
                buf = new ByteArrayInputStream(data);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true; // Calculate inSampleSize only
                BitmapFactory.decodeStream(buf, null, options);

                // Calculate inSampleSize (max 1920 x 1280)
                int sampleSize = (int) Math.pow(2, Math.ceil(Math.log(Math.max((float) options.outWidth / 1920, (float) options.outHeight / 1280)) / Math.log(2)));
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = sampleSize;
                opt.inPurgeable = true;
                opt.inDither = true;

                // GIF 이미지의 경우
                if (StringUtils.equals("image/gif", options.outMimeType) && (sampleSize > 1)) {
                    // The GIF is decoded at full size, saved as a JPEG temp file and then decoded
                    // again from that file with the computed sample size.
                    opt.inSampleSize = 1;
                    previewBitmap = new WeakReference<>(BitmapFactory.decodeByteArray(data, 0, data.length, opt));
                    // jpg
                    ImageUtils.saveBitmap(AppConfig.password + "temp.jpg", previewBitmap.get(), Bitmap.CompressFormat.JPEG);
                    opt.inSampleSize = sampleSize;
                    previewBitmap = new WeakReference<>(BitmapFactory.decodeFile(AppConfig.password + "temp.jpg", opt));
                } else {
                    previewBitmap = new WeakReference<>(BitmapFactory.decodeByteArray(data, 0, data.length, opt));
                }
            } catch (NullPointerException e) {
                Logger.error(this.getClass().getName(), "changeDataToPreviewBitmap", e);
            } finally {
                ShmvUtil.closeInputStream(buf);
            }
        }
    }


    public void selectBoard(String sel, boolean bNewRect, boolean bSendRect, boolean bMyAction) {
        // 대화 동안 선택된 보드 변경 보류된 부분 처리
        if ((syncPrevented == true) && (bMyAction == false)) {
            lastAgendaOnAsync = sel;
            return;
        }
        activity.logDebug(
                "selectBoardProcess : " + sel + ", bNewRect : " + bNewRect + ", bSendRect : " + bSendRect +
                        ", bMyAction : " + bMyAction + ", mLastAgendaOnAsync : " + lastAgendaOnAsync);
        selectedAgenda = sel;
        // These flags must be set before refreshAgendaImage, which reads pendingBoardSave to
        // choose between flushing pending operations and resetting the zoom.
        room.shareFragment.needsRedraw = bMyAction;
        room.shareFragment.pendingBoardClear = bNewRect;
        room.shareFragment.pendingBoardSave = bSendRect;
        refreshAgendaImage();

        // Stats are re-read after the list selection so the navigation keys match the new page.
        room.docListController.setSelectedKey(sel);
        syncBoardState();
        room.shareFragment.updateToolEnabled();
        room.shareFragment.updateWhiteBoardReminder();
        room.updateShareDrawState(sel);
    }


    public void rotateBoard(String agendaKey, int rotation, boolean isDefault) {
        // Rotation 0 sends nothing. Rotation 2 keeps the board's width and height, and any other
        // value swaps them. Example: a 1600x1200 board with rotation 1 sends 0,0,1200,1600.
        if (rotation == 0) return;
        int fileWidth = activity.ui.shareFragment.boardView.getBoardWidth();
        int fileHeight = activity.ui.shareFragment.boardView.getBoardHeight();

        Rect mDocRect = new Rect();
        mDocRect.left = 0;
        mDocRect.top = 0;
        if (rotation == 2) {
            mDocRect.right = fileWidth;
            mDocRect.bottom = fileHeight;
        } else {
            mDocRect.right = fileHeight;
            mDocRect.bottom = fileWidth;
        }

        // 그린 걸 다 지워야 하면 Confirm Dialog 출력
        if (activity.ui.shareFragment.drawItems.size() == 0 && !isDefault) {
            mvLib.sendBoardRotate(agendaKey, rotation, mDocRect.left, mDocRect.top, mDocRect.right, mDocRect.bottom, isDefault);
        } else {
            activity.showDialog(activity.getString(R.string.LANG_MSG_DOC_ROTATE_WARN), dialog -> {
                mvLib.sendBoardRotate(agendaKey, rotation, mDocRect.left, mDocRect.top, mDocRect.right, mDocRect.bottom, isDefault);
            }, DialogInterface::dismiss);
        }
    }


    /**
     * Updates both selection fields before sending. With viewState enabled, the agenda must
     * resolve to an entry in agendas.
     */
    public void sendBoardSelection(String agenda) {
        AppLogger.logTrace(TextBuilder.newBuilder("sendBoardSel agenda : ").append(agenda).append("").toString());
        lastSelectedBoard = agenda;
        selectedAgenda = lastSelectedBoard;

        if (activity.settings.viewState.isEnabled()) {
            AgendaList list = activity.ui.docListController;
            String agendaKey = list.resolveAgendaKey(agenda);
            AgendaInfo info = list.agendas.get(agendaKey);
            // Level 8 entries are sent as board selections. Folder pages are shared as
            // "group_child" with their page number. Other entries are shared with their group name
            // and level.
            if (info.getLevel() == 8) {
                mvLib.sendBoardSel(agenda);
            } else if (info.isFolder()) {
                Map<String, AgendaPageInfo> map = info.getChildren();
                AgendaPageInfo pageInfo = map.get(agenda);
                String name = info.getGroupName() + "_" + pageInfo.getChildName();
                mvLib.sendPageShare(pageInfo.getAgenda(), name, pageInfo.getPageNumber());
            } else {
                mvLib.sendPageShare(agenda, info.getGroupName(), info.getLevel());
            }
        } else {
            mvLib.sendBoardSel(agenda);
        }
    }


    /**
     * Returns early with no selection or no whiteboard entries. An empty selection falls back to
     * the first entry's agenda.
     */
    public void refreshAgendaImage() {
        if (selectedAgenda == null || selectedAgenda == null) {
            return;
        }
        synchronized (selectedAgenda) {
            if ((boardDataMap == null) || (boardDataMap.size() == 0)) {
                return;
            }
            String key = boardDataMap.keyAt(0);
            if (this.selectedAgenda.isEmpty() && (boardDataMap.size() > 0)) {
                key = boardDataMap.get(boardDataMap.keyAt(0)).getAgenda();
                selectedAgenda = key;
            }

            // On the first call, imageAgenda is null, so the first whiteboard (key) is shown
            // first.
            if (imageAgenda == null) {
                activity.logDebug(TextBuilder.newBuilder("setAgendaImage first whiteboard ").append(boardDataMap.get(key).getAgenda()).append("").toString());

                room.shareFragment.pendingBoardClear = true;
                room.shareFragment.drawHelper.showBlankBitmap(
                        boardDataMap.get(key).getAgenda(),
                        boardDataMap.get(key).getWidth(),
                        boardDataMap.get(key).getHeight());
                mvLib.getAgendaImageDrawData(boardDataMap.get(key).getAgenda());
            }

            // A whiteboard shows a blank bitmap of its size plus a draw-data request. Any other
            // agenda requests image data, which comes back through handleImageData.
            if (boardDataMap.containsKey(selectedAgenda)) {
                activity.logDebug("setAgendaImage whiteboard ");
                room.shareFragment.drawHelper.showBlankBitmap(
                        boardDataMap.get(selectedAgenda).getAgenda(),
                        boardDataMap.get(selectedAgenda).getWidth(),
                        boardDataMap.get(selectedAgenda).getHeight());
                mvLib.getAgendaImageDrawData(selectedAgenda);

                // pendingBoardSave comes from selectBoard's bSendRect: true flushes pending board
                // operations, false resets the zoom.
                if (room.shareFragment.pendingBoardSave) {
                    room.shareFragment.flushPendingBoardOps();
                } else {
                    room.shareFragment.boardView.resetZoom();
                }
            } else {
                activity.logDebug(TextBuilder.newBuilder("setAgendaImage : ").append(selectedAgenda).toString());
                mvLib.getImageData(selectedAgenda);
            }

            imageAgenda = selectedAgenda;
        }
    }


    /**
     * Entering this mode saves the current selection and zoom and switches to the hand tool, so
     * remote changes no longer move this view.
     */
    public void setSyncPrevented(boolean isSharing) {
        syncPrevented = isSharing;
        room.docListAsyncBtn.setSelected(isSharing);
        if (syncPrevented) {
            lastAgendaOnAsync = selectedAgenda;
            room.shareFragment.boardView.pendingZoomRect = room.shareFragment.boardView.getZoomRect();

            room.shareFragment.selectTool(room.shareFragment.handButton);
            room.shareFragment.updateToolEnabled();
        } else {
            // On leaving, the saved zoom is applied and the stored selection is replayed as a
            // remote one, which now passes because syncPrevented is already false.
            room.shareFragment.boardView.applyPendingZoom();

            // 대화 동안 기다리는 선택 상태를 복원
            if ((lastAgendaOnAsync != null) && !lastAgendaOnAsync.isEmpty())
                selectBoard(lastAgendaOnAsync, false, false, false);
            room.shareFragment.updateAuthState();
        }

        showMoveSwipeHint(false, false, syncPrevented);
    }

    /**
     * Replaces channelInfo with fresh list stats. The navigation methods read it, so call this
     * after any list change.
     */
    public void syncBoardState() {
        activity.channelInfo = room.docListController.getStats();
    }

    /**
     * Expects the keys path, rotatedPath, width and height. A missing width or height fails on
     * unboxing and is caught with the other NullPointerExceptions.
     */
    public void uploadImage(Map<String, Object> map) {
        try {
            String rotatedPath = (String) map.get("rotatedPath");
            String path = (String) map.get("path");
            int width = (Integer) map.get("width");
            int height = (Integer) map.get("height");

            // The display name is the shortened last path segment, while the upload key comes from
            // nextBoardName.
            path = FilePathUtils.shortenFileName(path.substring(path.lastIndexOf("/") + 1));

            // 보드아젠다 이름 증가하여 이름 설정
            mvLib.uploadImage(nextBoardName(), rotatedPath, path);

            // With viewState disabled, the zoom is sent to cover the whole image. Example: an
            // 800x600 image sends 0,0,800,600.
            if (activity.settings.viewState.isEnabled() == false) {
                mvLib.sendBoardZoom(0, 0, width, height);
            }
        } catch (NullPointerException e) {
            Logger.error(BoardController.class.getName(), "uploadImage", e);
        }
    }


}
