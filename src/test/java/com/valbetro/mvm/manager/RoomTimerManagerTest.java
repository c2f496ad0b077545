package com.valbetro.mvm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.AppConfig;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J23: the room's timer list arrives as a room option, a timer is started through the conference
 * library (the chosen timer and its state come back as room options) and counts down.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTimerManagerTest {

    @Test
    public void timerIsSetStartedAndCounts() throws Exception {
        AppConfig.lastStatus = 0;
        A300_ConfRoomActivity room = TestRooms.enter();
        // A room that shows the countdown timer.
        room.settings.board.testMode = true;
        RoomTimerManager timers = room.activityHelper;

        // ROOM_TIMER: "index,name,seconds,..." entries separated by '|'.
        room.mvLib.sendConfOptionStr(4161, "1,Quiz,120|2,Talk,300");
        TestRooms.await("the timer list", () -> timers.timersByName.size() == 2);

        timers.onTimerOptionSelected(1);
        TestRooms.await("the started state", () -> AppConfig.lastStatus == 1);
        assertEquals(1, RoomTimerManager.timerIndex);
        assertEquals(120, RoomTimerManager.timerDuration);
        TestRooms.await("the countdown", () -> timers.timerValues.get(1) != null && timers.timerValues.get(1) < 120);
        room.stateManager.stop();

        // The length typed in the dialog is in minutes; less than one minute counts as one.
        timers.timerView.inputEdit.setText("5");
        assertEquals(300, timers.timersByName.get("Quiz").timeMillis);
        timers.timerView.inputEdit.setText("0");
        assertEquals(60, timers.timersByName.get("Quiz").timeMillis);
    }

    @Test
    public void timerEntryFieldsAreReadByPositionUntilABadNumber() {
        RoomTimerManager.RoomTimerData timer = new RoomTimerManager.RoomTimerData("3,Quiz,abc,The end,1");
        assertEquals(3, timer.index);
        assertEquals("Quiz", timer.name);
        assertEquals(0, timer.timeMillis);
        assertNull(timer.endNotifyMsg);

        timer = new RoomTimerManager.RoomTimerData("4,Vote,90,Done,2,Go,1,,,Soon,30,1,0");
        assertEquals(90, timer.timeMillis);
        assertEquals(2, timer.endBit);
        assertEquals("Go", timer.startNotifyMsg);
        assertNull(timer.pauseNotifyMsg);
        assertEquals(30, timer.reminderMillis);
        assertTrue(timer.startAlertEnabled);
        assertTrue(!timer.pauseAlertEnabled);
    }
}
