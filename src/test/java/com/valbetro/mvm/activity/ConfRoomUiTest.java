package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.ShadowMvLib;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ShareDrawBoardView;
import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;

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
 * The room's screen: the board keeps the room's whole width while the left layer is shown over
 * it, so a first stroke on the whiteboard lands on its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfRoomUiTest.DrawRecordingMvLib.class)
public class ConfRoomUiTest {

    /** The library stand-in, also noting the points of the board draw data it is asked to send. */
    @Implements(value = MvLib.class, isInAndroidSdk = false)
    public static class DrawRecordingMvLib extends ShadowMvLib {
        static final List<int[][]> sent = new ArrayList<>();

        @Implementation
        protected void nativeMvLibBoardDrawData(int handle, String agenda, int drawType, boolean brush, int thickness,
                                                int pointCount, byte[] color, int figureType, int[][] points, int fontSize,
                                                String text, String title, boolean f1, boolean f2, boolean f3, boolean show, boolean f5) {
            sent.add(points);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void boardKeepsTheScreenUnderTheLeftLayer() throws Exception {
        DrawRecordingMvLib.sent.clear();
        A300_ConfRoomActivity room = TestRooms.enter();
        String board = "{\"agenda\":\"4321_000\",\"title\":\"\",\"folder\":\"\",\"fileType\":8,\"fileIndex\":1,"
                + "\"fileCount\":1,\"width\":800,\"height\":600,\"isMyDoc\":true,\"eventType\":\"%s\"}";
        room.eventHandler.onBoardData(true, String.format(board, "30"));
        room.eventHandler.onBoardData(true, String.format(board, "32"));
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);

        DocCanvasFragment canvas = room.ui.shareFragment;
        ShareDrawBoardView view = canvas.boardView;
        TestRooms.await("the board laid out", () -> view.getWidth() > 0);
        assertEquals(View.VISIBLE, room.ui.leftLayout.getVisibility());
        assertEquals(room.ui.mainLayout.getWidth(), view.getWidth());

        canvas.lineButton.performClick();
        canvas.rootView.findViewById(R.id.canvas_sub_btn_pen_img).performClick();
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() - 20, view.getHeight() - 20);
        assertEquals(1, DrawRecordingMvLib.sent.size());
        for (int[] point : DrawRecordingMvLib.sent.get(0)) {
            assertTrue(point[0] >= 0 && point[0] <= 800 && point[1] >= 0 && point[1] <= 600);
        }
    }
}
