package app.conf.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.LobbyHost;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The qualities the server announces on entry are shown at the room's quality; the second
 * one picked from the camera quality list is stored, shown and sent as the room's option; a
 * quality another user sets for the room is shown too.
 */
@RunWith(RobolectricTestRunner.class)
public class QualitySettingViewTest {

    @Test
    public void qualitiesAreAnnouncedPickedAndFollowTheRoom() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        QualitySettingView view = room.ui.settingPanel.qualityAdapter;
        TestRooms.await("the announced qualities", () -> view.videoQualityText.getText().toString().contains("640x480"));

        view.videoQualityButton.performClick();
        RecyclerView list = LobbyHost.dialog().findViewById(R.id.dialog_select_list_lv);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        list.getChildAt(1).performClick();

        assertEquals(2, room.settings.self.camType);
        assertTrue(view.videoQualityText.getText().toString().contains("1280x720"));
        TestRooms.await("the room's camera quality", () -> room.mvLib.getConfOptionArray(4256)[0] == 2);

        // Another user sets the room's camera quality back to the first.
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        kim.lib.sendConfOption(4256, 1, 0xFFFF);
        TestRooms.await("the other user's quality", () -> view.videoQualityText.getText().toString().contains("640x480"));
        assertEquals(1, room.settings.self.camType);
    }
}
