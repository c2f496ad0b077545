package com.valbetro.mvm.activity.conference.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;


import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.ShadowMvLib;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * J20: a page the server selects has its image fetched and shown on the share board, and an
 * image the user picks is handed to the conference library as the next board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoardControllerTest.UploadRecordingMvLib.class)
public class BoardControllerTest {

    /** The library stand-in, also noting the images it is asked to upload. */
    @Implements(value = MvLib.class, isInAndroidSdk = false)
    public static class UploadRecordingMvLib extends ShadowMvLib {
        static final List<String[]> uploads = new ArrayList<>();

        @Implementation
        protected void nativeMvLibUploadImage(int handle, String path, String fileName, String addName) {
            uploads.add(new String[]{path, fileName, addName});
        }
    }

    private static final String WHITEBOARD = "4321_000";
    private static final String PHOTO = "4321_001";

    // A file the server announces: its start (30) and end (32) of data.
    private static void announce(A300_ConfRoomActivity room, String agenda, int fileType, int fileIndex, String title) {
        String file = "{\"agenda\":\"" + agenda + "\",\"title\":\"" + title + "\",\"folder\":\"\",\"fileType\":" + fileType
                + ",\"fileIndex\":" + fileIndex + ",\"fileCount\":1,\"width\":800,\"height\":600,\"isMyDoc\":false,\"eventType\":\"%s\"}";
        room.eventHandler.onBoardData(true, String.format(file, "30"));
        room.eventHandler.onBoardData(true, String.format(file, "32"));
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void selectedPageShowsItsImage() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        announce(room, WHITEBOARD, 8, 1, "");
        announce(room, PHOTO, 4, 0, "photo.jpg");

        // The presenter selects the photo page; its image arrives from the library.
        room.eventHandler.onBoardData(true, "{\"agenda\":\"" + PHOTO + "\",\"eventType\":\"50\"}");
        assertEquals(PHOTO, room.userGroupManager.selectedAgenda);
        assertEquals(PHOTO, room.ui.docListController.selectedKey);

        byte[] image = png(64, 48);
        Map<String, Object> data = new HashMap<>();
        data.put("agenda", PHOTO);
        data.put("data", image);
        data.put("length", image.length);
        room.eventHandler.onImageData(true, data);

        Drawable shown = room.ui.shareFragment.drawHelper.imageView.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(48, ((BitmapDrawable) shown).getBitmap().getHeight());
    }

    @Test
    public void pickedImageIsUploadedAsTheNextBoard() throws Exception {
        UploadRecordingMvLib.uploads.clear();
        // The server announces the room's whiteboard B_0001 and the end of the board list, which
        // names the last board.
        A300_ConfRoomActivity room = TestRooms.enter();

        File picked = File.createTempFile("picked", ".png");
        java.nio.file.Files.write(picked.toPath(), png(32, 32));
        room.uploadRotatedImage(picked.getPath(), picked.getPath(), false);

        // The image is prepared on a worker thread that hands it back to the room's handler.
        long end = System.currentTimeMillis() + 30000;
        while (UploadRecordingMvLib.uploads.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, UploadRecordingMvLib.uploads.size());
        String[] upload = UploadRecordingMvLib.uploads.get(0);
        assertEquals("B_0002", upload[0]);
        assertTrue(new File(upload[1]).exists());
        assertEquals(picked.getName(), upload[2]);
    }
}
