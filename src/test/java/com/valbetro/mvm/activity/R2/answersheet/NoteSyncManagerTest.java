package com.valbetro.mvm.activity.R2.answersheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valbetro.mvlib.model.MvLibNoteAnswer;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.entity.NoteQuestionInfoEntity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J22: in note mode, the questions a teacher starts come from the web server's question list;
 * an answer chosen on the sheet goes to the teacher (the room's host). The host's pen share
 * request and note screen share reach the notes.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncManagerTest {

    /** The teacher of the note class, its presider. */
    private TestRooms.User kim;

    /** The note class R740 entered in note mode, with its teacher kim. */
    private A300_ConfRoomActivity noteClass() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R740", "tester", false);
        kim = TestRooms.join("R740", "kim", "");
        TestRooms.await("the teacher as host", () -> room.roomManager.getHost() != null);
        room.ui.bottomMenu.noteModeButton.performClick();
        TestRooms.await("the note whiteboard", () -> room.solvingHelper.enabled);
        return room;
    }

    @Test
    public void questionsComeFromTheWebServerAndTheAnswerGoesToTheHost() throws Exception {
        A300_ConfRoomActivity room = noteClass();
        NoteSyncManager sheet = room.solvingHelper;

        // The teacher starts material 500 from its first question (page 1, order 1).
        MvLibNoteAnswer start = new MvLibNoteAnswer();
        start.mBookCode = 500;
        start.mBookPageNumber = 1;
        start.mOrderNumber = 1;
        kim.lib.sendNoteStartInfo(start, new int[]{room.getMyUser().getUserIndex()});
        TestRooms.await("the questions from the web server", () -> sheet.answerBoxes.size() == 3);

        // Choice 2 of the first question, tapped on the sheet.
        sheet.answerSheetRecycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.answerSheetRecycler.layout(0, 0, 600, 800);
        sheet.answerSheetRecycler.getChildAt(0).findViewById(R.id.item_leftLayer_answer_sheet_object_answer_2).performClick();

        NoteQuestionInfoEntity first = sheet.answerBoxes.valueAt(0);
        assertEquals(2, first.getAnswerNo());
        assertTrue(first.getSigned());
        TestRooms.await("the answer at the host", () -> kim.last("onNoteAnswer") != null
                && ((String) kim.last("onNoteAnswer")[1]).contains("\"objectiveAnswer\":2"));
        assertEquals(1, new JSONObject((String) kim.last("onNoteAnswer")[1]).getInt("orderNumber"));
    }

    @Test
    public void theHostsSharesReachTheNotes() throws Exception {
        A300_ConfRoomActivity room = noteClass();
        NoteSyncManager notes = room.solvingHelper;
        int me = room.getMyUser().getUserIndex();
        int host = kim.index();

        kim.lib.sendExtAction(2, 1, host, me, null, new int[]{me});
        TestRooms.await("the pen share", () -> notes.penShareState.get() == 1);
        assertArrayEquals(new int[]{host}, notes.getSharedOwnerIds());

        kim.lib.sendExtActionInfo(3, 1, host, host, null, new int[]{me});
        TestRooms.await("the host's note shown", () -> notes.getSharingOwnerId() == host);
        kim.lib.sendExtActionInfo(3, 0, host, host, null, new int[]{me});
        TestRooms.await("the own note again", () -> !notes.isSharingOther());
    }
}
