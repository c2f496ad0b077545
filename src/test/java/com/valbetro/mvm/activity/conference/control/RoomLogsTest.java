package com.valbetro.mvm.activity.conference.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppConfig;

import com.valbetro.mvlib.ShadowMvLib;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * On entry the log files older than the system's log option allows are removed; a room whose
 * server collects logs gets this user's log files; a room that saves its chat uploads it to the web
 * server when the user leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLogsTest {

    @Test
    public void oldLogsAreRemovedAndTheOthersCollected() throws Exception {
        // The file sits in the same folder as the current log, so the prune on entry must tell the
        // two apart by age alone.
        File old = new File(AppConfig.accessCode, "BODA_AOS_20200101.log");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // 30L keeps the product a long: 30 × 24 × 3600 × 1000 = 2,592,000,000, which would
        // overflow an int (max 2,147,483,647).
        old.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);

        TestRooms.enter("R720", "tester", false);

        assertFalse(old.exists());
        TestRooms.await("the logs at the server", () -> !ShadowMvLib.collectedLogs("R720").isEmpty());
        List<String> collected = ShadowMvLib.collectedLogs("R720");
        assertTrue(collected.contains(new File(AppConfig.roomName).getAbsolutePath()));
        // The removed file must also be absent from the collected list; it is deleted before the
        // logs are gathered.
        assertFalse(collected.contains(old.getAbsolutePath()));
    }

    @Test
    public void chatIsUploadedWhenTheUserLeaves() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter("R720", "tester", false);
        room.ui.bottomMenu.chatButton.performClick();
        room.ui.chatEditText.setText("minutes follow");
        room.ui.chatSendBtn.performClick();

        room.ui.topMenu.leaveButton.performClick();
        // Leaving asks for confirmation; the upload only starts after OK.
        LobbyHost.tap(room.getString(R.string.LANG_OK));

        File documents = new File(LobbyHost.server.getUploadDir(), "document");
        // Files.walk is recursive, so files in any subfolder of document count toward the one
        // expected.
        TestRooms.await("the chat at the web server", () -> uploaded(documents).size() == 1);
        String saved = new String(Files.readAllBytes(uploaded(documents).get(0).toPath()), StandardCharsets.UTF_8);
        // The first argument puts the saved text into the failure message.
        assertTrue(saved, saved.contains("Tester > minutes follow"));
    }

    private static List<File> uploaded(File folder) {
        // Before the upload the folder may not exist, and Files.walk would then throw; an empty
        // list lets the await keep polling.
        if (!folder.exists())
            return java.util.Collections.emptyList();
        try (Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
            return files.map(java.nio.file.Path::toFile).filter(File::isFile).collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
