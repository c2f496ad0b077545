package com.valbetro.mvm.activity.R2.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.TestRooms;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A room with a tutorial (R780: three pages for the custom menu, screen 17) shows it when the
 * user first clicks a custom button (in landscape, where the room shows its custom buttons); the
 * arrows page through its images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class TutorialControllerTest {

    /**
     * The colour of the page the pager is on (laid out at its place; Robolectric draws no frames, so
     * the pager's smooth scroll to it doesn't run), or 0 while its image is not loaded.
     */
    private static int shownColour(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            Drawable image = ((ImageView) page.findViewById(R.id.tutorial_image)).getDrawable();
            // The pager keeps neighbouring pages as children too; only the one at the current
            // item's offset counts. E.g. a pager 1080 wide on item 2 shows the page whose left is
            // 2160.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && image instanceof BitmapDrawable)
                return ((BitmapDrawable) image).getBitmap().getPixel(0, 0);
        }
        return 0;
    }

    @Test
    public void customMenuTutorialPagesThroughItsImages() throws Exception {
        // R780 is entered in landscape, where the room shows its custom buttons.
        A300_ConfRoomActivity room = TestRooms.enter("R780", "tester", false);
        View button = room.ui.secondaryMenu.customMenu.buttonViews.get(108);
        // Button 108 has to show and be enabled for a user to click it.
        assertTrue(button.isShown() && button.isEnabled());

        // The first click on a custom button opens the tutorial.
        button.performClick();
        assertTrue(room.findViewById(R.id.conf_tutorial).isShown());
        ViewPager pager = room.findViewById(R.id.conf_tutorial_viewpager);
        TextView index = room.findViewById(R.id.tutorial_index);
        View forward = room.findViewById(R.id.tutorial_forward);
        View back = room.findViewById(R.id.tutorial_back);
        // The colour at pixel (0, 0) of each page's image, pages 1 to 3 in order.
        int[] colours = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0};
        for (int page = 0; page < colours.length; page++) {
            int colour = colours[page];
            // Images load after the page turns; shownColour gives 0 until this page's image is in.
            TestRooms.await("page " + (page + 1) + "'s image", () -> shownColour(pager) == colour);
            // The index reads current page over total, e.g. "2/3".
            assertEquals((page + 1) + "/3", index.getText().toString());
            if (page < colours.length - 1) {
                assertTrue(forward.isShown());
                forward.performClick();
            }
        }
        // On the last page the forward arrow hides.
        assertFalse(forward.isShown());

        assertTrue(back.isShown());
        back.performClick();
        // Back from page 3 lands on page 2.
        TestRooms.await("page 2's image again", () -> shownColour(pager) == colours[1]);

        room.findViewById(R.id.tutorial_close_btn).performClick();
        assertFalse(room.findViewById(R.id.conf_tutorial).isShown());
    }
}
