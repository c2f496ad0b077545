package com.valbetro.mvm.activity.R2.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * In a room with a notice on entry and a broadcast notice (R700), the entry notice is shown;
 * the notice button, there because the room's custom buttons arrived, opens the room notice for
 * editing; the edited notice is sent through the conference library and, coming back from the
 * room, becomes the room's notice, shown in the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void editedNoticeBecomesTheRoomNotice() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R700", "lee", false);
        // R700's entry notice shows as a dialog as soon as the room is entered.
        assertTrue(LobbyHost.dialogText().contains("Questions go to the chat."));

        // Custom button 1 is the notice button; it shows only once the room's custom buttons have
        // arrived.
        View button = room.ui.secondaryMenu.customMenu.buttonViews.get(1);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);

        ((EditText) dialog.findViewById(R.id.popup_notice_msg)).setText("Break until 3 pm");
        // Checked before the click, as a user can only press send while it is enabled.
        assertTrue(dialog.findViewById(R.id.popup_notice_3_btn).isEnabled());
        dialog.findViewById(R.id.popup_notice_3_btn).performClick();

        // The notice goes out through the library and comes back from the room before statusText
        // takes it.
        TestRooms.await("the room notice", () -> "Break until 3 pm".equals(room.roomManager.statusText));
        assertEquals(false, dialog.isShowing());
        assertEquals(View.VISIBLE, room.ui.topMenu.noticeLayout.getVisibility());
        // The top bar shows the notice after a leading space.
        assertEquals(" Break until 3 pm", room.ui.topMenu.noticeText.getText().toString());
    }
}
