package com.valbetro.mvm.activity.R2.answersheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;


import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.ShadowMvLib;
import com.valbetro.mvlib.model.MvLibNoteAnswer;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.entity.NoteQuestionInfoEntity;
import com.valbetro.mvm.activity.R2.vo.dto.TcmtrlQuestionInfo;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * J22: a question set up on the answer sheet gets its answer chosen on the sheet, and the answer
 * goes to the conference library for the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteSyncManagerTest.AnswerRecordingMvLib.class)
public class NoteSyncManagerTest {

    /** The library stand-in, also noting the note answers it is asked to send. */
    @Implements(value = MvLib.class, isInAndroidSdk = false)
    public static class AnswerRecordingMvLib extends ShadowMvLib {
        static final List<MvLibNoteAnswer> answers = new ArrayList<>();

        @Implementation
        protected boolean nativeMvLibSendNoteAnswer(int handle, MvLibNoteAnswer data, int[] targets) {
            answers.add(data);
            return true;
        }
    }

    @Test
    public void chosenAnswerIsSentForTheHost() throws Exception {
        AnswerRecordingMvLib.answers.clear();
        A300_ConfRoomActivity room = TestRooms.enter();
        NoteSyncManager sheet = room.solvingHelper;

        // A question sheet of three choice questions made on the device (no textbook code).
        TcmtrlQuestionInfo question = new TcmtrlQuestionInfo();
        question.pageNumber = 1;
        question.questionCount = 3;
        sheet.startQuestion(question, -1L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, sheet.answerBoxes.size());
        AnswerRecordingMvLib.answers.clear();

        // Choice 2 of the first question, tapped on the sheet.
        sheet.answerSheetRecycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.answerSheetRecycler.layout(0, 0, 600, 800);
        sheet.answerSheetRecycler.getChildAt(0).findViewById(R.id.item_leftLayer_answer_sheet_object_answer_2).performClick();

        NoteQuestionInfoEntity first = sheet.answerBoxes.valueAt(0);
        assertEquals(2, first.getAnswerNo());
        assertTrue(first.getSigned());
        assertEquals(1, AnswerRecordingMvLib.answers.size());
        assertEquals(2, AnswerRecordingMvLib.answers.get(0).mObjectiveAnswer);
        assertEquals(1, AnswerRecordingMvLib.answers.get(0).mOrderNumber);
    }

    private static byte[] action(int what, int how, int reqUserIndex, int actionUserIndex) {
        return ("{\"actionWhat\":" + what + ",\"actionHow\":" + how + ",\"reqUserIndex\":" + reqUserIndex
                + ",\"actionUserIndex\":" + actionUserIndex + "}").getBytes();
    }

    /**
     * J22: the room in note mode has its note whiteboard; the host's pen share request and its
     * note screen share, as the library delivers them, reach the notes.
     */
    @Test
    public void noteModeAndTheHostsSharesReachTheNotes() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        NoteSyncManager notes = room.solvingHelper;
        int me = room.getMyUser().getUserIndex();
        int host = me + 1;

        room.ui.bottomMenu.sendViewMode(7);
        TestRooms.await("the note whiteboard", () -> notes.enabled);

        MvLib lib = ReflectionHelpers.getField(room.mvLib, "mMvLib");
        lib.jniOnExtAction(action(2, 1, host, me), null);
        TestRooms.await("the pen share", () -> notes.penShareState.get() == 1);
        assertArrayEquals(new int[]{host}, notes.getSharedOwnerIds());

        lib.jniOnExtActionInfo(action(3, 1, host, host), null);
        TestRooms.await("the host's note shown", () -> notes.getSharingOwnerId() == host);
        lib.jniOnExtActionInfo(action(3, 0, host, host), null);
        TestRooms.await("the own note again", () -> !notes.isSharingOther());
    }
}
