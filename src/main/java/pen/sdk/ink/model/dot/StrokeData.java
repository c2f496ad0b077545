package pen.sdk.ink.model.dot;

import java.util.ArrayList;
import java.util.List;

/**
 * One pen stroke on one page: its dots in order, colour and times, and the smoothed curve through
 * the dots.
 */
public class StrokeData {
    /** Pressure taken as full weight (a 10-bit pen sensor). */
    private static final float MAX_PRESSURE = 1023.0f;
    /** Share of the distance to the neighbours used for a handle (Catmull-Rom: 1/6 of the chord). */
    private static final double SMOOTHING = 1.0d / 6.0d;

    public int sectionId;
    public int ownerId;
    public int noteId;
    public int pageId;
    public int color;
    public long timeStart;
    public long timeEnd;

    /**
     * Dots are kept in the order they were added; the smoothed curve follows that order.
     */
    private final ArrayList<TouchSample> dots = new ArrayList<>();
    private boolean finished;

    public StrokeData(int sectionId, int ownerId, int noteId, int pageId, int color) {
        this.sectionId = sectionId;
        this.ownerId = ownerId;
        this.noteId = noteId;
        this.pageId = pageId;
        this.color = color;
    }

    public void addDot(TouchSample dot) {
        dots.add(dot);
    }

    /**
     * Returns the stroke's own list, not a copy, so changes to it change the stroke.
     */
    public List<TouchSample> getDots() {
        return dots;
    }

    public int getSampleCount() {
        return dots.size();
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * One control point per dot, each with handles along the line from its previous to its next
     * dot (a Catmull-Rom curve), so drawing cubics from each out handle to the next in handle
     * passes through every dot. The weight is the dot's pressure as a share of full pressure. A
     * new list is returned on each call.
     */
    public List<StrokePoint> getBezierPoints() {
        // An empty stroke gives an empty list. A single dot gives one point whose handles sit on
        // the dot.
        int n = dots.size();
        ArrayList<StrokePoint> points = new ArrayList<>(n);
        for (TouchSample dot : dots) {
            // Pressure above 1023 is capped at full weight; 512 gives about 0.5.
            points.add(new StrokePoint(dot.x, dot.y, Math.min(dot.pressure / MAX_PRESSURE, 1.0f)));
        }
        for (int i = 0; i < n; i++) {
            // An end dot stands in for its missing neighbour. Example x values 0, 6, 18: the
            // middle handle offset is 3, so in is 3 and out is 9.
            StrokePoint prev = points.get(Math.max(i - 1, 0));
            StrokePoint next = points.get(Math.min(i + 1, n - 1));
            StrokePoint p = points.get(i);
            double tx = (next.x - prev.x) * SMOOTHING;
            double ty = (next.y - prev.y) * SMOOTHING;
            p.inX = p.x - tx;
            p.inY = p.y - ty;
            p.outX = p.x + tx;
            p.outY = p.y + ty;
        }
        return points;
    }
}
