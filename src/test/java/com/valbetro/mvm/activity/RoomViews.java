package com.valbetro.mvm.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.conf.user.ConfUser;

import kr.bodanote.R;

import java.time.Duration;

/**
 * Test helper (not a test): reaches a room's users through its views as a user does: a user's row
 * in the participant list, a long press on a row or a video cell, and an item of a list dialog.
 */
public final class RoomViews {

    private RoomViews() {
    }

    /** The next 100 ms of the main looper. */
    static void idle() {
        // Moves the looper's clock 100 ms, enough for the work a click posts to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the view as a user can: only one that shows and is enabled. */
    public static void click(View view) {
        // performClick alone would fire on a hidden or disabled view, so the test fails here
        // instead.
        if (!view.isShown() || !view.isEnabled())
            fail("a user can't click " + view + (view.isShown() ? ": it is disabled" : ": it is not shown"));
        view.performClick();
        idle();
    }

    /** The user's row in the participant list, opened from the bottom menu's user list button. */
    public static View userRow(A300_ConfRoomActivity room, ConfUser user) {
        // The button toggles the list, so it is pressed only when the list or its pane isn't
        // visible already; another press would close it.
        if (room.ui.leftUserListContainer.getVisibility() != View.VISIBLE || room.ui.leftLayout.getVisibility() != View.VISIBLE)
            room.ui.bottomMenu.userListButton.performClick();
        idle();
        ExpandableListView list = room.ui.userListView;
        // Only laid-out rows are children: child i is at flat position first visible + i, so a
        // user scrolled out of view isn't found.
        for (int i = 0; i < list.getChildCount(); i++) {
            long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            // Group rows are skipped; a child row matches when the adapter's child at its group
            // and child position is the same user object.
            if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && room.userListAdapter.getChild(ExpandableListView.getPackedPositionGroup(packed),
                    ExpandableListView.getPackedPositionChild(packed)) == user)
                return list.getChildAt(i);
        }
        fail("no row in the participant list for " + user);
        // Not reached: fail throws.
        return null;
    }

    /** A long click on a list's row, as the list hands a long press on the row on. */
    public static void longClick(View row) {
        // Goes straight to the row's long click handler, with no touch events.
        row.performLongClick();
        idle();
    }

    /** A long press on the view: held down past the long press time, then let go. */
    public static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 1000 ms later, past the long press time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The long press fires from posted work, so the looper has to move on while the view is
        // held down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Clicks the item of the dialog's list that shows the text. */
    public static void choose(Dialog dialog, String text) {
        idle();
        RecyclerView list = dialog.findViewById(R.id.dialog_select_list_lv);
        // The list lays out the items it shows: each is scrolled to first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            // An item still not laid out gives null and is passed over.
            RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(i);
            if (item != null && shows(item.itemView, text)) {
                item.itemView.performClick();
                idle();
                return;
            }
        }
        fail("the dialog has no item " + text);
    }

    private static boolean shows(View view, String text) {
        // Matches the exact text on any TextView in the item's view tree, depth first.
        if (view instanceof TextView)
            return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
