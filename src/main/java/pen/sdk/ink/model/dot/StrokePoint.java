package pen.sdk.ink.model.dot;

/**
 * A control point of a smoothed stroke: the point itself, the handles of the curve coming in and
 * going out, and the line weight at the point.
 */
public class StrokePoint {
    public double x;
    public double y;
    public double inX;
    public double inY;
    public double outX;
    public double outY;
    public double weight;

    /**
     * Handles start on the point itself, so the curve there is straight until they are set.
     */
    public StrokePoint(double x, double y, double weight) {
        this.x = x;
        this.y = y;
        this.inX = x;
        this.inY = y;
        this.outX = x;
        this.outY = y;
        this.weight = weight;
    }

    public double distanceTo(StrokePoint other) {
        return Math.hypot(other.x - x, other.y - y);
    }

    /**
     * Takes a neighbouring point into this one: the point moves to the middle of the two and its
     * handles move with it.
     */
    public void mergeWith(StrokePoint other) {
        // Only this point moves; other and the weight stay as they were. Example: x 0, other.x 4:
        // x becomes 2 and every handle shifts by 2.
        double dx = (other.x - x) / 2.0d;
        double dy = (other.y - y) / 2.0d;
        x += dx;
        y += dy;
        inX += dx;
        inY += dy;
        outX += dx;
        outY += dy;
    }
}
