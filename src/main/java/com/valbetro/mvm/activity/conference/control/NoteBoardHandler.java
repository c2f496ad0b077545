/*
 * Keeps the conference page tree in step with note-board events and fetches question sheets.
 * handleNoteBoardData parses each JSON message into a PageItem and stamps it with a rebuilt note
 * id and the local user's index. It then adds, updates, shows or clears pages by event type, with
 * noteBoardDataMap holding the latest item per key between events. syncPages passes numbered pages
 * to NoteSyncManager. requestQuestionSheet wraps a Retrofit call so the caller gets status 200 or
 * 500 with a result.
 */
package com.valbetro.mvm.activity.conference.control;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import app.logging.AppLogger;
import app.util.TextBuilder;
import c.d.b.callback.IndexedCallback;
import app.media.ShmvUtil;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.agenda.model.PageItem;
import com.valbetro.mvm.activity.R2.answersheet.NoteSyncManager;
import com.valbetro.mvm.activity.R2.vo.NoteAnswerInfoVo;
import com.valbetro.mvm.activity.R2.vo.dto.ResNoteQuestionInfoDTO;
import com.valbetro.mvm.activity.R2.vo.dto.TcmtrlQuestionInfo;
import com.valbetro.mvm.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

import kr.bodanote.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoteBoardHandler extends BoardComponentBase {

    /**
     * Notes received through NOTE_BOARD_DATA, keyed by PageItem.getKey(); event 1 reads this map to
     * carry extra data over to the updated page.
     */
    private final Map<String, PageItem> noteBoardDataMap = new HashMap<>();
    private final ArrayMap<String, Bitmap> drawingBitmapMap = new ArrayMap<>();

    /**
     * Page number of the last note added by event 0; other events leave it unchanged.
     */
    public int currentAgenda = 0;

    public NoteBoardHandler(A300_ConfRoomActivity activity) {
        super(activity);
    }

    public void reloadBoard() {
        room.pageTree.refresh();
    }

    /**
     * eventType 0 adds a page, 1 updates the stored note, 2 shows a stored note, 3 clears the
     * tree; any other value is only logged.
     */
    public void handleNoteBoardData(int eventType, String msg) {
        PageItem noteBoardData = ShmvUtil.parseJsonData(msg, PageItem.class);

        // Messages that fail to parse, arrive before the local user is known, or have both pageNo
        // and pageNumber at 0 are logged and dropped.
        if (noteBoardData == null || activity.getMyUser() == null || (noteBoardData.pageNo == 0 && noteBoardData.pageNumber == 0)) {
            AppLogger.logVerboseMessage("NOTE_BOARD_DATA noteBoardData = " + noteBoardData);
            return;
        }
        // The note id is rebuilt from the agenda number it carries, so it has the form buildNoteId
        // produces before getKey is called below.
        noteBoardData.noteId = activity.solvingHelper.buildNoteId(activity.solvingHelper.getAgendaNumber(noteBoardData.noteId));
        noteBoardData.ownerIndex = activity.getMyUser().getUserIndex();

        AppLogger.logMvMessage(noteBoardData.toString());

        switch (eventType) {
            case 0:
                noteBoardDataMap.put(noteBoardData.getKey(), noteBoardData);
                // Event 0 registers the page in three places under one key: the handler's own map,
                // entry 1 of the page tree, and the tree's pageMap.
                room.pageTree.addEntry(1, noteBoardData);
                room.pageTree.pageMap.put(noteBoardData.getKey(), noteBoardData);
                currentAgenda = noteBoardData.pageNo;
                break;
            case 1:
                // The old page is looked up under the incoming note's own key, so the page stored
                // for that note passes on its extra.
                String key = noteBoardData.getKey();
                PageItem oldPage = noteBoardDataMap.get(key);
                // 기존 페이지의 extra 정보를 유지한다.
                if (oldPage != null) {
                    noteBoardData.extra = oldPage.extra;
                }
                noteBoardDataMap.put(noteBoardData.getKey(), noteBoardData);
                break;
            // Event 2 shows the stored page, not the incoming one: note id and extra come from the
            // stored item, and only the page number comes from the message. Unknown keys are
            // ignored.
            case 2:
                key = noteBoardData.getKey();
                oldPage = noteBoardDataMap.get(key);
                if (oldPage == null) {
                    return;
                }
                room.pageTree.pageMap.put(oldPage.getKey(), oldPage);
                activity.solvingHelper.showNotePage(oldPage.noteId, noteBoardData.pageNo, true, oldPage);
                break;
            case 3:
                // Clearing the tree leaves noteBoardDataMap untouched, so a later event 2 can
                // still find notes stored before the clear.
                room.pageTree.clear();
                reloadBoard();
                break;
            default:
                TextBuilder.logVerbose("unKnown NOTE_BOARD_DATA eventType", msg);
        }
    }

    /**
     * Maps each note page of the page tree to its page number (NoteSyncManager.mapNoteId), so pen
     * strokes queued by page number are drawn when their note is shown.
     */
    public void syncPages() {
        for (PageItem page : room.pageTree.pageMap.values()) {
            if (page.pageNumber > 0) {
                NoteSyncManager.mapNoteId(page.noteId, page.pageNumber);
            }
        }
    }

    public void requestQuestionSheet(TcmtrlQuestionInfo request, IndexedCallback<NoteAnswerInfoVo> callback) {
        ApiClient.getInstance().getQuestions(activity, request, new Callback<ResNoteQuestionInfoDTO>() {
            @Override
            public void onResponse(Call<ResNoteQuestionInfoDTO> call, Response<ResNoteQuestionInfoDTO> response) {
                // A response without a body, as Retrofit gives for an HTTP error status, is
                // reported as 500 with a new NoteAnswerInfoVo.
                if (response.body() == null) {
                    AppLogger.logErrorMessage("getQuestionInfo api failed response Body Is Null");
                    callback.apply(500, new NoteAnswerInfoVo());
                    return;
                }
                callback.apply(200, response.body().getData());
            }

            @Override
            public void onFailure(Call<ResNoteQuestionInfoDTO> call, Throwable t) {
                // Network failures also show a server error toast before reporting 500; the
                // null-body path shows none.
                AppLogger.logErrorWithException("getQuestionInfo api failed", new Exception(t));
                ShmvUtil.showToast(activity.getString(R.string.LANG_ERROR_LOGIN_SERVER));
                callback.apply(500, new NoteAnswerInfoVo());
            }
        });
    }


}
