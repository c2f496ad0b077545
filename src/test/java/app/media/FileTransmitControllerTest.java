package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.conf.user.ConfUser;
import app.core.AppConfig;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.Picker;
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
import java.time.Duration;

/**
 * J32 in a room that lets its users send files (R900): the user sends a picked file to another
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

    // A long press on the user's row of the participant list, then the menu item.
    private static void userMenu(A300_ConfRoomActivity room, ConfUser user, String item) {
        room.ui.bottomMenu.userListButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ExpandableListView list = room.ui.userListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && room.userListAdapter.getChild(ExpandableListView.getPackedPositionGroup(packed),
                    ExpandableListView.getPackedPositionChild(packed)) == user)
                list.getChildAt(i).performLongClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_list_lv);
        for (int i = 0; i < items.getChildCount(); i++)
            if (item.contentEquals(((TextView) ((ViewGroup) items.getChildAt(i)).findViewById(R.id.dialog_select_list_text)).getText()))
                items.getChildAt(i).performClick();
    }

    @Test
    public void filesAreSentAndReceived() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R900", "tester", false);
        TestRooms.User kim = TestRooms.join("R900", "kim", "");
        TestRooms.await("the other user", () -> room.roomManager.participants.findByIndex(kimIndex(kim)) != null);

        // Kim sends a file to the user: it is downloaded and takes its name.
        File minutes = file("minutes.txt", "approved");
        kim.lib.sendTransFileStartInfo(minutes.getPath(), "minutes.txt", new int[]{room.getMyUser().getUserIndex()});
        File received = new File(AppConfig.downloadPath, "minutes.txt");
        TestRooms.await("the received file", received::exists);
        assertEquals("approved", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        TestRooms.await("the download's end", () -> room.findViewById(R.id.conf_file_transmit_parent).getVisibility() == View.GONE);

        // The user sends a picked file to kim, who hears of it and downloads it.
        File agenda = file("agenda.txt", "1. budget");
        userMenu(room, room.roomManager.participants.findByIndex(kimIndex(kim)), room.getString(R.string.LANG_TRANS_FILE_SEND));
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

    private static int kimIndex(TestRooms.User kim) {
        try {
            return kim.index();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
