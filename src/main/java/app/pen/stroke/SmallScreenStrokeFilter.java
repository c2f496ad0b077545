/*
 * Filters a stream of pen samples on a small grid (x 1–60, y 1–90) before passing them to a
 * StrokeListener, dropping points that stand apart from their neighbours. process keeps two
 * buffered samples, older and recent, and judges each against the newest sample with checkMiddle,
 * checkLeading or checkTrailing, depending on its position in the window. A point passes when it
 * lies on the grid and its two neighbours do not both sit more than 2 units to the same side of it
 * on either axis. Each stroke is expected to open with a down, which seeds older; the up flushes
 * the window and resets it.
 */
package app.pen.stroke;

import app.pen.sdk.core.action.PenAction;

public class SmallScreenStrokeFilter {
    /**
     * Reference point for the checks; set by a down and moved forward to recent whenever recent is
     * passed on or replaces a rejected older.
     */
    private StrokeSample older;
    /**
     * Candidate sample awaiting its verdict; it is emitted only once a later sample shows it is
     * not a spike, and is overwritten unemitted when it fails.
     */
    private StrokeSample recent;
    /**
     * Last synthetic down copy built while closing a stroke whose own down was rejected.
     */
    private StrokeSample pendingDown;
    private StrokeSample pendingMove;
    private boolean firstPending = true;
    /**
     * True until the second move has been judged; that move decides whether the down held in older
     * is emitted.
     */
    private boolean secondPending = true;
    /**
     * Receives every sample the filter lets through, in stroke order.
     */
    private StrokeListener listener = null;

    public SmallScreenStrokeFilter(StrokeListener listener) {
        this.listener = listener;
    }

