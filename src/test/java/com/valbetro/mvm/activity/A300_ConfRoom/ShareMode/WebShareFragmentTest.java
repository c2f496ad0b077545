package com.valbetro.mvm.activity.A300_ConfRoom.ShareMode;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 16: web share. In web mode the user loads two addresses, each typed in the web share
 * view's address bar and sent with its send button; the room's other user hears each.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareFragmentTest {

    @Test
    public void twoAddressesReachTheOtherUser() throws Exception {
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        room.ui.bottomMenu.webModeButton.performClick();
        TestRooms.await("web mode", () -> room.layoutMode == 3);
        EditText address = room.findViewById(R.id.webshare_addressbar);

        for (String url : new String[]{"web.acme.test/agenda", "web.acme.test/minutes"}) {
            address.setText(url);
            room.findViewById(R.id.webshare_btn_sendurl).performClick();
            TestRooms.await("the address at kim", () -> kim.last("onBoardUrl") != null
                    && kim.last("onBoardUrl")[1].equals("http://" + url));
            assertEquals("http://" + url, room.ui.screenPanel.webView.getUrl());
        }
    }
}
