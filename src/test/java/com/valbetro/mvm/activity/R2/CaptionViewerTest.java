package com.valbetro.mvm.activity.R2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In a room with captions the captioner's window (place and size in percent of the screen)
 * is laid out on the caption container's size, and its captions are shown in it.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionViewerTest {

    @Test
    public void captionsAreShownInTheirWindowOnTheContainer() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R730", "tester", false);
        ViewGroup container = room.ui.captionContainer;
        // shown() stays null until the window exists and its text is visible, so this also waits
        // for the window.
        TestRooms.await("the last caption", () -> "Today we look at the budget.".equals(shown(container)));
        // Each update of the room's options keeps the one window.
        assertEquals(1, container.getChildCount());

        // The window is 10 %, 70 % from the top left, 80 % wide and 25 % high, on the container as
        // the room has laid it out.
        View window = container.getChildAt(container.getChildCount() - 1);
        // The window's size is computed from the container's size, so this waits for a finished
        // layout pass before reading it.
        TestRooms.await("the window on the laid out container", () -> !container.isLayoutRequested()
                && window.getLayoutParams().height == (int) (container.getHeight() * 0.25f));
        assertTrue(container.getWidth() > 0 && container.getHeight() > 0);
        // Casts truncate as the layout does. A 1000 px wide container gives an 800 px window.
        assertEquals((int) (container.getWidth() * 0.8f), window.getLayoutParams().width);
        assertEquals((int) (container.getHeight() * 0.25f), window.getLayoutParams().height);
        // A 1 px tolerance allows for float rounding of the position.
        assertEquals(container.getWidth() * 0.1f, window.getX(), 1f);
        assertEquals(container.getHeight() * 0.7f, window.getY(), 1f);
    }

    private static String shown(ViewGroup container) {
        if (container.getChildCount() == 0)
            return null;
        // The last child is the caption window.
        TextView text = container.getChildAt(container.getChildCount() - 1).findViewById(R.id.caption_viewer_text_view);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }
}
