package com.valbetro.mvm.activity.R2.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * J21: a document of the board list is renamed through the rename dialog (the server's answer
 * renames it in the list) and deleted after the delete is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaListTest {

    private static final String PHOTO = "4321_001";

    @Test
    public void documentIsRenamedAndDeleted() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        int pages = room.ui.docListController.getStats().getTotalPage();
        String file = "{\"agenda\":\"" + PHOTO + "\",\"title\":\"photo.jpg\",\"folder\":\"\",\"fileType\":4,"
                + "\"fileIndex\":0,\"fileCount\":1,\"width\":800,\"height\":600,\"isMyDoc\":true,\"eventType\":\"%s\"}";
        room.eventHandler.onBoardData(true, String.format(file, "30"));
        room.eventHandler.onBoardData(true, String.format(file, "32"));
        AgendaList list = room.ui.docListController;
        assertEquals("photo.jpg", list.agendas.get(PHOTO).getGroupName());

        list.showRenameDialog(PHOTO, "photo.jpg", false);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("notes.jpg");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestRooms.await("the rename", () -> "notes.jpg".equals(list.agendas.get(PHOTO).getGroupName()));

        list.confirmDelete(PHOTO, "notes.jpg", false, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_hor_btn2).performClick();
        assertFalse(list.agendas.containsKey(PHOTO));
        assertEquals(pages, list.getStats().getTotalPage());
    }

    /**
     * J21: "delete all" in the document list, once confirmed, asks the room to reset its agenda;
     * the room's answer empties the list but for the whiteboard.
     */
    @Test
    public void deleteAllLeavesTheWhiteboard() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        String file = "{\"agenda\":\"%s\",\"title\":\"%s\",\"folder\":\"\",\"fileType\":%d,\"fileIndex\":0,"
                + "\"fileCount\":1,\"width\":800,\"height\":600,\"isMyDoc\":true,\"eventType\":\"%s\"}";
        for (String event : new String[]{"30", "32"}) {
            room.eventHandler.onBoardData(true, String.format(file, PHOTO, "photo.jpg", 4, event));
        }
        AgendaList list = room.ui.docListController;
        assertEquals(2, list.agendas.size());

        room.ui.bottomMenu.docListButton.performClick();
        room.ui.docListDeleteAllBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_hor_btn2).performClick();
        TestRooms.await("the reset", () -> !list.agendas.containsKey(PHOTO));
        assertEquals(1, list.agendas.size());
        assertTrue(list.agendas.containsKey("B_0001"));
    }
}
