package com.valbetro.mvm.activity.R2.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J24: the notice custom button opens the room notice for editing; the edited notice is sent
 * through the conference library and, coming back from the room, becomes the room's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void editedNoticeBecomesTheRoomNotice() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();

        // Custom menu button 1 is the notice button.
        room.ui.secondaryMenu.customMenu.buttonViews.get(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);

        ((EditText) dialog.findViewById(R.id.popup_notice_msg)).setText("Break until 3 pm");
        assertTrue(dialog.findViewById(R.id.popup_notice_3_btn).isEnabled());
        dialog.findViewById(R.id.popup_notice_3_btn).performClick();

        TestRooms.await("the room notice", () -> "Break until 3 pm".equals(room.roomManager.statusText));
        assertEquals(false, dialog.isShowing());
    }
}
