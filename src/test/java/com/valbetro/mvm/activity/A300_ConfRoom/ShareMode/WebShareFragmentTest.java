package com.valbetro.mvm.activity.A300_ConfRoom.ShareMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.RoomViews;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web share. In web mode the user loads two addresses, each typed in the web share
 * view's address bar and sent with its send button; the room's other user hears each. The pages
 * the other user opens show in web tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareFragmentTest {

    @Test
    public void twoAddressesReachTheOtherUser() throws Exception {
        // Enters the default room, TestRooms.ROOM.
        A300_ConfRoomActivity room = TestRooms.enter();
        TestRooms.User kim = TestRooms.join(TestRooms.ROOM, "kim", "");
        room.ui.bottomMenu.webModeButton.performClick();
        // layoutMode 3 is the web mode waited for here.
        TestRooms.await("web mode", () -> room.layoutMode == 3);
        EditText address = room.findViewById(R.id.webshare_addressbar);

        for (String url : new String[]{"web.acme.test/agenda", "web.acme.test/minutes"}) {
            address.setText(url);
            room.findViewById(R.id.webshare_btn_sendurl).performClick();
            // Matching the exact URL makes the second round wait for the second address rather
            // than accept the first.
            TestRooms.await("the address at kim", () -> kim.last("onBoardUrl") != null
                    && kim.last("onBoardUrl")[1].equals("http://" + url));
            assertEquals("http://" + url, room.ui.screenPanel.webView.getUrl());
        }

        // Kim's page to open and kim's quiz page open in two web tabs, which the close
        // button clears.
        kim.lib.sendOpenWebPage(false, 0, 800, 600, "Survey", "http://web.acme.test/survey", false);
        kim.lib.sendWebPage(0, 65535, 650, 750, false, false, true, true, "http://web.acme.test/quiz", false);
        ViewGroup pages = room.findViewById(R.id.conf_web_layout_webview_container);
        TestRooms.await("two web tabs", () -> pages.getChildCount() == 2);
        assertTrue(pages.isShown());
        // The first tab gets a "p" query added; the quiz tab gets the room's code as confcode.
        assertTrue(((WebView) pages.getChildAt(0)).getUrl().startsWith("http://web.acme.test/survey?p="));
        assertTrue(((WebView) pages.getChildAt(1)).getUrl().startsWith("http://web.acme.test/quiz?confcode=" + TestRooms.ROOM));
        RoomViews.click(room.findViewById(R.id.conf_web_page_close));
        // The close button removes both tabs at once.
        assertEquals(0, pages.getChildCount());
    }
}
