/*
 * Keeps a participant's pen-note pages and question answer sheet in step with the conference room.
 * Note ids are built from a page number and the user index, pages are registered per agenda in
 * notePagesByAgenda and in the activity's page tree, and the board view is driven whenever a page
 * is shown or zoomed. Answers entered on the sheet or written with the pen are stored in
 * answerBoxes and sent to the host through mvLib. Pen and screen sharing states decide whose pages
 * are drawn and which users receive page, zoom and answer messages. ensureInitialPage creates the
 * whiteboard root entry and page 1 that paging relies on; startQuestion then loads a sheet through
 * setAnswerList, and zoomNoteView keeps currentNoteId, agendaNumber, pageSeq and solvingPosition
 * in line with the visible page.
 */
package com.valbetro.mvm.activity.R2.answersheet;

import android.database.Cursor;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CustomAlertDialog;
import app.conf.user.ConfUser;
import app.theme.ThemeManager;
import app.logging.AppLogger;
import app.media.ImageUtils;
import app.media.ShmvUtil;
import app.ui.theme.Logger;

import com.valbetro.mvlib.model.MvLibNoteAnswer;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BaseLobbyActivity;
import com.valbetro.mvm.activity.R2.entity.NoteQuestionInfoEntity;
import com.valbetro.mvm.activity.R2.vo.dto.TcmtrlQuestionInfo;
import com.valbetro.mvm.activity.R2.agenda.model.PageItem;
import com.valbetro.mvm.activity.conference.note.answer.AnswerBox;
import com.valbetro.mvm.activity.room.answersheet.progress.AnswerProgress;

import kr.bodanote.R;

import pen.sdk.ink.model.dot.StrokeData;
import pen.sdk.ink.model.dot.TouchSample;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Although it extends BaseLobbyActivity, the instance reaches views, strings, dialogs and network
 * sends through the activity passed to the constructor; the inherited activity side is used
 * directly only for runOnUiThread in startQuestion.
 */
public class NoteSyncManager extends BaseLobbyActivity {
    private A300_ConfRoomActivity activity;

    public String title;
    public int pageCount;

    // 답안지
    public RecyclerView answerSheetRecycler;
    public AnswerSheetAdapter answerSheetAdapter;
    /**
     * Adapter position of the selected answer box. zoomNoteView sets it to pageSeq - 1 when an
     * answer exists there, and clicks and answer edits set it directly.
     */
    public int solvingPosition;
    /**
     * Owner index (the low 16 bits of a note id) of the page last drawn; zoomNoteView calls
     * updateNoteStatus only when this changes.
     */
    public int currentOwnerId;
    /**
     * Passed to setSolveTime along with the current time when an answer is first entered; every
     * answer, sheet click and new sheet sets it back to null.
     */
    public Date lastAnswerTime;
    public int penMode = 0;

    // 답안지 리스트관련
    public int answerOrderMode = 0;      // 답안지를 구성하는 방식 (0: 서버 문제내역, 그 외: 문항 수만큼 생성)
    /**
     * Running key for answerBoxes: setAnswerList takes each key from it and increments it, so keys
     * start at 0 only when it was 0 on entry. startQuestion (when a sheet is already loaded) and
     * reset set it back to 0.
     */
    public int answerCount = 0;
    /**
     * initAnswerSheet builds the adapter on this same instance, and the rest of the class only
     * clears and refills it in place.
     */
    public SparseArray<NoteQuestionInfoEntity> answerBoxes = new SparseArray<>();
    /**
     * Filled in setAnswerList alongside answerBoxes and cleared with it in clearAnswers.
     */
    public Map<String, Integer> answerKeyIndex = new HashMap<>();   // "pageNumber_orderNumber" → answerBoxes 인덱스
    /**
     * -1 means no sheet is loaded. zoomNoteView turns a page number into a sheet sequence relative
     * to it; for example, firstOrderNumber 3 and page 5 give pageSeq 3.
     */
    private int firstOrderNumber = -1;              // 첫 답안의 페이지 번호 (페이지 순번 계산용)

    // 필기데이터관련
    public SparseArray<LongSparseArray<PageItem>> notePagesByAgenda = new SparseArray<>();   // 교안별 페이지 목록
    /**
     * Static, so every instance shares it; as a TreeMap it stays sorted by its integer key. In
     * this class it is only cleared, by reset.
     */
    public static Map<Integer, ArrayList<StrokeData>> agendaStrokes = new TreeMap<>();
    /**
     * Only the keys matter: every put stores the user index as both key and value, and
     * getSharedOwnerIds turns the keys into the recipient array for page and zoom messages.
     */
    private Map<Integer, Integer> sharedOwnerIds = new HashMap<>();                         // 공유 대상 userIndex 목록
    /**
     * Set once by ensureInitialPage and cleared by reset; onNoteShareChanged and sendShareState do
     * nothing while it is false.
     */
    public boolean enabled = false;                                                         // 화이트보드 생성 여부
    /**
     * Set by setAnswerList. While true, changePenShareState pushes all pages, answers and the zoom
     * to a new share target, and updateNoteStatus hides the guide view.
     */
    public boolean loadingAnswers = false;                                                  // 답안 목록이 설정되었는지
    /**
     * Set when the offline-strokes dialog is confirmed; cleared when it is declined and when a new
     * question restarts the sheet.
     */
    public boolean hasPendingSave = false;                                                  // 저장된 오프라인 필기를 불러왔는지
    /**
     * Its value minus one is the answerBoxes key that zoomNoteView selects when an own page is
     * shown.
     */
    private AtomicInteger pageSeq = new AtomicInteger(1);                                   // 현재 교안페이지 순번 (1 부터)

    /**
     * Note drawn on the board. Together with agendaNumber it tells zoomNoteView whether a call is
     * only a zoom change on the same page.
     */
    private long currentNoteId = 0;         // 현재 보고있는 노트아이디
    /**
     * Agenda of that note. Agenda 0 is the whiteboard agenda, and the only one in which addNewPage
     * adds pages.
     */
    private int agendaNumber = 0;
    /**
     * Updated by zoomNoteView only for notes the local user owns. It is used as the solving note
     * when an answer is entered and as the page sent to share targets.
     */
    public long sharedNoteId = 0;           // 화면공유에 표시되는 노트아이디
    public int sharedAgendaNumber = 0;
    /**
     * zoomNoteView uses this very object when no rect is given and writes the page size into it,
     * so later zoom messages carry those bounds.
     */
    private Rect currentZoomRect = new Rect();
    /**
     * Static pair kept as inverse maps by mapNoteId; reset clears both.
     */
    public static Map<Long, Integer> noteIdToOrder = new HashMap<>();   // noteId → 순번 매핑
    public static Map<Integer, Long> orderToNoteId = new HashMap<>();   // 순번 → noteId 역매핑


    /**
     * -1 when no one's screen is shown. Otherwise it holds the user whose pages are on the board,
     * which is the local user when sharing out.
     */
    private Integer sharingOwnerId = -1;

    public int noteShareType;
    public String noteHomeworkUuid;

    // 펜 공유 상태
    public AtomicInteger penShareState = new AtomicInteger(0);
    /**
     * Set by changePenShareState state 1 and cleared by reset. While true, a newly loaded sheet
     * notifies the host with sendExtActionInfo(2, 1, ...).
     */
    private boolean penShareActive = false;                             // 펜공유 시작 여부

    public NoteSyncManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    // ──────────────────────────────────────────────────────────
    // 정적 유틸리티
    // ──────────────────────────────────────────────────────────

    /**
     * noteId ↔ 순번 매핑 등록.
     */
    public static void mapNoteId(long noteId, Integer order) {
        // Writes both directions so either side can be looked up; a later call with the same order
        // replaces the order-to-noteId entry.
        noteIdToOrder.put(noteId, order);
        orderToNoteId.put(order, noteId);
    }

    /**
     * Runs onConfirm at once unless the answer is already signed and was solved on a note other
     * than sharedNoteId, in which case the user is asked first. The direct call passes null, so
     * both callers check their dialog argument before dismissing it.
     */
    private void confirmAnswerModify(NoteQuestionInfoEntity penAnswerVo, CustomAlertDialog.OnButtonClickListener onConfirm, CustomAlertDialog.OnButtonClickListener onCancel) {
        if (penAnswerVo.getSigned() != null // 답을 기입한 후
                && penAnswerVo.getSolveNoteID() != null // 답을 기입한 노트가 있을때
                && penAnswerVo.getSolveNoteID() != sharedNoteId
        ) { // 답을 기입한 노트가 현재 노트가 아닌 경우 수정 여부를 확인
            activity.showDialog(
                    activity.getString(R.string.LANG_NOTE_ANSWER_MODIFY
                            , penAnswerVo.getPageNumber(), penAnswerVo.getOrderNumber()),
                    onConfirm, onCancel);
        } else { // 아니면 바로 진행
            onConfirm.onClick(null);
        }
    }


