package com.valbetro.mvm.activity.R2.webopt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A room in security mode (ROOM_SECURITY_MOBILE with the share flags it restricts) asks before
 * the web mode it restricts, and stays in its mode; the board mode it doesn't restrict opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOptionManagerTest {

    @Test
    public void securityModeHoldsBackTheModesItRestricts() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R760", "tester", false);

        // R760 restricts web mode, so the click asks instead of switching.
        room.ui.bottomMenu.webModeButton.performClick();
        assertTrue(LobbyHost.dialogText().contains(room.getString(R.string.LANG_CONF_CHANGE_MODE_SECURITY)));
        // The button isn't selected: the room stays in its mode.
        assertFalse(room.ui.bottomMenu.webModeButton.isSelected());

        // The question is dismissed without an answer.
        LobbyHost.dialog().dismiss();
        room.ui.bottomMenu.boardModeButton.performClick();
        // Board mode isn't restricted; layoutMode becomes 1 only after the room answers, hence the
        // wait.
        TestRooms.await("the board mode", () -> room.layoutMode == 1);
    }
}
