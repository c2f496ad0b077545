package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;
import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J20: share draw data another user sends (two strokes, through the library's own method) is
 * drawn on the shown board.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDrawBoardViewTest {

    private static int paths(ShareDrawBoardView board) {
        String drawn = shadowOf(board.getBitmap()).getDescription();
        int n = 0;
        for (int i = drawn.indexOf("Path"); i >= 0; i = drawn.indexOf("Path", i + 1)) n++;
        return n;
    }

    @Test
    public void receivedShareStrokesAreDrawn() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        DocCanvasFragment canvas = room.ui.shareFragment;
        int before = paths(canvas.boardView);

        // A share stroke carries no agenda: it is drawn on whatever board is shown.
        for (int[][] points : new int[][][]{{{10, 20}, {60, 70}, {90, 40}}, {{110, 20}, {160, 70}, {190, 40}}})
            kim.lib.sendShareDrawData(0, 169, false, 3, 3, new byte[]{0, 0, (byte) 255}, 0, points, 0, "", "",
                    false, false, false, true, false);
        TestRooms.await("the share strokes", () -> canvas.drawItems.size() == 2);
        assertEquals(before + 2, paths(canvas.boardView));
        kim.leave();
    }
}