    /**
     * 답안을 호스트에게 전송한다. 호스트가 없으면 대상 없이 전송한다.
     */
    private void sendAnswerForCurrentNote(NoteQuestionInfoEntity penAnswerVo) {
        // With no host, -1 makes sendNoteAnswer send to an empty recipient array.
        ConfUser host = activity.roomManager.getHost();
        if (host != null)
            sendNoteAnswer(penAnswerVo, host.getUserIndex());
        else
            sendNoteAnswer(penAnswerVo, -1);
    }

    /**
     * 답안을 지정한 사용자에게 전송한다.
     */
    private void sendNoteAnswer(NoteQuestionInfoEntity penAnswerVo, int userId) {
        // Only answers never entered (signed null) are dropped; an answer cleared back to false is
        // still sent.
        if (penAnswerVo.getSigned() == null) return;
        activity.logDebug("sendExtNoteAnswer vo = " + penAnswerVo.toString());

        // An answer without a solving note takes the shared note, and every sent answer is tagged
        // with the current agendaNumber before it is converted.
        if (penAnswerVo.getSolveNoteID() == null) {
            penAnswerVo.setSolveNoteID(sharedNoteId);
        }
        penAnswerVo.noteAgendaNumber = agendaNumber;

        MvLibNoteAnswer pen_answer = penAnswerVo.toLibAnswer();
        activity.logDebug("sendExtNoteAnswer solvedNoteID = " + penAnswerVo.getSolveNoteID());

        if (userId >= 0) {
            activity.mvLib.sendNoteAnswer(pen_answer, new int[]{userId});
        } else {
            activity.mvLib.sendNoteAnswer(pen_answer, new int[]{});
        }
    }

    /**
     * Scans every box without breaking, so the last box solved on noteId decides the position.
     * That position is the index in answerBoxes, used as the adapter position. With no match the
     * list stays where it is.
     */
    private void scrollAnswerSheetTo(long noteId) {
        int targetPosition = -1;
        for (int i = 0; i < answerBoxes.size(); ++i) {
            NoteQuestionInfoEntity answer = answerBoxes.valueAt(i);
            if(answer.getSolveNoteID() == null){
                continue;
            }
            long answerNo = answer.getSolveNoteID().longValue();
            if (answerNo == noteId)
                targetPosition = i;
        }

        if (targetPosition >= 0)
            answerSheetRecycler.scrollToPosition(targetPosition);
    }

    ////// 필기 전송 관련 //////
    /** 다음 필기 페이지로 이동 */
    public void goToNextPage() {
        // Paging applies only to the user's own notes; a note shown from another user ignores the
        // request.
        if (!isCurrentOwner(currentNoteId)) return;

        if (activity.solvingHelper.penShareState.get() == 2) {
            // 펜공유 중에는 페이지 이동 불가
            ShmvUtil.showToast(activity.getString(R.string.LANG_PEN_NO_MOVE_PAGE));
            return;
        }

        // Key of page current + 1 in the same agenda (for example page 2 while showing page 1), or
        // null when that page is not registered.
        String nextPageKey = getNextPageKey(agendaNumber, currentNoteId);
        if (nextPageKey == null) return;

        // When zoomed so the viewport is smaller than the page, the press does nothing until the
        // zoom rect reaches the bitmap's right edge; only then does it change page.
        boolean atRight = activity.ui.notePanel.boardView.getZoomRect().right == activity.ui.notePanel.boardView.getBitmap().getWidth();
        if (activity.ui.notePanel.boardView.isViewportSmaller() && !atRight) return;

        // Keys have the form agenda_noteId. A noteId part that does not parse leaves noteId at 0.
        String[] args = nextPageKey.split("_");
        if (args.length < 2) return;

        int agendaNumber = Logger.toInt(args[0], 0);
        long noteId = 0L;
        try {
            noteId = Long.parseLong(args[1]);
        } catch (NumberFormatException ignored) {
        }

        // adjustAnswerPosition is false, so paging does not move the selected answer; the sheet is
        // then refreshed and scrolled to the box solved on the new note.
        zoomNoteView(noteId, agendaNumber, null, true, false);
        answerSheetAdapter.refreshAsync();
        scrollAnswerSheetTo(noteId);
    }

    /** 이전 필기 페이지로 이동 */
    public void goToPreviousPage() {
        // Same checks as goToNextPage, except that the zoom rect must touch the left edge and page
        // 1 has no previous page.
        if (!isCurrentOwner(currentNoteId)) return;

        if (activity.solvingHelper.penShareState.get() == 2) {
            // 펜공유 중에는 페이지 이동 불가
            ShmvUtil.showToast(activity.getString(R.string.LANG_PEN_NO_MOVE_PAGE));
            return;
        }

        String previousPageKey = getPreviousPageKey(agendaNumber, currentNoteId);
        if (previousPageKey == null) return;

        boolean atLeft = activity.ui.notePanel.boardView.getZoomRect().left == 0;
        if (activity.ui.notePanel.boardView.isViewportSmaller() && !atLeft) return;

        String[] args = previousPageKey.split("_");
        if (args.length < 2) return;

        int agendaNumber = Logger.toInt(args[0], 0);
        long noteId = 0L;
        try {
            noteId = Long.parseLong(args[1]);
        } catch (NumberFormatException ignored) {
        }

        zoomNoteView(noteId, agendaNumber, null, true, false);
        answerSheetAdapter.refreshAsync();
        scrollAnswerSheetTo(noteId);
    }

    /**
     * noteId is not used, and bCode is always false, so the given answers are always cleared
     * before display.
     */
    public void showAnswerList(List<NoteQuestionInfoEntity> items, long noteId) {
        setAnswerList(items, false);
    }

