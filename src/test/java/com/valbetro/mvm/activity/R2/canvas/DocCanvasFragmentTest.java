package com.valbetro.mvm.activity.R2.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;


import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.ShadowMvLib;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ShareDrawBoardView;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * J20: a stroke drawn with the pen tool on the room's whiteboard goes to the conference library
 * as board draw data, and a stroke the library delivers is drawn on the board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocCanvasFragmentTest.DrawRecordingMvLib.class)
public class DocCanvasFragmentTest {

    /** The library stand-in, also noting the board draw data it is asked to send. */
    @Implements(value = MvLib.class, isInAndroidSdk = false)
    public static class DrawRecordingMvLib extends ShadowMvLib {
        static final List<Object[]> sent = new ArrayList<>();

        // The project sends: agenda, draw type, brush, thickness, point count, colour, figure,
        // points, font size, text, title and five flags.
        @Implementation
        protected void nativeMvLibBoardDrawData(int handle, String agenda, int drawType, boolean brush, int thickness,
                                                int pointCount, byte[] color, int figureType, int[][] points, int fontSize,
                                                String text, String title, boolean f1, boolean f2, boolean f3, boolean show, boolean f5) {
            sent.add(new Object[]{agenda, drawType, points});
        }
    }

    private static final String WHITEBOARD = "4321_000";

    private static void touch(ShareDrawBoardView board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int paths(ShareDrawBoardView board) {
        String drawn = shadowOf(board.getBitmap()).getDescription();
        int n = 0;
        for (int i = drawn.indexOf("Path"); i >= 0; i = drawn.indexOf("Path", i + 1)) n++;
        return n;
    }

    @Test
    public void drawnStrokeIsSentAndAReceivedOneIsDrawn() throws Exception {
        DrawRecordingMvLib.sent.clear();
        A300_ConfRoomActivity room = TestRooms.enter();
        // The server announces the room's whiteboard (start and end of its file).
        String board = "{\"agenda\":\"" + WHITEBOARD + "\",\"title\":\"\",\"folder\":\"\",\"fileType\":8,"
                + "\"fileIndex\":1,\"fileCount\":1,\"width\":800,\"height\":600,\"isMyDoc\":true,\"eventType\":\"%s\"}";
        room.eventHandler.onBoardData(true, String.format(board, "30"));
        room.eventHandler.onBoardData(true, String.format(board, "32"));
        DocCanvasFragment canvas = room.ui.shareFragment;
        ShareDrawBoardView view = canvas.boardView;
        assertEquals(WHITEBOARD, view.documentId);

        // The pen: the line tool, then its pen.
        canvas.lineButton.performClick();
        canvas.rootView.findViewById(R.id.canvas_sub_btn_pen_img).performClick();
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 140, 120);
        touch(view, MotionEvent.ACTION_MOVE, 180, 140);
        touch(view, MotionEvent.ACTION_UP, 200, 150);

        assertEquals(1, DrawRecordingMvLib.sent.size());
        assertEquals(WHITEBOARD, DrawRecordingMvLib.sent.get(0)[0]);
        assertEquals(169, DrawRecordingMvLib.sent.get(0)[1]);
        assertTrue(((int[][]) DrawRecordingMvLib.sent.get(0)[2]).length >= 2);
        assertEquals(1, canvas.drawItems.size());

        // Another user's stroke arrives for the whiteboard and is drawn.
        int before = paths(view);
        room.eventHandler.onBoardDrawData(true, "{\"drawType\":169,\"figureType\":0,\"isBrush\":false,\"thickness\":3,"
                + "\"pointCount\":3,\"color\":\"0x000000FF\",\"fontSize\":0,\"points\":[[10,20],[60,70],[90,40]],"
                + "\"text\":\"\",\"agenda\":\"" + WHITEBOARD + "\",\"fontName\":\"\",\"isItalic\":false,\"isUnderLine\":false,"
                + "\"isStrikeOut\":false,\"isBold\":false,\"isShow\":true,\"cbImgPosX\":0,\"cbImgPosY\":0,"
                + "\"cbImgWidth\":0,\"cbImgHeight\":0,\"cbImgFile\":\"\"}");
        assertEquals(2, canvas.drawItems.size());
        assertEquals(before + 1, paths(view));
    }
}
