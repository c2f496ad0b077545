package com.valbetro.mvm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import app.core.AppConfig;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.timer.TimerDialog;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In a room with the timer on (R400: two timers and one of no length), the presider opens
 * the timer from the running time of the top menu, starts a timer through the conference library
 * (the chosen timer and its state come back as room options) and the running time counts it down.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTimerManagerTest {

    private static void start(TimerDialog dialog, int position) {
        ((Spinner) dialog.findViewById(R.id.dialog_timer_info_Spinner)).setSelection(position);
        // Idling the main looper delivers the spinner's selection before start is pressed; without
        // it the old choice would start.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.startButton.performClick();
    }

    @Test
    public void presiderStartsTimersFromTheRunningTime() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R400", "lee", true);
        // The RoomTimerManager is reached through the room's activityHelper field.
        RoomTimerManager timers = room.activityHelper;
        // The room's timer button is there too (the room's custom buttons).
        assertEquals(View.VISIBLE, room.ui.secondaryMenu.customMenu.buttonViews.get(129).getVisibility());

        room.ui.topMenu.runningTimeView.performClick();
        TimerDialog dialog = timers.timerView;
        assertTrue(dialog.isShowing());
        // Three entries: R400's two timers plus the one of no length.
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.dialog_timer_info_Spinner)).getCount());

        start(dialog, 0);
        TestRooms.await("the started state", () -> AppConfig.lastStatus == 1);
        // List position 0 starts timer index 1 and position 2 starts index 3, so position and
        // index differ by one here.
        assertEquals(1, RoomTimerManager.timerIndex);
        assertEquals(120, RoomTimerManager.timerDuration);
        // Below 120 and shown as 00:01:…, for example 119 left gives 00:01:59.
        TestRooms.await("the countdown", () -> timers.timerValues.get(1) != null && timers.timerValues.get(1) < 120
                && room.ui.topMenu.runningTimeView.getText().toString().startsWith("00:01:"));

        // Stopped from the timer button, then the timer of no length runs out and the presider's
        // room stops it.
        room.ui.secondaryMenu.customMenu.buttonViews.get(129).performClick();
        // The timer button reopens the same dialog, whose stop button ends the running timer.
        dialog.stopButton.performClick();
        TestRooms.await("the stopped state", () -> AppConfig.lastStatus == 0);
        room.ui.topMenu.runningTimeView.performClick();
        start(dialog, 2);
        // A timer of no length starts and ends at once, so the status is back at 0 while its value
        // is recorded.
        TestRooms.await("the zero timer's start and end", () -> timers.timerValues.containsKey(3) && AppConfig.lastStatus == 0);
        assertEquals(3, RoomTimerManager.timerIndex);
    }

    @Test
    public void timerEntryFieldsAreReadByPositionUntilABadNumber() {
        // "abc" is not a number, so reading stops at the third field: the time stays 0 and "The
        // end" is never read.
        RoomTimerManager.RoomTimerData timer = new RoomTimerManager.RoomTimerData("3,Quiz,abc,The end,1");
        assertEquals(3, timer.index);
        assertEquals("Quiz", timer.name);
        assertEquals(0, timer.timeMillis);
        assertNull(timer.endNotifyMsg);

        // Fields by position: index, name, time, end message, end bit, start message, …, pause
        // message, …, reminder message, reminder, start alert, pause alert.
        timer = new RoomTimerManager.RoomTimerData("4,Vote,90,Done,2,Go,1,,,Soon,30,1,0");
        assertEquals(90, timer.timeMillis);
        assertEquals(2, timer.endBit);
        assertEquals("Go", timer.startNotifyMsg);
        // An empty field gives null.
        assertNull(timer.pauseNotifyMsg);
        assertEquals(30, timer.reminderMillis);
        // Alert flags are 1 for on and 0 for off.
        assertTrue(timer.startAlertEnabled);
        assertTrue(!timer.pauseAlertEnabled);
    }
}
