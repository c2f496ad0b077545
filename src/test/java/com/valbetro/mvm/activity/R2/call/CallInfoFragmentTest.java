package com.valbetro.mvm.activity.R2.call;

import android.widget.TextView;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.bodanote.R;

/**
 * The call info panel, opened from the top menu, shows the call state the library reports
 * while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class CallInfoFragmentTest {

    @Test
    public void openPanelShowsReportedBandwidth() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TextView upload = room.findViewById(R.id.callinfo_total_bandwidth_up);

        // The panel reports the call state only while it is open, so it is opened before waiting
        // for the upload rate.
        room.ui.topMenu.callInfoButton.performClick();

        // The stand-in reports no media flowing.
        TestRooms.await("a call state report", () -> upload.getText().toString().equals("0 Kbps"));
    }
}
