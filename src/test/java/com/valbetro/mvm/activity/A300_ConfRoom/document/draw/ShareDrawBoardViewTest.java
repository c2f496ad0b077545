package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valbetro.mvlib.MvLib;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;
import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * J20: share draw data another user sends, as the conference library delivers it, is drawn on
 * the shown board.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDrawBoardViewTest {

    private static int paths(ShareDrawBoardView board) {
        String drawn = shadowOf(board.getBitmap()).getDescription();
        int n = 0;
        for (int i = drawn.indexOf("Path"); i >= 0; i = drawn.indexOf("Path", i + 1)) n++;
        return n;
    }

    @Test
    public void receivedShareStrokeIsDrawn() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        String board = "{\"agenda\":\"4321_000\",\"title\":\"\",\"folder\":\"\",\"fileType\":8,\"fileIndex\":1,"
                + "\"fileCount\":1,\"width\":800,\"height\":600,\"isMyDoc\":true,\"eventType\":\"%s\"}";
        room.eventHandler.onBoardData(true, String.format(board, "30"));
        room.eventHandler.onBoardData(true, String.format(board, "32"));
        DocCanvasFragment canvas = room.ui.shareFragment;
        int before = paths(canvas.boardView);

        // A share stroke carries no agenda: it is drawn on whatever board is shown.
        MvLib lib = ReflectionHelpers.getField(room.mvLib, "mMvLib");
        lib.jniOnShareDrawData(true, room.getMyUser().getUserIndex() + 1, ("{\"drawType\":169,\"figureType\":0,"
                + "\"isBrush\":false,\"thickness\":3,\"pointCount\":3,\"color\":\"0x000000FF\",\"fontSize\":0,"
                + "\"points\":[[10,20],[60,70],[90,40]],\"text\":\"\",\"agenda\":\"\",\"isShow\":true}").getBytes());
        TestRooms.await("the share stroke", () -> canvas.drawItems.size() == 1);
        assertEquals(before + 1, paths(canvas.boardView));
    }
}