    /**
     * Judges latest as the end point: it fails when latest is off the grid, or when older and
     * recent both lie more than 2 units to the same side of it on x or y. With x values older 10,
     * recent 11, latest 20, (20-10)*(20-11)=90 > 0 and both gaps exceed 2, so latest is rejected.
     */
    private boolean checkTrailing(StrokeSample older, StrokeSample recent, StrokeSample latest) {
        if (latest.x > 60 || latest.x < 1 || latest.y > 90 || latest.y < 1) {
            return false;
        }
        //判断正方向
        if ((latest.x - older.x) * (latest.x - recent.x) > 0) {
            if ((Math.abs(latest.x - older.x) > 2) && (Math.abs(latest.x - recent.x) > 2)) {
                return false;
            }
        }
        if ((latest.y - older.y) * (latest.y - recent.y) > 0) {
            if ((Math.abs(latest.y - older.y) > 2) && (Math.abs(latest.y - recent.y) > 2)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Judges recent as the middle point, so a single spike is caught. With x values older 10,
     * recent 20, latest 11, (-10)*(-9)=90 and both gaps exceed 2, so recent is dropped.
     */
    private boolean checkLeading(StrokeSample older, StrokeSample recent, StrokeSample latest) {
        if (recent.x > 60 || recent.x < 1 || recent.y > 90 || recent.y < 1) {
            return false;
        }
        //判断正方向
        if ((older.x - recent.x) * (latest.x - recent.x) > 0) {
            if ((Math.abs(older.x - recent.x) > 2) && (Math.abs(latest.x - recent.x) > 2)) {
                return false;
            }
        }
        // The y axis is tested the same way; failing on either axis alone rejects the point.
        if ((older.y - recent.y) * (latest.y - recent.y) > 0) {
            if ((Math.abs(older.y - recent.y) > 2) && (Math.abs(latest.y - recent.y) > 2)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Judges older, the first of three, failing it when both later samples lie more than 2 units
     * away on the same side; a gap of exactly 2 still passes because the test is strict.
     */
    private boolean checkMiddle(StrokeSample older, StrokeSample recent, StrokeSample latest) {
        if (older.x > 60 || older.x < 1 || older.y > 90 || older.y < 1) {
            return false;
        }
        //判断正方向
        if ((latest.x - older.x) * (recent.x - older.x) > 0) {
            if ((Math.abs(latest.x - older.x) > 2) && (Math.abs(older.x - recent.x) > 2)) {
                return false;
            }
        }
        if ((latest.y - older.y) * (recent.y - older.y) > 0) {
            if ((Math.abs(latest.y - older.y) > 2) && (Math.abs(older.y - recent.y) > 2)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Synchronized so samples from different threads cannot interleave their updates to the shared
     * window and flags.
     */
    public synchronized void process(StrokeSample sample) {
        //过滤超出Paper范围的点
        if (!(16384 >= sample.section && 262143 >= sample.owner)) {
            return;
        }
        if (PenAction.isDown(sample.action)) {
            older = sample;
        } else if (PenAction.isMove(sample.action)) {
            // The first move has no successor yet, so it is only buffered.
            if (firstPending) {
                recent = sample;
                firstPending = false;
            } else if (secondPending) {
                if (checkMiddle(older, recent, sample)) {
                    listener.accept(older);
                    // With older accepted, recent is tested as a middle point; on failure it is
                    // discarded and the new sample takes its place.
                    if (checkLeading(older, recent, sample)) {
                        listener.accept(recent);
                        older = recent;
                        recent = sample;
                    } else {
                        recent = sample;
                    }
                } else{
                    // older is dropped; if it was the down, recent is relabelled as the down so
                    // the listener still sees the stroke open with one.
                    if (PenAction.isDown(older.action)) {
                        recent.action = PenAction.PEN_ACTION_DOWN.getValue();
                        listener.accept(recent);
                    }
                    older = recent;
                    recent = sample;
                }
                secondPending = false;
            } else {
                // Steady state: only recent is judged, with older as reference and sample as
                // look-ahead.
                if (checkLeading(older, recent, sample)) {
                    listener.accept(recent);
                    older = recent;
                    recent = sample;
                } else {
                    recent = sample;
                }
            }
        } else if (PenAction.isUp(sample.action)) {
            // An up straight after the down leaves recent unset, so a move copy of older stands in
            // and the checks compare older with itself.
            if (firstPending) {
                recent = new StrokeSample(older.x, older.y, older.force, PenAction.PEN_ACTION_MOVE.getValue(), older.timestamp, older.penId, older.noteType, older.section, older.owner, older.book, older.page, older.angle, older.color, older.width);
            }
            // Goes false only when the down was rejected here and a substitute down must still be
            // sent.
            boolean pendingDownResolved = true;
            if (secondPending && PenAction.isDown(older.action)) {
                if (checkMiddle(older, recent, sample)) {
                    listener.accept(older);
                } else {
                    pendingDownResolved = false;
                }
            }
            boolean pendingMoveResolved = false;
            // recent is flushed if it passes, preceded by a down copy of itself when the original
            // down was rejected.
            if (checkLeading(older, recent, sample)) {
                if (!pendingDownResolved) {
                    pendingDown = new StrokeSample(recent.x, recent.y, recent.force, PenAction.PEN_ACTION_DOWN.getValue(), recent.timestamp, recent.penId, recent.noteType, recent.section, recent.owner, recent.book, recent.page, recent.angle, recent.color, recent.width);
                    listener.accept(pendingDown);
                }
                listener.accept(recent);
                pendingMoveResolved = true;
            }
            // The up sample is judged as the end point; if it passes and nothing has opened the
            // stroke yet, a down copy of it goes first.
            if (checkTrailing(older, recent, sample)) {
                if (!pendingDownResolved && !pendingMoveResolved) {
                    pendingDown = new StrokeSample(sample.x, sample.y, sample.force, PenAction.PEN_ACTION_DOWN.getValue(), sample.timestamp, sample.penId, sample.noteType, sample.section, sample.owner, sample.book, sample.page, sample.angle, sample.color, sample.width);
                    listener.accept(pendingDown);
                }
                // Short strokes whose recent was not emitted get a move copy of the up position
                // before the up itself.
                if (secondPending && !pendingMoveResolved) {
                    pendingMove = new StrokeSample(sample.x, sample.y, sample.force, PenAction.PEN_ACTION_MOVE.getValue(), sample.timestamp, sample.penId, sample.noteType, sample.section, sample.owner, sample.book, sample.page, sample.angle, sample.color, sample.width);
                    listener.accept(pendingMove);
                }
                listener.accept(sample);
            } else {
                // A rejected up is replaced by recent relabelled as the up, closing the stroke at
                // the last buffered point.
                recent.action = PenAction.PEN_ACTION_UP.getValue();
                listener.accept(recent);
            }
            //终止
            older = new StrokeSample(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            recent = new StrokeSample(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            firstPending = true;
            secondPending = true;
        }
    }
}
