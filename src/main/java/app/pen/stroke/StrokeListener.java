/*
 * Callback through which the filters hand on each sample they keep.
 */
package app.pen.stroke;

public interface StrokeListener {
    void accept(StrokeSample sample);
}
