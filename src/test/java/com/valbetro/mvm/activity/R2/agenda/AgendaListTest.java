package com.valbetro.mvm.activity.R2.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * Images uploaded from the document list's open button are listed under their names; one is
 * renamed and the other deleted from their rows' menus (the server's answers change the list),
 * and "delete all" leaves the room's whiteboard. In R600, which adds whiteboards, the room's
 * whiteboard is a folder whose boards have working row menus, and "delete all" leaves the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaListTest {

    private static A300_ConfRoomActivity boardWithTwoImages() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        room.ui.bottomMenu.boardModeButton.performClick();
        // The await's label ties layoutMode 1 to board mode.
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        BoardViews.upload(room, BoardViews.image("photo.png", 80, 60));
        BoardViews.upload(room, BoardViews.image("chart.png", 60, 80));
        // Three agendas: the room's whiteboard and the two uploaded images.
        assertEquals(3, room.ui.docListController.agendas.size());
        return room;
    }

    /** Renames the row's document from its menu's rename item and dialog. */
    private static void rename(A300_ConfRoomActivity room, String title, String newTitle) {
        BoardViews.rowMenu(room, title);
        // choose() picks the menu item by its label, so the label string must match the menu's.
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_DATA_RENAME));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(newTitle);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Deletes the row's document from its menu's delete item, confirmed with OK. */
    private static void delete(A300_ConfRoomActivity room, String title) {
        BoardViews.rowMenu(room, title);
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_DATA_DELETE));
        // Confirms the delete dialog. Without it nothing is sent to the server.
        LobbyHost.tap(room.getString(R.string.LANG_OK));
    }

    @Test
    public void documentsAreRenamedAndDeleted() throws Exception {
        A300_ConfRoomActivity room = boardWithTwoImages();
        AgendaList list = room.ui.docListController;
        // Read before the delete, so the later check can show that one image takes exactly one
        // page.
        int pages = list.getStats().getTotalPage();

        rename(room, "photo.png", "notes.png");
        TestRooms.await("the rename", () -> BoardViews.row(room, "notes.png") != null);
        // The old name's row must be gone, not merely joined by a new one.
        assertNull(BoardViews.row(room, "photo.png"));

        delete(room, "chart.png");
        TestRooms.await("the delete", () -> BoardViews.row(room, "chart.png") == null);
        // The whiteboard and the renamed image remain.
        assertEquals(2, list.agendas.size());
        assertEquals(pages - 1, list.getStats().getTotalPage());
    }

    /** R600, a room that adds whiteboards, in board mode with its document list open. */
    private static A300_ConfRoomActivity drawingRoom() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R600", "lee", true);
        room.ui.bottomMenu.boardModeButton.performClick();
        TestRooms.await("board mode", () -> room.layoutMode == 1);
        BoardViews.docList(room);
        return room;
    }

    @Test
    public void whiteboardFolderPagesAreRenamedAndDeleted() throws Exception {
        A300_ConfRoomActivity room = drawingRoom();
        // The first row is the room's whiteboard folder, open on its boards.
        View folder = BoardViews.docList(room).getChildAt(0);
        assertEquals(room.getString(R.string.LANG_DATA_WHITEBOARD), ((TextView) folder.findViewById(R.id.child_text)).getText().toString());
        assertNotNull(BoardViews.row(room, "Main board"));
        View more = BoardViews.row(room, "Agenda").findViewById(R.id.child_more);
        // Boards inside the folder must offer a working row menu.
        assertTrue(more.isShown() && more.isEnabled());

        rename(room, "Agenda", "Plan");
        TestRooms.await("the rename", () -> BoardViews.row(room, "Plan") != null);

        delete(room, "Plan");
        TestRooms.await("the delete", () -> BoardViews.row(room, "Plan") == null);
        // Only one of the folder's boards is left after "Plan" is deleted.
        assertEquals(1, room.ui.docListController.agendas.size());
    }

    @Test
    public void deleteAllLeavesTheWhiteboardFolder() throws Exception {
        A300_ConfRoomActivity room = drawingRoom();
        BoardViews.upload(room, BoardViews.image("photo.png", 80, 60));
        AgendaList list = room.ui.docListController;

        room.ui.docListDeleteAllBtn.performClick();
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        // The whiteboard folder stays, so the agenda count alone can't show the reset. This waits
        // for the image's row to go.
        TestRooms.await("the reset", () -> BoardViews.row(room, "photo.png") == null);
        assertEquals(1, list.agendas.size());
        assertTrue(BoardViews.row(room, room.getString(R.string.LANG_DATA_WHITEBOARD)).isShown());
        // The folder kept after the reset is a board, and it stays selected.
        assertTrue(list.agendas.get("R600_000").isBoard());
        assertEquals("R600_000", list.selectedKey);
    }

    @Test
    public void deleteAllLeavesTheWhiteboard() throws Exception {
        A300_ConfRoomActivity room = boardWithTwoImages();
        AgendaList list = room.ui.docListController;

        room.ui.docListDeleteAllBtn.performClick();
        LobbyHost.tap(room.getString(R.string.LANG_OK));
        TestRooms.await("the reset", () -> list.agendas.size() == 1);
        // The plain room's whiteboard is the one agenda left, under its own key.
        assertTrue(list.agendas.containsKey("B_0001"));
        assertNull(BoardViews.row(room, "photo.png"));
    }
}
