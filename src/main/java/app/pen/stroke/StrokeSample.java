package app.pen.stroke;

/**
 * One raw point of a pen stroke as the pen reports it, before the stroke filters: position on the
 * paper, force, PenAction value, time, and the pen and paper it belongs to.
 */
public class StrokeSample {
    public float x;
    public float y;
    /**
     * Fields are public and mutable, so anyone holding a sample can change it in place.
     */
    public int force;
    /**
     * A PenAction value, e.g. 1 for down; the PenAction.isDown family of helpers tests it.
     */
    public int action;
    public long timestamp;
    public int penId;
    public int noteType;
    public int section;
    public int owner;
    public int book;
    public int page;
    public int angle;
    public int color;
    public int width;

    /**
     * Arguments follow field order, so force comes before action; swapping two ints compiles
     * without error.
     */
    public StrokeSample(float x, float y, int force, int action, long timestamp, int penId, int noteType, int section, int owner, int book, int page, int angle, int color, int width) {
        this.x = x;
        this.y = y;
        this.force = force;
        this.action = action;
        this.timestamp = timestamp;
        this.penId = penId;
        this.noteType = noteType;
        this.section = section;
        this.owner = owner;
        this.book = book;
        this.page = page;
        this.angle = angle;
        this.color = color;
        this.width = width;
    }
}
