package app.conf.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dialog.SelectListDialog;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J38: with the room's video qualities known, choosing another camera quality stores it in the
 * room's settings, shows it, and sends it to the conference library as the room's option.
 */
@RunWith(RobolectricTestRunner.class)
public class QualitySettingViewTest {

    private static String qualities(String type) {
        return "{\"type\":\"" + type + "\",\"qualities\":["
                + "{\"title\":\"[저화질]\",\"description\":\"[저화질] 640x360\",\"qualityName\":\"저화질\"},"
                + "{\"title\":\"[고화질]\",\"description\":\"[고화질] 1280x720\",\"qualityName\":\"고화질\"}]}";
    }

    /** J38 in: the qualities the server announces on entry are shown, at the room's quality. */
    @Test
    public void announcedQualitiesAreShown() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        QualitySettingView view = room.ui.settingPanel.qualityAdapter;

        assertEquals("640", view.getQualityItem(0).width);
        assertTrue(view.videoQualityText.getText().toString().contains("640x480"));
    }

    @Test
    public void chosenCameraQualityIsStoredAndSent() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        room.settings.self.camType = 1;
        room.settings.self.docType = 1;
        room.settings.self.movieType = 1;
        room.settings.self.screenType = 1;
        // What the server announces on entry (onSupportVideoQuality).
        room.eventHandler.onSupportVideoQuality("[" + qualities("video") + "," + qualities("document") + ","
                + qualities("media") + "," + qualities("desktop") + "]");
        QualitySettingView view = room.ui.settingPanel.qualityAdapter;

        view.videoQualityButton.performClick();
        SelectListDialog list = (SelectListDialog) ShadowDialog.getLatestDialog();
        list.notifyItemClick(1);

        // The second entry is quality type 2.
        assertEquals(2, room.settings.self.camType);
        assertEquals("[고화질]", view.getQualityItem(0).title);
        assertTrue(view.videoQualityText.getText().toString().contains("1280x720"));
        TestRooms.await("the room's camera quality option", () -> {
            int[] option = room.mvLib.getConfOptionArray(4256);
            return option != null && option.length > 0 && option[0] == 2;
        });
    }
}
