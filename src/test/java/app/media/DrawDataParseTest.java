package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Board draw data as the conference library delivers it: the colour comes as 0x00BBGGRR, and
 * each point becomes a segment to the next point.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawDataParseTest {

    private static final String STROKE = "{\"drawType\":169,\"figureType\":0,\"isBrush\":false,\"thickness\":3,"
            + "\"pointCount\":3,\"color\":\"0x000000FF\",\"fontSize\":0,\"points\":[[10,20],[30,40],[50,60]],"
            + "\"text\":\"\",\"agenda\":\"room_001\",\"fontName\":\"\",\"isItalic\":false,\"isUnderLine\":false,"
            + "\"isStrikeOut\":false,\"isBold\":false,\"isShow\":true,\"cbImgPosX\":0,\"cbImgPosY\":0,"
            + "\"cbImgWidth\":0,\"cbImgHeight\":0,\"cbImgFile\":\"\"}";

    @Test
    public void strokeBecomesSegmentsInRgbColour() {
        DrawData data = ShmvUtil.parseDrawData(STROKE);

        assertEquals(169, data.getDrawType());
        assertEquals("room_001", data.getAgenda());
        // 0x000000FF on the wire is red: the blue and red bytes trade places (the board sets the
        // alpha itself when it draws).
        assertEquals(0x00FF0000, data.getColor());

        List<int[]> points = data.getPoints();
        assertEquals(3, points.size());
        assertArrayEquals(new int[]{10, 20, 30, 40}, points.get(0));
        assertArrayEquals(new int[]{30, 40, 50, 60}, points.get(1));
        // The last point ends on itself.
        assertArrayEquals(new int[]{50, 60, 50, 60}, points.get(2));
    }

    @Test
    public void resetCommandsAreDroppedFromABatch() {
        String clear = STROKE.replace("\"drawType\":169", "\"drawType\":173");
        List<DrawData> items = ShmvUtil.parseDrawDataMulti("[" + STROKE + "," + clear + "]");

        assertEquals(1, items.size());
        assertEquals(169, items.get(0).getDrawType());
    }
}
