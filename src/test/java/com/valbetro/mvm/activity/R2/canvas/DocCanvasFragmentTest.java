package com.valbetro.mvm.activity.R2.canvas;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ShareDrawBoardView;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BoardViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Strokes drawn with the pen on two pages (the room's whiteboard and an uploaded image) go to
 * the server, which keeps them per page: a page picked again in the document list shows its own
 * strokes only.
 */
@RunWith(RobolectricTestRunner.class)
public class DocCanvasFragmentTest {

    /**
     * One pen stroke sent through the board's own touch dispatch: down, move, up, 20 ms apart,
     * each point 40 right and 20 down of the last, so (100,100) runs to (180,140).
     */
    private static void stroke(ShareDrawBoardView board, float x, float y) {
        long now = SystemClock.uptimeMillis();
        float[][] points = {{x, y}, {x + 40, y + 20}, {x + 80, y + 40}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], points[i][0], points[i][1], 0);
            board.dispatchTouchEvent(event);
            // Events from MotionEvent.obtain come from a shared pool and go back to it once
            // dispatched.
            event.recycle();
        }
    }

    // The pen: the line tool, then its pen.
    private static void pen(DocCanvasFragment canvas) {
        canvas.lineButton.performClick();
        canvas.rootView.findViewById(R.id.canvas_sub_btn_pen_img).performClick();
    }

    @Test
    public void strokesAreKeptPerPage() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        DocCanvasFragment canvas = room.ui.shareFragment;
        // The whiteboard's key, kept to tell the photo page from it.
        String whiteboard = room.userGroupManager.selectedAgenda;

        pen(canvas);
        stroke(canvas.boardView, 100, 100);
        stroke(canvas.boardView, 100, 200);
        assertEquals(2, canvas.drawItems.size());

        BoardViews.upload(room, BoardViews.image("photo.png", 800, 600));
        // Both must hold: a new page selected and its list emptied, so the whiteboard's two
        // strokes are never counted on the photo page.
        TestRooms.await("the photo page", () -> !whiteboard.equals(room.userGroupManager.selectedAgenda) && canvas.drawItems.isEmpty());
        String photo = room.userGroupManager.selectedAgenda;
        pen(canvas);
        stroke(canvas.boardView, 50, 50);
        assertEquals(1, canvas.drawItems.size());

        BoardViews.row(room, room.getString(R.string.LANG_DATA_WHITEBOARD)).performClick();
        // Picking the whiteboard brings back its own two strokes, not the photo's one.
        TestRooms.await("the whiteboard's strokes", () -> canvas.drawItems.size() == 2);
        BoardViews.row(room, "photo.png").performClick();
        TestRooms.await("the photo's stroke", () -> photo.equals(room.userGroupManager.selectedAgenda) && canvas.drawItems.size() == 1);
    }
}
