package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import app.core.AppConfig;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.Picker;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * In a room that lets its users send files (R900): the user sends a picked file to another
 * user from the user's menu in the participant list, and a file another user sends is downloaded
 * under its own name, each transfer on the room's transfer bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransmitControllerTest {

    private static File file(String name, String text) throws Exception {
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void filesAreSentAndReceived() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R900", "tester", false);
        TestRooms.User kim = TestRooms.join("R900", "kim", "");
        int kimIndex = kim.index();
        TestRooms.await("the other user", () -> room.roomManager.participants.findByIndex(kimIndex) != null);

        // Kim sends a file to the user: it is downloaded and takes its name.
        File minutes = file("minutes.txt", "approved");
        kim.lib.sendTransFileStartInfo(minutes.getPath(), "minutes.txt", new int[]{room.getMyUser().getUserIndex()});
        File received = new File(AppConfig.downloadPath, "minutes.txt");
        TestRooms.await("the received file", received::exists);
        assertEquals("approved", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        TestRooms.await("the download's end", () -> room.findViewById(R.id.conf_file_transmit_parent).getVisibility() == View.GONE);

        // The user sends a picked file to kim, who hears of it and downloads it.
        File agenda = file("agenda.txt", "1. budget");
        RoomViews.longClick(RoomViews.userRow(room, room.roomManager.participants.findByIndex(kimIndex)));
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_TRANS_FILE_SEND));
        Picker.pick(room, agenda);
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_file_transmit_parent).getVisibility());
        TestRooms.await("the file at kim", () -> kim.last("onTransFileStartInfo") != null);
        JSONObject sent = new JSONObject((String) kim.last("onTransFileStartInfo")[1]);
        assertEquals("agenda.txt", sent.getString("orgFileName"));
        File kimFolder = Files.createTempDirectory("kim").toFile();
        kim.lib.setDownloadPath(kimFolder.getPath() + "/");
        kim.lib.sendRequestFileDownload(sent.getLong("fileID"));
        TestRooms.await("kim's download", () -> kim.last("onEtcFileDownloadState") != null);
        assertArrayEquals(Files.readAllBytes(agenda.toPath()),
                Files.readAllBytes(new File(kimFolder, sent.getString("fileID")).toPath()));
        TestRooms.await("the upload's end", () -> room.findViewById(R.id.conf_file_transmit_parent).getVisibility() == View.GONE);
        kim.leave();
    }

    /** The user cancels a file on its way to kim with the transfer bar's button: kim is told, and the server keeps no file. */
    @Test
    public void sentFileIsCancelledFromTheTransferBar() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R900", "tester", false);
        TestRooms.User kim = TestRooms.join("R900", "kim", "");
        int kimIndex = kim.index();
        TestRooms.await("the other user", () -> room.roomManager.participants.findByIndex(kimIndex) != null);

        RoomViews.longClick(RoomViews.userRow(room, room.roomManager.participants.findByIndex(kimIndex)));
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_TRANS_FILE_SEND));
        Picker.pick(room, file("draft.txt", "not yet"));
        TextView button = room.findViewById(R.id.conf_file_transmit_button);
        assertEquals(room.getString(R.string.LANG_CANCEL), button.getText().toString());
        button.performClick();
        assertEquals(room.getString(R.string.LANG_CLOSE), button.getText().toString());

        TestRooms.await("the cancel at kim", () -> kim.last("onEtcFileDownloadState") != null);
        long fileId = new JSONObject((String) kim.last("onTransFileStartInfo")[1]).getLong("fileID");
        assertEquals(fileId, (long) kim.last("onEtcFileDownloadState")[1]);
        assertEquals(MvLibManager.TRANSFER_STATE_CANCELED, kim.last("onEtcFileDownloadState")[2]);
        kim.lib.sendRequestFileDownload(fileId);
        TestRooms.await("kim's download", () -> kim.heard.stream().filter(c -> c[0].equals("onEtcFileDownloadState")).count() == 2);
        assertEquals(MvLibManager.TRANSFER_STATE_FAILED, kim.last("onEtcFileDownloadState")[2]);
        kim.leave();
    }
}
