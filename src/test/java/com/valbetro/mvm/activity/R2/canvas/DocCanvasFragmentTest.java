package com.valbetro.mvm.activity.R2.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawData;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ShareDrawBoardView;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J20: a stroke drawn with the pen tool on the room's whiteboard goes to the conference library
 * as board draw data, and the stroke the library sends back is drawn on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class DocCanvasFragmentTest {

    static final String WHITEBOARD = "4321_000";

    /** The server announces the room's whiteboard (start and end of its file). */
    static void announceWhiteboard(A300_ConfRoomActivity room) {
        String board = "{\"agenda\":\"" + WHITEBOARD + "\",\"title\":\"\",\"folder\":\"\",\"fileType\":8,"
                + "\"fileIndex\":1,\"fileCount\":1,\"width\":800,\"height\":600,\"isMyDoc\":true,\"eventType\":\"%s\"}";
        room.eventHandler.onBoardData(true, String.format(board, "30"));
        room.eventHandler.onBoardData(true, String.format(board, "32"));
    }

    private static void touch(ShareDrawBoardView board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawnStrokeIsSentAndTheEchoIsDrawn() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        announceWhiteboard(room);
        DocCanvasFragment canvas = room.ui.shareFragment;
        ShareDrawBoardView board = canvas.boardView;
        assertEquals(WHITEBOARD, board.documentId);

        // The pen: the line tool, then its pen.
        canvas.lineButton.performClick();
        canvas.rootView.findViewById(R.id.canvas_sub_btn_pen_img).performClick();
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 140, 120);
        touch(board, MotionEvent.ACTION_MOVE, 180, 140);
        touch(board, MotionEvent.ACTION_UP, 200, 150);

        // The stroke was kept as sent; the library's echo comes back with its points.
        assertEquals(1, canvas.drawItems.size());
        assertEquals(169, canvas.drawItems.get(0).getDrawType());
        int pathsBefore = count(shadowOf(board.getBitmap()).getDescription(), "Path");

        TestRooms.await("the stroke's echo", () -> canvas.drawItems.size() == 2);
        DrawData echo = canvas.drawItems.get(1);
        assertEquals(169, echo.getDrawType());
        assertEquals(WHITEBOARD, echo.getAgenda());
        assertTrue(echo.getPoints().size() >= 2);
        assertTrue(count(shadowOf(board.getBitmap()).getDescription(), "Path") > pathsBefore);
    }

    private static int count(String text, String word) {
        int n = 0;
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) n++;
        return n;
    }
}
