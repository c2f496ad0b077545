package com.valbetro.mvm.activity.R2.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BoardViews;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * J21: images uploaded from the document list's open button are listed under their names; one is
 * renamed and the other deleted from their rows' menus (the server's answers change the list),
 * and "delete all" leaves the room's whiteboard.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaListTest {

    private static A300_ConfRoomActivity boardWithTwoImages() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        BoardViews.upload(room, BoardViews.image("photo.png", 80, 60));
        BoardViews.upload(room, BoardViews.image("chart.png", 60, 80));
        assertEquals(3, room.ui.docListController.agendas.size());
        return room;
    }

    @Test
    public void documentsAreRenamedAndDeleted() throws Exception {
        A300_ConfRoomActivity room = boardWithTwoImages();
        AgendaList list = room.ui.docListController;
        int pages = list.getStats().getTotalPage();

        BoardViews.rowMenu(room, "photo.png");
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_DATA_RENAME));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("notes.png");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestRooms.await("the rename", () -> BoardViews.row(room, "notes.png") != null);
        assertNull(BoardViews.row(room, "photo.png"));

        BoardViews.rowMenu(room, "chart.png");
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_DATA_DELETE));
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        TestRooms.await("the delete", () -> BoardViews.row(room, "chart.png") == null);
        assertEquals(2, list.agendas.size());
        assertEquals(pages - 1, list.getStats().getTotalPage());
    }

    @Test
    public void deleteAllLeavesTheWhiteboard() throws Exception {
        A300_ConfRoomActivity room = boardWithTwoImages();
        AgendaList list = room.ui.docListController;

        room.ui.docListDeleteAllBtn.performClick();
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        TestRooms.await("the reset", () -> list.agendas.size() == 1);
        assertTrue(list.agendas.containsKey("B_0001"));
        assertNull(BoardViews.row(room, "photo.png"));
    }
}