    /** 답안목록을 설정하고 첫 페이지를 표시한다.*/
    public void setAnswerList(List items, boolean bCode) {
        // loadingAnswers goes true first, and firstOrderNumber, answerBoxes and answerKeyIndex
        // start empty; answerCount is not reset here.
        loadingAnswers = true;
        firstOrderNumber = -1;
        answerBoxes.clear();
        answerKeyIndex.clear();
        // An empty list leaves the sheet empty, but the refresh, UI updates and zoom to page 1
        // below still run.
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                NoteQuestionInfoEntity noteAnswer = (NoteQuestionInfoEntity) items.get(i);
                // bCode=true면 답안 데이터를 보존
                if (!bCode) {
                    noteAnswer.setSolveNoteID(null);
                    noteAnswer.setAnswerNo(0); // clear
                    noteAnswer.setSigned(null);
                }

                // Example: with answerCount at 0, three items get keys 0, 1 and 2, and an item on
                // page 1 with order 1 gets the index entry "1_1" -> 0.
                int index = answerCount++;
                // Takes the page number of the first item in list order, not the smallest page.
                if (firstOrderNumber < 0) {
                    firstOrderNumber = noteAnswer.getPageNumber();
                }
                answerBoxes.put(index, noteAnswer);
                answerKeyIndex.put(noteAnswer.getPageNumber() + "_" + noteAnswer.getOrderNumber(), index);
            }
            // Only the final list item is marked as the last.
            NoteQuestionInfoEntity noteAnswer = (NoteQuestionInfoEntity) items.get(items.size() - 1);
            noteAnswer.markAsLast();
        }
        answerSheetAdapter.refreshAsync();

        // When the board is not showing another user's screen, the answer layer appears in layout
        // mode 7, the pen option is applied, and the panel switches to the own-note style.
        if(!isSharingOther()
        && activity.layoutMode == 7)
            activity.ui.answerLayer.setVisibility(View.VISIBLE);

        if (!isSharingOther()) {
            activity.ui.notePanel.applyPenOption(activity.settings.noteSettings.penOption);
            updateNoteStatus(activity.getMyUser().getUserIndex()); //본인공유
        }
        // Always zooms to the local user's page 1, in the send manager's current agenda.
        zoomNote(buildNoteId(1), activity.sendManager.currentAgenda, null, true);
    }


    /**
     * Replaces the collections with new ones and builds the adapter over the new answerBoxes, so
     * it must run before setAnswerList or any refresh. The zoom rect starts at the full note size,
     * for example 0, 0, 1600, 1280 when the session gives no sizes.
     */
    public void initAnswerSheet() {
        // 답안지 etc
        answerBoxes = new SparseArray<>();
        notePagesByAgenda = new SparseArray<>();
        sharedOwnerIds = new HashMap<>();
        pageSeq = new AtomicInteger(1);
        solvingPosition = 0;

        answerSheetAdapter = new AnswerSheetAdapter(activity, answerBoxes);
        answerSheetRecycler  = activity.findViewById(R.id.conf_leftLayer_answer_sheet_recycler);
        answerSheetRecycler.setAdapter(answerSheetAdapter);
        answerSheetRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        currentZoomRect = new Rect(0, 0, getNoteWidth(), getNoteHeight());

        ThemeManager.getInstance();
    }

    /**
     * The low 16 bits of a note id hold the owner's user index. For example, user 7 matches note
     * 65543 (page 1). With no local user it returns false.
     */
    public boolean isCurrentOwner(long noteId) {
        ConfUser user = activity.getMyUser();
        if (user == null) return false;
        return activity.getMyUser().getUserIndex() == (noteId & 0XFF_FF);
    }

    /**
     * -1 means no other screen is shown; the local user's own index also counts as not sharing
     * another.
     */
    public boolean isSharingOther() {
        return (sharingOwnerId != -1
                && sharingOwnerId != activity.getMyUser().getUserIndex());
    }

    /**
     * Loads pen strokes saved while the pen was offline and offers to draw them on the board.
     */
    public void restoreOfflineStrokes(boolean bShow) {
        // Runs only with a connected pen in offline mode and with penMode 2 on the activity's
        // solvingHelper.
        if (!activity.penController.isConnected()) {
            return;
        }

        if (!activity.penController.offlineMode || activity.solvingHelper.penMode != 2) {
            return;
        }

        // The helper is opened and created before its static mDB handle is queried for every row
        // of the strokes table.
        kr.neolab.samplecode.provider.DbOpenHelper dbHelper = new kr.neolab.samplecode.provider.DbOpenHelper(activity);
        dbHelper.open();
        dbHelper.create();
        ArrayList<StrokeData> mStrokeList = new ArrayList<>();
        Cursor cursor = kr.neolab.samplecode.provider.DbOpenHelper.mDB.query("strokes", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            int sectionId = cursor.getInt(cursor.getColumnIndex("section_id"));
            int ownerId = cursor.getInt(cursor.getColumnIndex("owner_id"));
            int noteId = cursor.getInt(cursor.getColumnIndex("note_id"));
            int pageId = cursor.getInt(cursor.getColumnIndex("page_id"));
            int color = cursor.getInt(cursor.getColumnIndex("color"));
            int thickness = cursor.getInt(cursor.getColumnIndex("thickness"));
            long timeStart = cursor.getLong(cursor.getColumnIndex("time_start"));
            long timeEnd = cursor.getLong(cursor.getColumnIndex("time_end"));
            int dotCount = cursor.getInt(cursor.getColumnIndex("dot_count"));

            // The dots blob is read as consecutive 16-byte records, each becoming one TouchSample;
            // for example, a 48-byte blob gives three samples.
            byte[] dots = cursor.getBlob(cursor.getColumnIndex("dots"));
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(dots);
                byte[] mTimestamp = new byte[16];
                StrokeData strokeData = new StrokeData(sectionId, ownerId, noteId, pageId, color);
                strokeData.timeStart = timeStart;
                strokeData.timeEnd = timeEnd;
                while (bis.read(mTimestamp, 0, 16) != -1) {
                    strokeData.addDot(new TouchSample(16, mTimestamp));
                }
                // Strokes on page 0 or with no samples are dropped. A row that throws is logged
                // and skipped, and the remaining rows continue.
                if (pageId != 0 && strokeData.getSampleCount() != 0) {
                    mStrokeList.add(strokeData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The dialog appears only when requested, when the board exists and when at least one
        // stroke was found. Confirming draws the strokes, sets hasPendingSave, returns to the
        // shared note in agenda 0 and refreshes the prev/next buttons.
        if (bShow && activity.ui.notePanel.boardView != null && mStrokeList.size() !=0) {
            activity.showDialog(
                    activity.getString(R.string.LANG_NOTE_NEOPEN_EXIST_SAVE_DATA),
                    success -> {
                        activity.penController.drawStrokes(mStrokeList, true);
                        hasPendingSave = true;
                        zoomNote(sharedNoteId, 0, null, false);

                        ShmvUtil.setViewEnabled(activity.ui.notePanel.prevPageButton, getPreviousPageKey(agendaNumber, currentNoteId) != null);
                        ShmvUtil.setViewEnabled(activity.ui.notePanel.nextPageButton, getNextPageKey(agendaNumber, currentNoteId) != null);
                    },
                    fail -> {
                        hasPendingSave = false;
                    });
        }
    }

    public void showNotePageSimple(long noteId, int agendaNumber) {
        showNotePage(noteId, agendaNumber, true, null);
    }

    /**
     * Registers a page under its agenda and, if sendNotePage is set, announces it to the share
     * targets. Without boardData a default page at note size is built, and an id already
     * registered is left untouched, with no message and no tree change. With boardData the entry
     * is always replaced and sent again.
     */
    public void showNotePage(long noteId, int agendaNumber, boolean sendNotePage, PageItem boardData) {
        AppLogger.debugUser("notePage", "noteID : " + noteId + ", noteAgendaNumber : " + agendaNumber + ", sendNotePage : " + sendNotePage + ", boardData : " + boardData);
        // 교안별 페이지 관리
        LongSparseArray<PageItem> notePages = notePagesByAgenda.get(agendaNumber);

        if (notePages == null) {
            notePages = new LongSparseArray<>();
        }

        if (boardData == null) {
            PageItem pageItem = new PageItem(noteId, getOwnerId(noteId), getAgendaNumber(noteId)
                    , agendaNumber, getOwnerId(noteId)
                    , 0, getNoteWidth(), getNoteHeight()
                    , 0, 0, "");

            if (agendaNumber == 0) {
                pageItem.transmissionFlags = 7;
            }

            PageItem existingPage = notePages.get(noteId);
            if (existingPage == null) {
                notePages.put(noteId, pageItem);
                notePagesByAgenda.put(agendaNumber, notePages);

                if (sendNotePage) {
                    activity.mvLib.sendNotePage(noteId
                            , agendaNumber
                            , pageItem.width
                            , pageItem.height
                            , getSharedOwnerIds());
                }

                // Added as a level 2 entry in the page tree. The map put is skipped when the key
                // already exists, so an earlier item keeps its place.
                activity.ui.pageTree.addEntry(2, pageItem);

                if (!activity.ui.pageTree.pageMap.containsKey(pageItem.getKey())) {
                    activity.ui.pageTree.pageMap.put(pageItem.getKey(), pageItem);
                }

                activity.ui.pageTree.refresh();

                activity.sendManager.syncPages();
            }
        } else {
            if (agendaNumber == 0) {
                boardData.transmissionFlags = 7;
            }
            notePages.put(noteId, boardData);
            notePagesByAgenda.put(agendaNumber, notePages);

            if(sendNotePage) {
                activity.mvLib.sendNotePage(noteId
                        , agendaNumber
                        , boardData.width
                        , boardData.height
                        , getSharedOwnerIds());
            }

            activity.ui.pageTree.addEntry(2, boardData);

            if (!activity.ui.pageTree.pageMap.containsKey(boardData.getKey())) {
                activity.ui.pageTree.pageMap.put(boardData.getKey(), boardData);
            }

            activity.ui.pageTree.refresh();
            activity.sendManager.syncPages();
        }
        // The buttons follow the page on the board (the fields), not the page just registered.
        ShmvUtil.setViewEnabled(activity.ui.notePanel.prevPageButton, getPreviousPageKey(this.agendaNumber, currentNoteId) != null);
        ShmvUtil.setViewEnabled(activity.ui.notePanel.nextPageButton, getNextPageKey(this.agendaNumber, currentNoteId) != null);
    }

    /**
     * 답안지 초기화(화면용)
     */
    public void startQuestion(TcmtrlQuestionInfo tcmtrlQuestionInfo, long finalAgendaNumber) {
        // A loaded sheet means the question restarts. The work is done on activity.solvingHelper:
        // the host is told, pages and sequence are cleared, the board and the library notes are
        // reset, and page 1 is created and shown again.
        if (this.answerBoxes.size() > 0) {
            NoteSyncManager c = activity.solvingHelper;
            c.loadingAnswers = false;
            c.hasPendingSave = false;

            if (c.activity.roomManager.getHost() != null) {
                int hostId = c.activity.roomManager.getHost().getUserIndex();
                c.activity.mvLib.sendExtActionInfo(2, 0, hostId,
                        c.activity.getMyUser().getUserIndex(), null, new int[]{hostId});
            }

            c.notePagesByAgenda.clear();
            c.pageSeq.set(1);
            c.sharedNoteId = c.buildNoteId(1);
            c.agendaNumber = 0;
            c.sharedAgendaNumber = 0;
            c.solvingPosition = 0;
            c.answerCount = 0;

            c.activity.ui.notePanel.guideView.setVisibility(View.VISIBLE);
            c.activity.ui.notePanel.boardView.sendEraseAll();
            c.activity.mvLib.noteReset(0xFFFF);
            c.activity.mvLib.sendExtAction(2, 0, c.activity.getMyUser().getUserIndex(),
                    c.activity.getMyUser().getUserIndex(), null, new int[]{});
            // notePagesByAgenda was just cleared, so ensureInitialPage builds the whiteboard root
            // and page 1 again before page 1 is shown and zoomed.
            c.ensureInitialPage();
            c.showNotePageSimple(c.buildNoteId(1), c.agendaNumber);
            c.zoomNote(c.buildNoteId(1), c.agendaNumber, null, true);
            c.activity.penController.selectionMode = 1;
        } else {
            showNotePageSimple(buildNoteId(1), 0);
            zoomNote(buildNoteId(1), 0, null, true);
        }

        // isTcmtrlCodeMissing is both the display mode and the branch: 0 fetches the server sheet,
        // and any other value builds questionCount blank questions.
        answerOrderMode = tcmtrlQuestionInfo.isTcmtrlCodeMissing();
        answerSheetAdapter.setDisplayMode(answerOrderMode);
        if(tcmtrlQuestionInfo.isTcmtrlCodeMissing() == 0) {
            // The sheet arrives in a callback. A null sheet shows a network toast and an empty one
            // a check-the-number toast, leaving the state as reset above.
            activity.sendManager.requestQuestionSheet(tcmtrlQuestionInfo, (code, questionsheetEntity) -> {
                    if (questionsheetEntity == null) {
                        ShmvUtil.showToast(activity.getString(R.string.LANG_MSG_BAD_NETWORK));
                        return;
                    }
                    List<NoteQuestionInfoEntity> answers = questionsheetEntity.getAnswers();
                    if (questionsheetEntity.getAnswers() == null || answers.isEmpty()) {
                        AppLogger.debug("mQuestionSheet isEmptyr reqVo : " + tcmtrlQuestionInfo);
                        ShmvUtil.showToast(activity.getString(R.string.LANG_PEN_CHECK_NUMBER));
                        return;
                    }
                    // Each answer gets the request's tcmtrlCode and is forwarded to the host
                    // before the list is shown.
                    answers.forEach(solveVo -> {
                        solveVo.setTcmtrlCode(tcmtrlQuestionInfo.tcmtrlCode);
                        forwardAnswerToLib(solveVo);
                    });

                    if(penShareActive && activity.roomManager.getHost() != null)
                        activity.mvLib.sendExtActionInfo(2, 1, activity.roomManager.getHost().getUserIndex(), activity.getMyUser().getUserIndex(), null, new int[]{activity.roomManager.getHost().getUserIndex()});

                    // lastAnswerTime is cleared, and the sheet display and the offline-stroke
                    // prompt are posted to the UI thread.
                    runOnUiThread(()->{
                        lastAnswerTime = null;
                        showAnswerList(answers, finalAgendaNumber);
                        restoreOfflineStrokes(true);
                    });

                }
            );
        }else
        {   // display mode

            // Example: questionCount 3 gives questions 1 to 3, each of type 1 with choice mask 64
            // and an empty correct answer, forwarded one by one to the host.
            ArrayList<NoteQuestionInfoEntity> answers = new ArrayList<>();
            for (int i = 1; i <= tcmtrlQuestionInfo.questionCount; i++) {
                NoteQuestionInfoEntity answerVo = new NoteQuestionInfoEntity();
                answerVo.setTcmtrlCode(0);
                answerVo.setQuestionNumber(i);
                answerVo.setQuestionType(1);
                answerVo.setChoiceMask(64);
                answerVo.setCorrectAnswer("");
                answers.add(answerVo);
                forwardAnswerToLib(answerVo);
            }

            if(penShareActive && activity.roomManager.getHost() != null)
                activity.mvLib.sendExtActionInfo(2, 1, activity.roomManager.getHost().getUserIndex(), activity.getMyUser().getUserIndex(), null, new int[]{activity.roomManager.getHost().getUserIndex()});

            showNotePageSimple(buildNoteId(1), agendaNumber);
            zoomNote(buildNoteId(1), agendaNumber, null, true);

            lastAnswerTime = null;
            runOnUiThread(() -> {
                showAnswerList(answers, finalAgendaNumber);
                restoreOfflineStrokes(true);
            });
        }
    }


    /**
     * Adds a page after the last one, in the whiteboard agenda only; any other current agenda
     * returns at once.
     */
    public void addNewPage() {
        int agendaNumber = 0;

        if (activity.solvingHelper.agendaNumber != agendaNumber) return;

        AppLogger.debug("notePage");
        LongSparseArray<PageItem> notePages = notePagesByAgenda.get(agendaNumber);
        if (notePages == null) {
            notePages = new LongSparseArray<>();
            notePagesByAgenda.put(agendaNumber, notePages);
        }

        // LongSparseArray is sorted by key, and the page number sits above the user bits, so the
        // last value is this user's highest page; for example, pages 1 and 2 give new page 3.
        int nextAgendaNumber = notePages.valueAt(notePages.size() - 1).pageNumber + 1;
        long noteId = buildNoteId(nextAgendaNumber);
        // showNotePage registers and sends the page; the view then moves there without moving the
        // answer selection.
        showNotePage(noteId, 0, true, null);

        zoomNoteView(noteId, agendaNumber, null, true, false);
        // Key of the whiteboard root entry (agenda 0, note id of page 0) made by
        // ensureInitialPage; its pageCount becomes the number of pages, for example 3.
        String pageKey = agendaNumber + "_" + buildNoteId(agendaNumber);
        PageItem pageItem = activity.ui.pageTree.pageMap.get(pageKey);
        pageItem.pageCount = notePages.size();

        activity.ui.pageTree.pageMap.put(pageKey, pageItem);

        answerSheetAdapter.refreshAsync();
    }

    ////// 교안 조정 시 무조건 호출됨
    public void zoomNote(long noteId, int agendaNumber, Rect zoomRect, boolean sendNoteZoom) {
        // Passes adjustAnswerPosition as true, so the answer selection follows the page, unlike
        // paging and sheet clicks.
        zoomNoteView(noteId, agendaNumber, zoomRect, sendNoteZoom, true);
    }
    /**
     * Shows or re-zooms a note. The same note and agenda only update the zoom. A different note
     * owned locally updates pageSeq, the shared note and the answer selection; a note from the
     * user being shared is drawn; any other note stops after the tree selection. A drawn note
     * replaces the board background and requests the note's draw data from the library.
     */
    public void zoomNoteView(long noteId, int agendaNumber, Rect zoomRect, boolean sendNoteZoom, boolean adjustAnswerPosition) {
        // Null means reusing currentZoomRect itself, not a copy, so the page size written below
        // lands in the stored rect.
        if (zoomRect == null) zoomRect = currentZoomRect;

        AppLogger.debugUser("noteZoom", "noteID : " + noteId + ", agendaPageNumber : " + agendaNumber + ", sendNoteZoom : " + sendNoteZoom);

        // page_id is the page number from the high bits, and ownerId the low 16 bits.
        int page_id = getAgendaNumber(noteId);
        int ownerId = getOwnerId(noteId);

        activity.ui.pageTree.select(agendaNumber + "_" + buildNoteId(page_id));

        if (currentNoteId == noteId && this.agendaNumber == agendaNumber) {
            // 동일 노트가 선택되면 줌 영역만 갱신
            activity.ui.notePanel.boardView.setRect(zoomRect);
            activity.ui.notePanel.boardView.lastZoomRect = zoomRect;
            currentZoomRect = zoomRect;

            if (sendNoteZoom) {
                activity.mvLib.sendNoteZoom(noteId, agendaNumber, zoomRect.left, zoomRect.top,
                        zoomRect.right, zoomRect.bottom, getSharedOwnerIds());
            }
        } else {
            // Looks up the exact agenda_noteId key first, then the same page rebuilt with the
            // local user index.
            PageItem pageItem = activity.ui.pageTree.pageMap.get(agendaNumber + "_" + noteId);
            if (pageItem == null) {
                pageItem = activity.ui.pageTree.pageMap.get(agendaNumber + "_" + buildNoteId(getAgendaNumber(noteId)));
            }

            // 타 필기페이지로 이동시 - 답안지의 뷰를 업데이트
            if (isCurrentOwner(noteId)) {
                // Example in server mode: a first sheet page of 3 and page_id 5 give pageSeq 3,
                // while a page before the first keeps its own number. In count mode the page
                // number itself is the sequence.
                if(answerOrderMode == 0){
                    if(page_id >= firstOrderNumber) {
                        int i = (page_id - firstOrderNumber) + 1;
                        pageSeq.set(i);
                    }
                    else {
                        pageSeq.set(page_id);
                    }
                }else {
                    pageSeq.set(page_id);
                }
                sharedNoteId = noteId;
                sharedAgendaNumber = agendaNumber;
                // A registered size overrides the rect's right and bottom so the zoom covers the
                // whole page, for example 1600 by 1280.
                if (pageItem != null && pageItem.width != 0 && pageItem.height != 0) {
                    zoomRect.right = pageItem.width;
                    zoomRect.bottom = pageItem.height;
                }
                // While sharing out, viewers are moved to the same page.
                if (getSharingOwnerId() == activity.getMyUser().getUserIndex()) {
                    activity.mvLib.sendNoteSharePage(noteId, agendaNumber, getSharedOwnerIds());
                }

                if (sendNoteZoom) {
                    activity.mvLib.sendNoteZoom(noteId, agendaNumber, zoomRect.left, zoomRect.top,
                            zoomRect.right, zoomRect.bottom, getSharedOwnerIds());
                }

                if (adjustAnswerPosition) {
                    // pageSeq starts at 1, while the keys in answerBoxes start at 0. The selection
                    // only moves when an answer exists at that position.
                    if (answerBoxes.get(pageSeq.get() - 1) != null) {
                        solvingPosition = pageSeq.get() - 1;
                        answerSheetAdapter.refreshAsync();
                    }
                }

            } else if (getSharingOwnerId() != ownerId) {
                // Another user's note is drawn only when that user is the one being shared;
                // otherwise nothing after the page tree selection changes.
                return;
            }

            // 화면 전환시 초기화
            if (pageItem != null && pageItem.width != 0 && pageItem.height != 0 && activity.ui.notePanel.boardView != null) {
                // 이전 필기 지우기
                activity.ui.notePanel.boardView.clearCanvas();

                // Without an image path, a blank page at the page size is shown under the key
                // agenda_noteId. Otherwise the image is loaded scaled down by the board's
                // sampleScale.
                if(StringUtils.isEmpty(pageItem.imagePath)){
                    activity.ui.notePanel.drawHelper.showBlankBitmap(agendaNumber + "_" + noteId, pageItem.width, pageItem.height);
                } else {
                    activity.ui.notePanel.drawHelper.setBitmap(ImageUtils.loadScaledBitmap(pageItem.imagePath
                            , pageItem.width / activity.ui.notePanel.boardView.sampleScale
                            , pageItem.height / activity.ui.notePanel.boardView.sampleScale )
                                , agendaNumber + "_" + noteId);
                }
                activity.ui.notePanel.boardView.setRect(zoomRect);
            }

            // The panel is restyled only when the owner changes, for example from own notes to
            // another user's.
            if(ownerId != currentOwnerId){
                updateNoteStatus(ownerId);
            }
            currentOwnerId = ownerId;
            currentNoteId = noteId;
            this.agendaNumber = agendaNumber;

            ShmvUtil.setViewEnabled(activity.ui.notePanel.prevPageButton, getPreviousPageKey(agendaNumber, noteId) != null);
            ShmvUtil.setViewEnabled(activity.ui.notePanel.nextPageButton, getNextPageKey(this.agendaNumber, currentNoteId) != null);
            // Old items and strokes are cleared before the library's getNoteDrawData is called for
            // this note.
            activity.ui.notePanel.drawItems.clear();
            activity.ui.notePanel.boardView.clearCanvas();
            activity.mvLib.getNoteDrawData(noteId, agendaNumber);
            activity.ui.notePanel.pageNumberText.setText(String.valueOf(page_id));
            // The pen index shows at least 001: page 0 shows 001 and page 12 shows 012.
            activity.ui.notePanel.penIdxText.setText(String.format(Locale.getDefault(), "%03d", Math.max(page_id, 1)));
        }

        activity.penController.invalidate();
        activity.penController.refreshPage();

        //활성페이지 마크
        activity.ui.notePanel.boardView.onSelectionMark(buildNoteId(page_id));

        // notePagesByAgenda 미등록 시 즉시 생성
        if (isCurrentOwner(noteId)) {
            // An own note reached by zooming is registered in its agenda with a default page if
            // missing, without sending a page message.
            LongSparseArray<PageItem> noteIds = notePagesByAgenda.get(agendaNumber);
            if (noteIds == null) {
                noteIds = new LongSparseArray<>();
            }
            if (noteIds.get(noteId) == null) {
                noteIds.put(noteId, new PageItem(noteId, getOwnerId(noteId), getAgendaNumber(noteId), agendaNumber, getOwnerId(noteId), 0, getNoteWidth(), getNoteHeight(), 0, 0, ""));
                notePagesByAgenda.put(agendaNumber, noteIds);
            }
        }
    }

    /**
     * Records a pen mark on the box at index position tPage: the box is tied to noteId, signed,
     * and timed on first entry. Types 0 to 4 set bit 1 << type in answerNo, so type 2 on answerNo
     * 1 gives 5. Type 5 clears the text, and any other type only signs the box.
     */
    public void markAnswer(long noteId, int tPage, int type) {
        int agendaNumber = getAgendaNumber(noteId);

        int index = tPage;
        // tPage is used as the index position in answerBoxes. Any index past the end is ignored.
        if (activity.solvingHelper.answerBoxes.size() <= index) return;

        NoteQuestionInfoEntity penAnswerVo = activity.solvingHelper.answerBoxes.valueAt(index);
        penAnswerVo.setSolveNoteID(noteId);
        if (penAnswerVo.getSigned() == null) {
            // 처음 답을 입력하면 현재시간으로 푼 시간을 기록
            penAnswerVo.setSolveTime(lastAnswerTime, (new Date()).getTime());
        }
        penAnswerVo.setSigned(true);
        switch (type) {
            case 0:
                penAnswerVo.setAnswerNo(penAnswerVo.getAnswerNo() | 1);
                break;
            case 1:
                penAnswerVo.setAnswerNo(penAnswerVo.getAnswerNo() | 2);
                break;
            case 2:
                penAnswerVo.setAnswerNo(penAnswerVo.getAnswerNo() | 4);
                break;
            case 3:
                penAnswerVo.setAnswerNo(penAnswerVo.getAnswerNo() | 8);
                break;
            case 4:
                penAnswerVo.setAnswerNo(penAnswerVo.getAnswerNo() | 0x10);
                break;
            case 5:
                penAnswerVo.setAnswerText("");
                break;
        }

        // Sent to the host, or to no recipients when there is no host.
        sendAnswerForCurrentNote(penAnswerVo);

        lastAnswerTime = null;
        answerSheetAdapter.refreshAsync();
    }



    /** Shows a saved question again, as startQuestion does. */
    public void showQuestion(TcmtrlQuestionInfo tcmtrlQuestionInfo, long finalAgendaNumber) {
        startQuestion(tcmtrlQuestionInfo, finalAgendaNumber);
    }

    /** A choice made on an answer box (from the pen), toggled like a tap on the sheet. */
    public void setChoiceAnswer(AnswerBox box, int position, int choice) {
        // The box must be a NoteQuestionInfoEntity, or the cast throws.
        setAnswerState((NoteQuestionInfoEntity) box, position, choice);
    }

    public void setTextAnswer(AnswerBox box, int position, String text) {
        setAnswerText((NoteQuestionInfoEntity) box, position, text);
    }

    public void refreshAnswers() {
        answerSheetAdapter.refreshAsync();
    }

    /** Answered questions out of all questions; null without an answer sheet. */
    public AnswerProgress getQuestionProgress() {
        // Example: 10 boxes with 3 signed true give 3 of 10; signed false or null count as open.
        if (answerBoxes.size() == 0) return null;
        int answered = 0;
        for (int i = 0; i < answerBoxes.size(); ++i) {
            Boolean signed = answerBoxes.valueAt(i).getSigned();
            if (signed != null && signed) answered++;
        }
        return new AnswerProgress(answered, answerBoxes.size());
    }

    /** Pages with an answered question out of the pages the questions are on; null without an answer sheet. */
    public AnswerProgress getPageProgress() {
        if (answerBoxes.size() == 0) return null;
        // Each page is counted once. For example, questions on pages 1, 1, 2 and 3 with both
        // page-1 answers filled give 1 of 3.
        java.util.Set<Integer> pages = new java.util.HashSet<>();
        java.util.Set<Integer> answeredPages = new java.util.HashSet<>();
        for (int i = 0; i < answerBoxes.size(); ++i) {
            NoteQuestionInfoEntity answer = answerBoxes.valueAt(i);
            pages.add(answer.getPageNumber());
            if (answer.getSigned() != null && answer.getSigned()) answeredPages.add(answer.getPageNumber());
        }
        return new AnswerProgress(answeredPages.size(), pages.size());
    }

    /**
     * Back to no answer sheet, no note pages and no sharing, as at the start of a room; the
     * whiteboard is set up again on the next ensureInitialPage.
     */
    public void reset() {
        // Clears the sheet in place so the adapter keeps its list; the page tree and board views
        // are not touched.
        clearAnswers();
        notePagesByAgenda.clear();
        sharedOwnerIds.clear();
        agendaStrokes.clear();
        noteIdToOrder.clear();
        orderToNoteId.clear();
        pageSeq.set(1);
        answerCount = 0;
        solvingPosition = 0;
        lastAnswerTime = null;
        enabled = false;
        loadingAnswers = false;
        hasPendingSave = false;
        currentNoteId = 0;
        agendaNumber = 0;
        sharedNoteId = 0;
        sharedAgendaNumber = 0;
        sharingOwnerId = -1;
        penShareState.set(0);
        penShareActive = false;
    }

    /**
     * Clears in place rather than replacing, so the adapter built in initAnswerSheet still sees
     * answerBoxes; answerCount is left as it is.
     */
    public void clearAnswers() {
        firstOrderNumber = -1;
        answerBoxes.clear();
        answerKeyIndex.clear();
    }

    /**
     * A signed answer jumps to the note it was solved on. Otherwise the view goes to the answer's
     * page number (server mode) or order number (count mode) when that page exists in the tree.
     * The selection moves to position in every case.
     */
    public void clickAnswerSheetItem(NoteQuestionInfoEntity penAnswerVo, int position) {
        if (penAnswerVo == null) return;

        if (activity.isBackgrounded) ShmvUtil.hideKeyboard(activity);
        Boolean mark = penAnswerVo.getSigned();
        solvingPosition = position;
        if (mark != null && mark.booleanValue() == true) {
            // A signed answer always has a solve note here, because every path that signs true
            // also sets it.
            AppLogger.debug(" clickAnswerSheet penAnswerVo.getSolveNoteID" + penAnswerVo.getSolveNoteID().toString());
            zoomNoteView(penAnswerVo.getSolveNoteID(), agendaNumber, null, true, false);
        } else {
            if (answerOrderMode == 0
                        && activity.ui.pageTree.pageMap.containsKey(agendaNumber + "_" + buildNoteId(penAnswerVo.getPageNumber()))) {
                AppLogger.debug("clickAnswerSheet penAnswerVo.getPageNumber() = " + penAnswerVo.getPageNumber());
                zoomNoteView(buildNoteId(penAnswerVo.getPageNumber()), agendaNumber, null, true, false);
            } else if (answerOrderMode == 1
                             && activity.ui.pageTree.pageMap.containsKey(agendaNumber + "_" + buildNoteId(penAnswerVo.getOrderNumber()))) {
                AppLogger.debug("clickAnswerSheet penAnswerVo.getOrderNumber() = " + penAnswerVo.getOrderNumber());
                zoomNoteView(buildNoteId(penAnswerVo.getOrderNumber()), agendaNumber, null, true, false);
            } else {
                PageItem pageItem = activity.ui.pageTree.pageMap.get(agendaNumber + "_" + buildNoteId(0));
                if (pageItem != null && mark != null && mark.booleanValue() == true) {
                    zoomNote(buildNoteId(pageItem.pageCount), agendaNumber, null, true);
                    this.solvingPosition = pageItem.pageCount - 1;
                }
            }
        }
        answerSheetAdapter.refreshAsync();

        lastAnswerTime = null;
    }

    /**
     * State 0 returns to the own shared note without sending a zoom, clears sharingOwnerId and
     * restores the own style. State 1 opens the drawer and shows userIndex's notes in the
     * other-user style.
     */
    public void onPenShareChanged(int userIndex, int i) {
        switch (i) {
            case 0: // 본인 화면으로 복귀
                zoomNote(sharedNoteId, sharedAgendaNumber, null, false);
                sharingOwnerId = -1;
                updateNoteStatus(activity.getMyUser().getUserIndex());
                break;
            case 1: // 다른 사용자의 화면 표시
                activity.ui.notePanel.drawerButton.performClick();
                activity.ui.notePanel.refreshDrawer();

                this.sharingOwnerId = userIndex;
                updateNoteStatus(userIndex);
                break;
        }
    }

    /**
     * 객관식 선택지 버튼 토글.
     * 클릭 시 선택지 비트를 XOR 토글하고, 선택된 비트가 없으면 답안을 해제한다.
     *
     * @param penAnswerVo 대상 답안 VO
     * @param position    선택된 답안지 위치
     * @param selectNo    선택지 번호 비트값
     */
    public void setAnswerState(NoteQuestionInfoEntity penAnswerVo, int position, int selectNo) {
        if (penAnswerVo == null) return;

        if (activity.isBackgrounded) ShmvUtil.hideKeyboard(activity);
        // The body runs after confirmation, or immediately when confirmAnswerModify needs none.
        confirmAnswerModify(penAnswerVo, success -> {
            solvingPosition = position;

            if (penAnswerVo.getSigned() == null) {
                // 처음 답을 입력하면 푼 시간을 기록한다.
                penAnswerVo.setSolveTime(lastAnswerTime, (new Date()).getTime());
            }
            activity.logDebug("penAnswerVo.setSolveNoteID = " + penAnswerVo.getSolveNoteID());

            // XOR 토글: 선택 ↔ 해제
            penAnswerVo.setAnswerNo(penAnswerVo.getAnswerNo() ^ selectNo);

            // Example: answerNo 5 toggled with 4 gives 1, which stays answered; toggling with 1
            // then gives 0, which unlinks the note and sets signed to false. Because false is not
            // null, a later first choice does not record a new solve time.
            if (penAnswerVo.getAnswerNo() == 0) {
                activity.logDebug("setSolveNoteID clear");

                penAnswerVo.setSolveNoteID(null);
                penAnswerVo.setSigned(false);
            } else {
                activity.logDebug("LastSelectedNoteID =" + getAgendaNumber(sharedNoteId));

                // A non-empty choice set is tied to the shared note.
                penAnswerVo.setSolveNoteID(sharedNoteId);
                penAnswerVo.setSigned(true);
            }

            sendAnswerForCurrentNote(penAnswerVo);

            lastAnswerTime = null;
            answerSheetAdapter.refreshAsync();

            if (success != null)
                success.dismiss();
        }, fail -> {
            if (fail != null)
                fail.dismiss();
        });
    }

    /**
     * 펜 공유 상태 전환
     */
    public void changePenShareState(int roomId, int targetUserId, int state) {
        // State 1 with pen sharing already at 2 steps back to 1: the target is told, the multicast
        // and conference audio targets are turned off, and pen tools come back.
        switch (state) {
            case 1: // 펜공유
                int[] target = new int[]{targetUserId};
                penShareActive = true;

                if (penShareState.get() == 2) {
                    activity.mvLib.sendExtActionInfo(2, 1, targetUserId, roomId, null, target);
                    activity.guestManager.applyMulticastState(32768, false, 5, 0, activity.roomManager.participants.buildTargetKey(roomId, targetUserId));
                    activity.mvLib.setConfAudioTarget(new int[]{});
                    penShareState.set(state);
                    activity.ui.notePanel.setPenToolsEnabled(true);
                } else {
                    // Otherwise the target joins sharedOwnerIds and, once a sheet is loaded,
                    // receives all pages, every entered answer and the current zoom.
                    sharedOwnerIds.put(targetUserId, targetUserId);
                    activity.mvLib.sendExtActionInfo(2, 1, targetUserId, roomId, null, target);

                    // 답안 목록이 설정된 경우 새 공유 대상에게 동기화
                    if (loadingAnswers) {
                        activity.mvLib.sendNoteShareAllPage(target);
                        if (answerBoxes != null
                                && answerBoxes.size() > 0) {
                            for (int i = 0; i < answerBoxes.size(); ++i) {
                                // answerBoxes keys run from 0 upward, so get(i) matches each index
                                // here.
                                NoteQuestionInfoEntity penAnswerVo = answerBoxes.get(i);
                                // sendNoteAnswer skips boxes that were never answered.
                                sendNoteAnswer(penAnswerVo, targetUserId);
                            }
                        }
                        activity.mvLib.sendNoteZoom(sharedNoteId, sharedAgendaNumber
                                , currentZoomRect.left, currentZoomRect.top, currentZoomRect.right, currentZoomRect.bottom, target);
                    }
                    penShareState.set(state);
                }
                break;

            // State 2 hands over the pen: multicast and conference audio go to the target, and
            // local pen tools are disabled.
            case 2:
                activity.guestManager.applyMulticastState(32768, true, 5, 0, activity.roomManager.participants.buildTargetKey(roomId, targetUserId));
                activity.mvLib.setConfAudioTarget(new int[]{targetUserId});
                activity.ui.notePanel.setPenToolsEnabled(false);
                activity.mvLib.sendExtActionInfo(2, 2, targetUserId, roomId, null, new int[]{targetUserId});
                penShareState.set(state);
                break;

            // State 0 only resets the target's notes in the library; penShareState is left as it
            // is.
            case 0:
                activity.mvLib.noteReset(targetUserId);
                break;
        }
    }


    /**
     * Uses the same confirmation flow as setAnswerState. Any text, even an empty one, signs the
     * answer and ties it to the shared note.
     */
    public void setAnswerText(NoteQuestionInfoEntity penAnswerVo, int position, String text) {
        if (activity.isBackgrounded) ShmvUtil.hideKeyboard(activity);
        confirmAnswerModify(penAnswerVo, success -> {
            solvingPosition = position;

            if (penAnswerVo.getSigned() == null) {
                // 처음 답을 입력하면 푼 시간을 기록한다.
                penAnswerVo.setSolveTime(lastAnswerTime, (new Date()).getTime());
            }
            penAnswerVo.setSolveNoteID(sharedNoteId);
            penAnswerVo.setAnswerText(text);
            penAnswerVo.setSigned(true);

            sendAnswerForCurrentNote(penAnswerVo);

            lastAnswerTime = null;
            answerSheetAdapter.refreshAsync();

            if (success != null)
                success.dismiss();
        }, fail -> {
            if (fail != null)
                fail.dismiss();
        });

    }


    /**
     * Unlike sendNoteAnswer, this sends unsigned answers too and leaves the solve note and agenda
     * as they are; with no host the recipient is user 0.
     */
    public void forwardAnswerToLib(NoteQuestionInfoEntity ans) {
        activity.logDebug("forwardNoteAnswerToLib vo = " + ans.toString());
        MvLibNoteAnswer answer = ans.toLibAnswer();
        int hostId = activity.roomManager.getHost() == null ? 0 : activity.roomManager.getHost().getUserIndex();
        activity.mvLib.sendNoteAnswer(answer, new int[]{hostId});
    }

    /**
     * Acts only on share changes made by the local user.
     */
    public void onSharePageChanged(int userIndex, int targetUserIndex, int shareType) {
        if(userIndex != activity.getMyUser().getUserIndex()) return;

        // Captured before the update, so the stop message in case 0 goes to the users who were
        // receiving the share.
        int[] sharedId = getSharedOwnerIds();

        switch (shareType) {
            case 0:
                sharedOwnerIds = activity.roomManager.participants.updateShareTargets(sharedOwnerIds, targetUserIndex);
                activity.mvLib.sendExtActionInfo(3, 0, targetUserIndex, userIndex, null, sharedId);

                sharingOwnerId = -1;
                break;
            case 1:
                // Start: the targets are rebuilt, the new list receives the share state, the
                // shared page and the current zoom, and sharingOwnerId becomes the local user.
                sharedOwnerIds = activity.roomManager.participants.updateShareTargets(sharedOwnerIds, null);
                sharedId = getSharedOwnerIds();

                activity.mvLib.sendExtActionInfo(3, 1, targetUserIndex, userIndex, null, sharedId);

                activity.mvLib.sendNoteSharePage(sharedNoteId, agendaNumber, sharedId);
                activity.mvLib.sendNoteZoom(sharedNoteId, agendaNumber
                        , currentZoomRect.left, currentZoomRect.top, currentZoomRect.right, currentZoomRect.bottom
                        , sharedId);
                sharingOwnerId = activity.getMyUser().getUserIndex();

                break;
        }
        // In both cases the board is re-zoomed locally to the shared note without another zoom
        // message.
        zoomNote(sharedNoteId, agendaNumber, currentZoomRect, false);
    }

    /** 화이트보드 페이지 생성 */
    public void ensureInitialPage() {
        // The first call readies the board: a blank bitmap keyed "0_" plus the user index (the
        // same as buildNoteId(0)), reset zoom, buttons off, and the shared and current note set to
        // page 1.
        if (!enabled) {
            enabled = true;

            if (!loadingAnswers)
                activity.ui.notePanel.guideView.setVisibility(View.VISIBLE);
            activity.ui.notePanel.drawHelper.showBlankBitmap("0_" + activity.getMyUser().getUserIndex(), getNoteWidth(), getNoteHeight());
            activity.ui.notePanel.boardView.resetZoom();
            activity.ui.notePanel.placeholderView.setVisibility(View.GONE);

            ShmvUtil.setViewEnabled(activity.ui.notePanel.prevPageButton, false);
            ShmvUtil.setViewEnabled(activity.ui.notePanel.nextPageButton, false);

            sharedNoteId = buildNoteId(1);
            currentNoteId = sharedNoteId;
        }
        // 본인이 호스트가 아니면 호스트를 공유 대상에 등록
        if (activity.getMyUser() != null
                && activity.roomManager.getHost() != null
                && activity.getMyUser().getUserIndex() != activity.roomManager.getHost().getUserIndex()) {
            // Runs on every call, so a host who arrives later is also added, with the same index
            // as key and value.
            sharedOwnerIds.put(activity.roomManager.getHost().getUserIndex(), activity.roomManager.getHost().getUserIndex());
        }

        // Only when no pages exist: builds the whiteboard root entry (level 1, pageCount 1, keyed
        // by the note id of page 0) and page 1 (level 2), sends page 1 and selects it.
        if (notePagesByAgenda.size() <= 0) {
            PageItem pageItem = new PageItem(buildNoteId(0), activity.getMyUser().getUserIndex()
                    , 0, 0, activity.getMyUser().getUserIndex(), 0
                    , getNoteWidth(), getNoteHeight(), 0, 0, "");
            pageItem.title = activity.getString(R.string.LANG_DATA_WHITEBOARD);
            activity.ui.pageTree.addEntry(1, pageItem);
            pageItem.pageCount = 1;
            activity.ui.pageTree.pageMap.put("0_" + buildNoteId(0),
                    pageItem);

            LongSparseArray<PageItem> noteIds = notePagesByAgenda.get(0);
            if (noteIds == null)
                noteIds = new LongSparseArray<>();

            long noteId = buildNoteId(1);
            PageItem savePageItem = new PageItem(noteId, activity.getMyUser().getUserIndex()
                    , 1, 0, activity.getMyUser().getUserIndex()
                    , 0, getNoteWidth(), getNoteHeight(), 0, 0, "");
            savePageItem.transmissionFlags = 7;
            noteIds.put(noteId, savePageItem);
            notePagesByAgenda.put(0, noteIds);

            activity.mvLib.sendNotePage(noteId
                    , 0
                    , savePageItem.width
                    , savePageItem.height
                    , getSharedOwnerIds());

            activity.ui.pageTree.addEntry(2, savePageItem);

            if (!activity.ui.pageTree.pageMap.containsKey(savePageItem.getKey())) {
                activity.ui.pageTree.pageMap.put(savePageItem.getKey(), savePageItem);
            }

            activity.ui.pageTree.refresh();

            activity.sendManager.syncPages();
            activity.ui.pageTree.select("0_" + noteId);

            currentOwnerId = activity.getMyUser().getUserIndex();

            // Page and answer controls stay hidden until updateNoteStatus shows them for a loaded
            // own sheet.
            activity.ui.notePanel.pageControls.setVisibility(View.GONE);
            activity.ui.notePanel.answerControls.setVisibility(View.GONE);
            activity.ui.notePanel.penIdxText.setText(String.format("%03d", 1));
        }
    }

    public int getNoteHeight() {
        // Uses the session size when present and non-zero, else 1280; the width falls back to 1600
        // the same way.
        return(activity.roomManager == null || activity.roomManager.mediaSession == null || activity.roomManager.mediaSession.whiteBoardSizeY == 0) ? 1280 : activity.roomManager.mediaSession.whiteBoardSizeY;
    }

    public int getNoteWidth() {
        return(activity.roomManager == null || activity.roomManager.mediaSession == null || activity.roomManager.mediaSession.whiteBoardSizeX == 0) ? 1600 : activity.roomManager.mediaSession.whiteBoardSizeX;
    }

    public long buildNoteId(int agendaNumber) {
        // Example: page 3 for user 5 gives 3 << 16 | 5 = 196613. The shift is done in int before
        // widening to long, and getOwnerId reads only the low 16 bits.
        return (agendaNumber) << 16 | activity.getMyUser().getUserIndex();       // 교안번호 << 16 | userId
    }

    public int getSharingOwnerId() {
        return sharingOwnerId;
    }

    /*
     * noteID : noteAgendaNumber | userid
     */
    public int getAgendaNumber(long noteId) {
        // The cast binds before the shift: the note id is XORed with the local user index, then
        // shifted right by 16. Example: 196613 ^ 5 = 196608, and >> 16 gives 3. For another
        // owner's note the XOR touches only bits the shift drops, as long as both indexes are
        // below 65536.
        return (int) (noteId ^ activity.getMyUser().getUserIndex()) >> 16;
    }

    // 화이트보드 생성 전에는 처리하지 않음
    public void onNoteShareChanged(ConfUser user){
        if ( !enabled ) return;

        ConfUser host = activity.roomManager.getHost();

        // With pen sharing at 2 and a host present, the multicast to the host is applied again.
        if(penShareState.get() == 2
                && host != null){
            activity.guestManager.applyMulticastState(32768, true, 5, 0,
                    activity.roomManager.participants.buildTargetKey(activity.getMyUser().getUserIndex(), host.getUserIndex()));
        }
        // While sharing out, the user passed in receives the share state, page and zoom directly.
        if(getSharingOwnerId() == activity.getMyUser().getUserIndex()){

            sharedOwnerIds = activity.roomManager.participants.updateShareTargets(sharedOwnerIds, null);

            activity.mvLib.sendExtActionInfo(3, 1,
                    host != null ? host.getUserIndex() : activity.getMyUser().getUserIndex(),
                    activity.getMyUser().getUserIndex(),
                    null,
                    new int[]{ user.getUserIndex() });

            activity.mvLib.sendNoteSharePage(sharedNoteId, sharedAgendaNumber, new int[]{ user.getUserIndex() });

            activity.mvLib.sendNoteZoom(sharedNoteId, sharedAgendaNumber
                , currentZoomRect.left, currentZoomRect.top, currentZoomRect.right, currentZoomRect.bottom
                , new int[]{ user.getUserIndex() });
        }

    }

    /**
     * Own notes get a plain background and a hidden owner label; with a sheet loaded, the answer
     * layer (in layout 7), pen tools and controls are shown, and the guide view hides once answers
     * are loaded. Another user's notes get the other-canvas background, the owner's name, and
     * tools and controls off. An unknown user gives an empty name.
     */
    public void updateNoteStatus(int userIndex) {
        boolean isMine = userIndex == activity.getMyUser().getUserIndex();
        ConfUser user = activity.roomManager.participants.findUser(userIndex);
        String mCode = user == null ? "" : user.getUserName();
        if (isMine) {
            activity.ui.notePanel.boardView.setBackgroundResource(0);
            activity.ui.notePanel.pageOwnerText.setVisibility(View.GONE);
            activity.ui.notePanel.pageOwnerText.setText(mCode);
            if (answerBoxes.size() > 0) {
                if (activity.layoutMode == 7)
                    activity.ui.answerLayer.setVisibility(View.VISIBLE);

                activity.ui.notePanel.setPenToolsEnabled(true);
                activity.ui.notePanel.pageControls.setVisibility(View.VISIBLE);
                activity.ui.notePanel.answerControls.setVisibility(View.VISIBLE);

                if (loadingAnswers) {
                    activity.ui.notePanel.guideView.setVisibility(View.GONE);
                }
                else {
                    activity.ui.notePanel.guideView.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            activity.ui.answerLayer.setVisibility(View.GONE);
            activity.ui.notePanel.boardView.setBackground(ContextCompat.getDrawable(activity, R.drawable.pen_view_other_canvas));
            activity.ui.notePanel.pageOwnerText.setVisibility(View.VISIBLE);
            activity.ui.notePanel.pageOwnerText.setText(mCode);

            activity.ui.notePanel.setPenToolsEnabled(false);
            activity.ui.notePanel.pageControls.setVisibility(View.GONE);
            activity.ui.notePanel.answerControls.setVisibility(View.GONE);
        }
    }

    /**
     * 사용자 상태 변경 시 화면공유 종료 및 펜공유 상태를 전송한다.
     * @param user 상태가 변경된 사용자
     */
    public void sendShareState(ConfUser user) {
        // Does nothing until the whiteboard exists, a local user exists and the room session is
        // active.
        if (!enabled || activity.getMyUser() == null || !activity.roomSession.active) return;

        ConfUser host = activity.roomManager.getHost();

        // 해당 사용자의 화면을 보고 있으면 화면공유 종료 전송
        if (activity.solvingHelper.isSharingOther() && user.getUserIndex() == activity.solvingHelper.getSharingOwnerId()) {
            activity.mvLib.sendExtActionInfo(3, 0,
                    activity.getMyUser().getUserIndex(), user.getUserIndex(), null,
                    new int[]{activity.getMyUser().getUserIndex()});
        }

        // 호스트와 펜공유 중이면 펜공유 상태 전송
        if (host != null && user.getUserIndex() == host.getUserIndex() && penShareState.get() == 2) {
            activity.mvLib.sendExtAction(2, 1,
                    host.getUserIndex(), activity.getMyUser().getUserIndex(), null,
                    new int[]{activity.getMyUser().getUserIndex()});
        }

    }

    /**
     * 펜 상태를 전송한다.
     */
    public void sendPenState(boolean isStageCenter, boolean licenseOK){
        if(activity.roomManager.mediaSession.isPenSyncEnabled()){
            activity.mvLib.sendPenState(isStageCenter, licenseOK);
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  Agenda 페이지 네비게이션 / 조회
    // ═══════════════════════════════════════════════════════════

    /**
     * 답을 기입한 항목 중 페이지 번호(같으면 순번)가 가장 앞선 항목을 반환.
     */
    public NoteQuestionInfoEntity findFirstAnswer() {
        // Reads boxes by key 0 to size - 1 and skips missing or unsigned ones; ties on page fall
        // back to order number, so (2,3) wins over (2,5) and (3,1).
        NoteQuestionInfoEntity first = null;
        for (int i = 0; i < answerBoxes.size(); ++i) {
            NoteQuestionInfoEntity penAnswerVo = answerBoxes.get(i);
            if (penAnswerVo != null && penAnswerVo.getSigned() != null && penAnswerVo.getSigned()
                    && (first == null
                        || first.getPageNumber() > penAnswerVo.getPageNumber()
                        || (first.getPageNumber() == penAnswerVo.getPageNumber() && first.getOrderNumber() > penAnswerVo.getOrderNumber()))) {
                first = penAnswerVo;
            }
        }
        return first;
    }

    /**
     * 답을 기입한 항목 중 페이지 번호(같으면 순번)가 가장 뒤인 항목을 반환.
     */
    public NoteQuestionInfoEntity findLastAnswer() {
        NoteQuestionInfoEntity last = null;
        for (int i = 0; i < answerBoxes.size(); ++i) {
            NoteQuestionInfoEntity penAnswerVo = answerBoxes.get(i);
            // Boxes are read with get(i) without a null check, so keys must run from 0 to size - 1
            // here.
            Boolean signed = penAnswerVo.getSigned();
            if (signed != null && signed) {
                if (last == null
                        || last.getPageNumber() < penAnswerVo.getPageNumber()
                        || (last.getPageNumber() == penAnswerVo.getPageNumber() && last.getOrderNumber() < penAnswerVo.getOrderNumber())) {
                    last = penAnswerVo;
                }
            }
        }
        return last;
    }

    /** 현재 페이지 순번 조회 */
    public int getPageSeq() {
        return pageSeq.get();
    }

    /** 지정 교안(agendaNumber)의 다음 페이지 key, 없으면 null */
    public String getNextPageKey(int agendaNumber, long agendaNoteId) {
        LongSparseArray<PageItem> notePages = notePagesByAgenda.get(agendaNumber);
        if (notePages == null) return null;

        // Example: for user 5 showing page 2 (note 131077), this looks up note 196613 in that
        // agenda.
        long nextNoteId = buildNoteId(getAgendaNumber(agendaNoteId) + 1);
        PageItem pageItem = notePages.get(nextNoteId);
        if (pageItem == null) return null;
        return pageItem.getKey();
    }

    /**
     * 지정 교안(agendaNumber)의 이전 페이지 key
     * 단, 0번(화이트보드) 페이지는 제외
     */
    public String getPreviousPageKey(int agendaNumber, long agendaNoteId) {
        LongSparseArray<PageItem> notePages = notePagesByAgenda.get(agendaNumber);
        if (notePages == null) return null;

        int agendaNo = getAgendaNumber(agendaNoteId) - 1;
        // Page 1 has no previous page, because page 0 is the whiteboard root entry.
        if (agendaNo == 0)
            return null;

        long prevNoteId = buildNoteId(agendaNo);
        PageItem pageItem = notePages.get(prevNoteId);
        if (pageItem == null) return null;
        return pageItem.getKey();
    }

    public int getCurrentAgendaNumber() {
        return agendaNumber;
    }

    public long getCurrentNoteId() {
        return currentNoteId;
    }

    public int getCurrentPageNumber() {
        return getAgendaNumber(currentNoteId);
    }

    /** shared 대상자 ID 배열 */
    public int[] getSharedOwnerIds() {
        // Order follows the HashMap keys, so recipients come out in no fixed order; an empty map
        // yields an empty array.
        return sharedOwnerIds.keySet().stream().mapToInt(i -> i).toArray();
    }

    public int getOwnerId(long noteId){
        // Low 16 bits of the note id; for example, 196613 gives 5.
        return (int) (noteId & 0XFF_FF);
    }

}
