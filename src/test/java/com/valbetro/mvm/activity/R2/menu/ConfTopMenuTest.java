package com.valbetro.mvm.activity.R2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The room's top bar, whose placeholder art has no word: its buttons show their words, and the
 * one a user finds by its word does its job (the leave button asks before the room is left).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfTopMenuTest {

    @Test
    public void leaveButtonShowsItsWordAndAsksBeforeLeaving() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its content description; exactly one view in the bar has it.
        room.findViewById(R.id.conf_top_menu).findViewsWithText(found, "Leave", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        View leave = found.get(0);
        assertTrue(leave.isShown() && leave.isEnabled());

        // The word is drawn on the red shape in dark text, which no part of the shape has.
        Bitmap drawn = Bitmap.createBitmap(leave.getWidth(), leave.getHeight(), Bitmap.Config.ARGB_8888);
        leave.draw(new Canvas(drawn));
        int dark = 0;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++)
                if (Color.red(drawn.getPixel(x, y)) < 0x80) dark++;
        // More than 10 dark pixels means the word was drawn.
        assertTrue("the word's pixels: " + dark, dark > 10);

        // A tap in the middle of the word, through the room's window.
        int[] at = new int[2];
        leave.getLocationInWindow(at);
        // The middle of the button, in window coordinates.
        float x = at[0] + leave.getWidth() / 2f, y = at[1] + leave.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = room.getWindow().getDecorView();
        // Sent through the decor view, so the tap is routed to the view under it, not handed to
        // the button directly.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after it goes down, at the same point.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestRooms.await("the leave question", () -> LobbyHost.dialogText().contains(room.getString(R.string.LANG_MSG_EXIT_CONF)));
    }
}
