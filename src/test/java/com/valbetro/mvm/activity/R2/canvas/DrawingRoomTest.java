package com.valbetro.mvm.activity.R2.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawFileInfo;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BoardViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

/**
 * In a room that lets its users add whiteboards and use the pen (R600, its whiteboard "Main
 * board" and the board "Agenda"): the presider adds boards with the board's add button after an
 * image upload, strokes are kept once and reach the other user, and the pen button is there.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingRoomTest {

    /**
     * Enters R600 as lee and waits for layout mode 1, so callers find the board in place.
     */
    private static A300_ConfRoomActivity boardMode() throws InterruptedException {
        A300_ConfRoomActivity room = TestRooms.enter("R600", "lee", true);
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        return room;
    }

    @Test
    public void whiteboardsAreAddedWithTheAddButton() throws Exception {
        A300_ConfRoomActivity room = boardMode();
        DocCanvasFragment canvas = room.ui.shareFragment;
        // The room starts with its two boards, "Main board" and "Agenda".
        assertEquals(2, room.userGroupManager.boardDataMap.size());
        assertEquals(View.VISIBLE, canvas.whiteboardAddButton.getVisibility());
        // An uploaded image takes the next key the app finds; the added boards take others.
        BoardViews.upload(room, BoardViews.image("photo.png", 80, 60));
        // Counted after the upload, so the added boards are measured from here whatever key the
        // image took.
        int boards = room.userGroupManager.boardDataMap.size();

        canvas.whiteboardAddButton.performClick();
        TestRooms.await("the first added board", () -> room.userGroupManager.boardDataMap.size() == boards + 1);
        canvas.whiteboardAddButton.performClick();
        TestRooms.await("the second added board", () -> room.userGroupManager.boardDataMap.size() == boards + 2);
        // Added boards are titled in order: the first "Page 1", the second "Page 2".
        assertNotNull(BoardViews.row(room, "Page 1"));
        assertNotNull(BoardViews.row(room, "Page 2"));

        assertTrue(room.userGroupManager.boardDataMap.values().stream().map(DrawFileInfo::getTitle)
                .collect(Collectors.toList()).containsAll(java.util.Arrays.asList("Page 1", "Page 2")));
        // The board added last is the one left selected.
        assertEquals(room.userGroupManager.selectedAgenda, room.userGroupManager.boardDataMap.entrySet().stream()
                .filter(e -> "Page 2".equals(e.getValue().getTitle())).findFirst().get().getKey());
    }

    @Test
    public void strokesAreKeptOnceAndReachTheOtherUser() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R600", "lee", true);
        TestRooms.User kim = TestRooms.join("R600", "kim", "");
        DocCanvasFragment canvas = room.ui.shareFragment;
        // The other user draws on this same key, so both strokes land on one board.
        String board = room.userGroupManager.selectedAgenda;

        BoardViews.stroke(canvas);
        TestRooms.await("the stroke at the other user", () -> kim.last("onBoardDrawData") != null);
        // Runs the main thread's pending work before the count, so a second copy of the own stroke
        // would show here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, canvas.drawItems.size());

        kim.lib.sendBoardDrawData(board, 169, false, 3, 3, new byte[]{0, 0, (byte) 255}, 0,
                new int[][]{{10, 20}, {60, 70}, {90, 40}}, 0, "", "", false, false, false, true, false);
        TestRooms.await("the other user's stroke", () -> canvas.drawItems.size() == 2);
        // kim hears only lee's stroke, not its own sent back.
        assertEquals(1, kim.heard.stream().filter(call -> call[0].equals("onBoardDrawData")).count());
        // kim leaves so the shared session is free for the next test.
        kim.leave();
    }

    @Test
    public void penButtonShowsInAPenRoomOnly() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R600", "lee", true);
        assertEquals(View.VISIBLE, room.ui.bottomMenu.penButton.getVisibility());
        // The pen stand-in finds no pen to connect.
        room.ui.bottomMenu.penButton.performClick();
        assertFalse(room.ui.bottomMenu.penButton.isSelected());

        room = TestRooms.enter();
        // In the default room the button takes no space at all, not just hidden.
        assertEquals(View.GONE, room.ui.bottomMenu.penButton.getVisibility());
    }
}
