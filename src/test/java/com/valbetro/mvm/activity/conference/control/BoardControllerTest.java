package com.valbetro.mvm.activity.conference.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BoardViews;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Images picked from the document list's open button are uploaded as the room's next boards
 * (after its whiteboard B_0001), which the other user hears of; each page picked in the list
 * shows its own image, fetched from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardControllerTest {

    /**
     * The cast assumes the view already shows a bitmap. A null or any other drawable makes this
     * throw, so call it only once an image is expected.
     */
    private static Bitmap shown(A300_ConfRoomActivity room) {
        return ((BitmapDrawable) room.ui.shareFragment.drawHelper.imageView.getDrawable()).getBitmap();
    }

    @Test
    public void uploadedImagesBecomePagesShowingTheirImages() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);

        // The sizes are swapped (80×60, then 60×80) so that width or height alone tells which
        // image is shown: chart height 80, photo width 80 and height 60.
        BoardViews.upload(room, BoardViews.image("photo.png", 80, 60));
        BoardViews.upload(room, BoardViews.image("chart.png", 60, 80));
        BoardController board = room.userGroupManager;
        // B_0001 is the whiteboard, so the two uploads take the next keys in order: B_0002, then
        // B_0003.
        assertTrue(room.ui.docListController.drawDocs.keySet().containsAll(java.util.Arrays.asList("B_0002", "B_0003")));
        // The second user must hear the last upload's agenda key with fileType 4 in the board data
        // it receives.
        assertTrue(kim.heard.stream().anyMatch(call -> call[0].equals("onBoardData")
                && ((String) call[2]).contains("\"agenda\":\"B_0003\"") && ((String) call[2]).contains("\"fileType\":\"4\"")));

        // The last upload is shown; the first is shown once picked in the list.
        TestRooms.await("the chart", () -> "B_0003".equals(board.selectedAgenda) && shown(room).getHeight() == 80);
        BoardViews.row(room, "photo.png").performClick();
        TestRooms.await("the photo", () -> shown(room).getWidth() == 80);
        assertEquals(60, shown(room).getHeight());
        assertEquals("B_0002", room.ui.docListController.selectedKey);
        kim.leave();
    }
}
