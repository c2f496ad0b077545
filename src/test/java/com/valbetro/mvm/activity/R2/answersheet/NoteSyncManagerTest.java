package com.valbetro.mvm.activity.R2.answersheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valbetro.mvlib.model.MvLibNoteAnswer;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BoardViews;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.bridge.WebBridge;
import com.valbetro.mvm.activity.R2.entity.NoteQuestionInfoEntity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * In note mode, the questions a teacher starts come from the web server's question list;
 * an answer chosen on the sheet goes to the teacher (the room's host), and the note is saved as
 * homework and loaded again. The host's pen share request and note screen share reach the notes.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncManagerTest {

    /** The teacher of the note class, its presider. */
    private TestRooms.User kim;

    /**
     * The note class R740 entered in note mode, with its teacher kim; the link (command=open, which
     * names the room's title) may name a homework.
     */
    private A300_ConfRoomActivity noteClass(String... confInfoEx) throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R740", "tester", true, confInfoEx);
        kim = TestRooms.join("R740", "kim", "");
        // Waits for kim as host before note mode, because answers on the sheet are sent to the
        // host.
        TestRooms.await("the teacher as host", () -> room.roomManager.getHost() != null);
        room.ui.bottomMenu.noteModeButton.performClick();
        TestRooms.await("the note whiteboard", () -> room.solvingHelper.enabled);
        return room;
    }

    /** The extended information of a link that names the homework hw-740, at the address if given. */
    private static String homework(String url) {
        // The url is spliced into the JSON unescaped, so it must not hold a quote or a backslash.
        return "[{\"cmd\":\"EXT_HOMEWORK_LOAD\",\"data\":{\"noteHomeworkUuid\":\"hw-740\",\"url\":\"" + url + "\"}}]";
    }

    @Test
    public void questionsComeFromTheWebServerAndTheAnswerGoesToTheHost() throws Exception {
        A300_ConfRoomActivity room = noteClass(homework(""));
        NoteSyncManager sheet = room.solvingHelper;

        // The teacher starts material 500 from its first question (page 1, order 1).
        MvLibNoteAnswer start = new MvLibNoteAnswer();
        start.mBookCode = 500;
        start.mBookPageNumber = 1;
        start.mOrderNumber = 1;
        // Sent only to this user, by user index.
        kim.lib.sendNoteStartInfo(start, new int[]{room.getMyUser().getUserIndex()});
        // Three questions of material 500 arrive from the web server's question list.
        TestRooms.await("the questions from the web server", () -> sheet.answerBoxes.size() == 3);

        // Choice 2 of the first question, tapped on the sheet.
        sheet.answerSheetRecycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measured and laid out by hand so the recycler creates its rows. Without this
        // getChildAt(0) has no row to tap.
        sheet.answerSheetRecycler.layout(0, 0, 600, 800);
        sheet.answerSheetRecycler.getChildAt(0).findViewById(R.id.item_leftLayer_answer_sheet_object_answer_2).performClick();

        NoteQuestionInfoEntity first = sheet.answerBoxes.valueAt(0);
        assertEquals(2, first.getAnswerNo());
        assertTrue(first.getSigned());
        // Waits for the answer, with its chosen choice, to arrive at the host.
        TestRooms.await("the answer at the host", () -> kim.last("onNoteAnswer") != null
                && ((String) kim.last("onNoteAnswer")[1]).contains("\"objectiveAnswer\":2"));
        // The order number is that of the started question.
        assertEquals(1, new JSONObject((String) kim.last("onNoteAnswer")[1]).getInt("orderNumber"));

        // A stroke on the note, saved as the homework when a web tab's page asks, reaches
        // the web server, and the next entry that names the homework's address shows it again.
        BoardViews.stroke(room.ui.notePanel);
        kim.lib.sendOpenWebPage(false, 0, 800, 600, "Homework", "http://web.acme.test/homework", false);
        ViewGroup pages = room.findViewById(R.id.conf_web_layout_webview_container);
        TestRooms.await("the web tab", () -> pages.getChildCount() == 1);
        ((WebBridge) shadowOf((WebView) pages.getChildAt(0)).getJavascriptInterface("android"))
                .postMessage("command=noteHomeworkSave&data={\"stateCode\":1}");
        // The homework save asks for confirmation first. Saving only happens after the Save tap.
        LobbyHost.tap(room.getString(R.string.LANG_SAVE));
        File saved = new File(LobbyHost.server.getUploadDir(), "homework/hw-740");
        // Exactly one file is stored under the homework's folder.
        TestRooms.await("the homework at the web server", () -> saved.list() != null && saved.list().length == 1);

        room.ui.topMenu.leaveButton.performClick();
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        // Entering again through a link with the homework's address loads the saved note.
        TestRooms.relaunch("R740", "tester", true, homework(LobbyHost.serverUrl + "/rest/api/note/homework/hw-740"));
        A300_ConfRoomActivity again = TestRooms.entered().get();
        TestRooms.await("the homework's stroke on the note", () -> again.ui.notePanel.drawItems.size() == 1);
    }

    @Test
    public void theHostsSharesReachTheNotes() throws Exception {
        A300_ConfRoomActivity room = noteClass();
        NoteSyncManager notes = room.solvingHelper;
        int me = room.getMyUser().getUserIndex();
        int host = kim.index();

        // The host shares its pen with this user. The awaits below show the state turning to 1,
        // with the host as the only shared owner.
        kim.lib.sendExtAction(2, 1, host, me, null, new int[]{me});
        TestRooms.await("the pen share", () -> notes.penShareState.get() == 1);
        assertArrayEquals(new int[]{host}, notes.getSharedOwnerIds());

        // With 1 this user's notes show the host's note. Sending 0 below returns them to the
        // user's own note.
        kim.lib.sendExtActionInfo(3, 1, host, host, null, new int[]{me});
        TestRooms.await("the host's note shown", () -> notes.getSharingOwnerId() == host);
        kim.lib.sendExtActionInfo(3, 0, host, host, null, new int[]{me});
        TestRooms.await("the own note again", () -> !notes.isSharingOther());
    }
}
