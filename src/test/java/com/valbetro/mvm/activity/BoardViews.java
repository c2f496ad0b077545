package com.valbetro.mvm.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;

import kr.bodanote.R;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Test helper (not a test): reaches the board's document list through its views as a user does,
 * and makes the images a user picks.
 */
public final class BoardViews {

    /**
     * Static helpers only; never instantiated.
     */
    private BoardViews() {
    }

    /** A PNG image of the size, as a user's picture. */
    public static File image(String name, int width, int height) throws Exception {
        // Each image gets its own temporary directory, so two images with the same name don't
        // overwrite each other.
        File file = new File(Files.createTempDirectory("pictures").toFile(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A pen stroke touched on the canvas's board, the pen picked from its line button. */
    public static void stroke(DocCanvasFragment canvas) {
        // The pen is picked before the touches so that they draw with it.
        canvas.lineButton.performClick();
        canvas.rootView.findViewById(R.id.canvas_sub_btn_pen_img).performClick();
        touch(canvas.boardView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas.boardView, MotionEvent.ACTION_MOVE, 140, 120);
        touch(canvas.boardView, MotionEvent.ACTION_UP, 200, 150);
    }

    private static void touch(View board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; meta state 0. The event is recycled once it has
        // been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The document list, opened from the bottom menu's button (board mode). */
    public static ViewGroup docList(A300_ConfRoomActivity room) {
        // The button toggles the list, so it is clicked only while the list is hidden. A click
        // while it is shown would close it.
        if (room.ui.docListPanel.getVisibility() != View.VISIBLE)
            room.ui.bottomMenu.docListButton.performClick();
        // Idling lets the panel's views exist before the lookup.
        RoomViews.idle();
        return room.findViewById(R.id.conf_leftLayer_doclist);
    }

    /**
     * Uploads the image from the document list's open button and its image item (the picker
     * hands it back), and waits until the list shows it under its name.
     */
    public static void upload(A300_ConfRoomActivity room, File image) throws InterruptedException {
        docList(room);
        room.ui.docListOpenBtn.performClick();
        RoomViews.choose(ShadowDialog.getLatestDialog(), room.getString(R.string.LANG_DATA_IMAGE));
        Picker.pick(room, image);
        // The upload finishes asynchronously; the row with the file's name marks its end.
        TestRooms.await("the uploaded " + image.getName(), () -> row(room, image.getName()) != null);
    }

    /** The document list's row that shows the title, or null. */
    public static View row(A300_ConfRoomActivity room, String title) {
        ViewGroup list = docList(room);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a child_text view are skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.child_text);
            if (text != null && title.contentEquals(text.getText()))
                return list.getChildAt(i);
        }
        return null;
    }

    /**
     * The next 300 ms of the screen, as the device draws them: a view that slid away finishes
     * its animation, which lets go of the view (Robolectric draws no frames, so the animation
     * would stay on the hidden view, which would keep taking touches).
     */
    public static void frames(A300_ConfRoomActivity room) {
        // Advances the looper clock by 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Animations are cleared only on views that are no longer visible; visible views keep
        // theirs.
        endAnimations(room.getWindow().getDecorView());
    }

    private static void endAnimations(View view) {
        if (view.getVisibility() != View.VISIBLE && view.getAnimation() != null)
            view.clearAnimation();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                endAnimations(((ViewGroup) view).getChildAt(i));
    }

    /** Opens the menu of the document list's row that shows the title. */
    public static void rowMenu(A300_ConfRoomActivity room, String title) {
        View row = row(room, title);
        // fail throws, so a missing row never reaches the click below.
        if (row == null)
            fail("the document list shows no " + title);
        row.findViewById(R.id.child_more).performClick();
        RoomViews.idle();
    }
}
