package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;
import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Share draw data another user sends (two strokes, through the library's own method) is
 * drawn on the shown board.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDrawBoardViewTest {

    /** Whether the board shows the strokes' blue in the columns from x0 to x1 (its top 100 rows). */
    private static boolean inked(ShareDrawBoardView board, int x0, int x1) {
        // Columns run from x0 up to but not including x1; every row from 0 to 99 in them is read.
        Bitmap bitmap = board.getBitmap();
        for (int x = x0; x < x1; x++)
            for (int y = 0; y < 100; y++)
                if (bitmap.getPixel(x, y) == Color.BLUE) return true;
        return false;
    }

    @Test
    public void receivedShareStrokesAreDrawn() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        DocCanvasFragment canvas = room.ui.shareFragment;
        // Nothing blue yet in the first 200 columns, so any blue found later came from the
        // strokes.
        assertFalse(inked(canvas.boardView, 0, 200));

        // A share stroke carries no agenda: it is drawn on whatever board is shown.
        for (int[][] points : new int[][][]{{{10, 20}, {60, 70}, {90, 40}}, {{110, 20}, {160, 70}, {190, 40}}})
            kim.lib.sendShareDrawData(0, 169, false, 3, 3, new byte[]{0, 0, (byte) 255}, 0, points, 0, "", "",
                    false, false, false, true, false);
        // The strokes arrive asynchronously, so the pixels are read only once both are listed.
        TestRooms.await("the share strokes", () -> canvas.drawItems.size() == 2);
        // The first stroke's x runs 10..90 and the second's 110..190, so each half shows blue only
        // if its own stroke was drawn.
        assertTrue(inked(canvas.boardView, 0, 100));
        assertTrue(inked(canvas.boardView, 100, 200));
        kim.leave();
    }
}
