package app.pen.stroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.pen.sdk.core.action.PenAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen's dots pass a spike filter before they are drawn: a point that jumps away from both
 * neighbours is dropped, and dots from outside the paper never get through.
 */
public class StrokeFilterTest {

    private final List<StrokeSample> kept = new ArrayList<>();
    private final StrokeFilter filter = new StrokeFilter(kept::add);

    private void pen(PenAction action, float x, int section) {
        filter.process(new StrokeSample(x, 100, 500, action.getValue(), 0, 1, 0, section, 27, 603, 1, 0, 0, 0));
    }

    @Test
    public void spikeIsDroppedAndStrokeKeepsItsEnds() {
        pen(PenAction.PEN_ACTION_DOWN, 100, 3);
        pen(PenAction.PEN_ACTION_MOVE, 105, 3);
        pen(PenAction.PEN_ACTION_MOVE, 110, 3);
        pen(PenAction.PEN_ACTION_MOVE, 300, 3);
        pen(PenAction.PEN_ACTION_MOVE, 120, 3);
        pen(PenAction.PEN_ACTION_MOVE, 125, 3);
        pen(PenAction.PEN_ACTION_UP, 130, 3);

        float[] xs = new float[kept.size()];
        for (int i = 0; i < xs.length; i++) xs[i] = kept.get(i).x;
        assertEquals("[100.0, 105.0, 110.0, 120.0, 125.0, 130.0]", java.util.Arrays.toString(xs));
        assertTrue(PenAction.isDown(kept.get(0).action));
        assertTrue(PenAction.isUp(kept.get(kept.size() - 1).action));
    }

    @Test
    public void strokeStartsWithADownWhenItsFirstDotIsDroppedOrAResumeFollows() {
        // The down is off the paper's range, so the next dot becomes the stroke's down.
        pen(PenAction.PEN_ACTION_DOWN, 0, 3);
        pen(PenAction.PEN_ACTION_MOVE, 105, 3);
        pen(PenAction.PEN_ACTION_MOVE, 110, 3);
        pen(PenAction.PEN_ACTION_MOVE, 115, 3);
        pen(PenAction.PEN_ACTION_UP, 120, 3);
        assertEquals(105, kept.get(0).x, 0);
        assertTrue(PenAction.isDown(kept.get(0).action));

        // A resume right after a down goes on with the stroke; the down stays its start.
        kept.clear();
        pen(PenAction.PEN_ACTION_DOWN, 200, 3);
        pen(PenAction.PEN_ACTION_RESUME, 205, 3);
        pen(PenAction.PEN_ACTION_MOVE, 210, 3);
        pen(PenAction.PEN_ACTION_MOVE, 215, 3);
        pen(PenAction.PEN_ACTION_UP, 220, 3);
        assertEquals(200, kept.get(0).x, 0);
        assertTrue(PenAction.isDown(kept.get(0).action));
    }

    @Test
    public void dotsOffThePaperAreIgnored() {
        pen(PenAction.PEN_ACTION_DOWN, 100, 20000);
        pen(PenAction.PEN_ACTION_MOVE, 105, 20000);
        pen(PenAction.PEN_ACTION_UP, 110, 20000);

        assertEquals(0, kept.size());
    }
}
