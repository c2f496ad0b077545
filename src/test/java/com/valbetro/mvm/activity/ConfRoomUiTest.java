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
 * it, and once the whiteboard is picked in the document list nothing covers it, so strokes
 * touched on the screen land on its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfRoomUiTest.DrawRecordingMvLib.class)
public class ConfRoomUiTest {

    /** The library stand-in, also noting the points of the board draw data it is asked to send. */
    @Implements(value = MvLib.class, isInAndroidSdk = false)
    public static class DrawRecordingMvLib extends ShadowMvLib {
        /**
         * Static, so every shadow instance adds to it. The test clears it before use.
         */
        static final List<int[][]> sent = new ArrayList<>();

        @Implementation
        protected void nativeMvLibBoardDrawData(int handle, String agenda, int drawType, boolean brush, int thickness,
                                                int pointCount, byte[] color, int figureType, int[][] points, int fontSize,
                                                String text, String title, boolean f1, boolean f2, boolean f3, boolean show, boolean f5) {
            // Only the points are recorded; nothing is sent on.
            sent.add(points);
        }
    }

    // A stroke touched on the screen across the view, at a height (0..1) of it.
    private static void stroke(A300_ConfRoomActivity room, View view, float height) {
        // Example: a view at x 0 with width 1000 gets points at x 200, 500 and 800. y climbs by 10
        // at each point.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = room.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        float y = at[1] + view.getHeight() * height;
        float[][] points = {{at[0] + view.getWidth() * 0.2f, y}, {at[0] + view.getWidth() * 0.5f, y + 10}, {at[0] + view.getWidth() * 0.8f, y + 20}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down, move and up are 20 ms apart.
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], points[i][0], points[i][1], 0);
            // The touches go to the window, not the board. Any view covering the board would take
            // them, which is what the test checks.
            window.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void boardKeepsTheScreenAndTakesStrokesFromIt() throws Exception {
        // The list is static and outlives earlier tests.
        DrawRecordingMvLib.sent.clear();
        A300_ConfRoomActivity room = TestRooms.enter();
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);

        DocCanvasFragment canvas = room.ui.shareFragment;
        ShareDrawBoardView view = canvas.boardView;
        // Widths are 0 until layout, so the comparison below waits for it.
        TestRooms.await("the board laid out", () -> view.getWidth() > 0);
        assertEquals(View.VISIBLE, room.ui.leftLayout.getVisibility());
        // The board keeps the main layout's full width even while the left layer is shown.
        assertEquals(room.ui.mainLayout.getWidth(), view.getWidth());

        BoardViews.upload(room, BoardViews.image("photo.png", 800, 600));
        BoardViews.row(room, room.getString(R.string.LANG_DATA_WHITEBOARD)).performClick();
        // The whiteboard counts as picked once the list's selected key is its key.
        TestRooms.await("the whiteboard", () -> "B_0001".equals(room.ui.docListController.selectedKey));
        assertEquals(View.GONE, canvas.coverLayout.getVisibility());
        // The click closes the list. frames then lets the sliding panel finish, so it stops taking
        // the touches.
        room.ui.bottomMenu.docListButton.performClick();
        BoardViews.frames(room);
        canvas.lineButton.performClick();
        canvas.rootView.findViewById(R.id.canvas_sub_btn_pen_img).performClick();
        stroke(room, view, 0.3f);
        stroke(room, view, 0.5f);
        // One send for each stroke.
        assertEquals(2, DrawRecordingMvLib.sent.size());
        for (int[][] points : DrawRecordingMvLib.sent)
            for (int[] point : points)
                assertTrue(point[0] >= 0 && point[0] <= 1600 && point[1] >= 0 && point[1] <= 1200);
    }
}
