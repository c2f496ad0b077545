/*
 * Filters a stream of pen samples before passing them to a StrokeListener, dropping points that
 * stand apart from their neighbours on a grid of x 1–15070 and y 1–8480. process keeps older and
 * recent as a two-sample window and judges points with checkMiddle, checkLeading and
 * checkTrailing, the same three-point rules as SmallScreenStrokeFilter but with a 10-unit
 * tolerance and null guards. Three flags track how full the window is: firstPending lets a resume
 * seed a stroke without a down, secondPending waits for the first move, thirdPending for the move
 * that decides the seed. An up flushes the window and resets all flags.
 */
package app.pen.stroke;

import app.pen.sdk.core.action.PenAction;

public class StrokeFilter {
    /**
     * Seed and reference point: the down or resume that opens a stroke, later moved forward to
     * recent.
     */
    private StrokeSample older;
    /**
     * Candidate sample awaiting a verdict against the next sample.
     */
    private StrokeSample recent;
    private StrokeSample pendingDown;
    private StrokeSample pendingMove;
    /**
     * True while nothing has seeded the current stroke; only a resume reads it.
     */
    private boolean firstPending = true;
    /**
     * True until the first move after the seed is buffered in recent.
     */
    private boolean secondPending = true;
    /**
     * True until the next move has been judged, which is when the seed in older gets its verdict.
     */
    private boolean thirdPending = true;
    private StrokeListener listener = null;

    public StrokeFilter(StrokeListener listener) {
        this.listener = listener;
    }

    /**
     * Null older or recent fail at once. With x values older 100, recent 105, latest 120,
     * (20)*(15)=300 > 0 and both gaps exceed 10, so latest is rejected.
     */
    private boolean checkTrailing(StrokeSample older, StrokeSample recent, StrokeSample latest) {
        if (older == null || recent == null || latest.x > 15070 || latest.x < 1 || latest.y > 8480 || latest.y < 1) {
            return false;
        }
        //判断正方向
        if ((latest.x - older.x) * (latest.x - recent.x) > 0) {
            if ((Math.abs(latest.x - older.x) > 10) && (Math.abs(latest.x - recent.x) > 10)) {
                return false;
            }
        }
        if ((latest.y - older.y) * (latest.y - recent.y) > 0) {
            if ((Math.abs(latest.y - older.y) > 10) && (Math.abs(latest.y - recent.y) > 10)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Middle-point test for recent: with x values older 100, recent 130, latest 104,
     * (-30)*(-26)=780 and both gaps exceed 10, so recent is a spike.
     */
    private boolean checkLeading(StrokeSample older, StrokeSample recent, StrokeSample latest) {
        if (older == null || recent == null || recent.x > 15070 || recent.x < 1 || recent.y > 8480 || recent.y < 1) {
            return false;
        }
        //判断正方向
        if ((older.x - recent.x) * (latest.x - recent.x) > 0) {
            if ((Math.abs(older.x - recent.x) > 10) && (Math.abs(latest.x - recent.x) > 10)) {
                return false;
            }
        }
        if ((older.y - recent.y) * (latest.y - recent.y) > 0) {
            if ((Math.abs(older.y - recent.y) > 10) && (Math.abs(latest.y - recent.y) > 10)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Bounds are checked on older, so while older is still the all-zero sample left by an up, this
     * fails.
     */
    private boolean checkMiddle(StrokeSample older, StrokeSample recent, StrokeSample latest) {
        if (older == null || recent == null || older.x > 15070 || older.x < 1 || older.y > 8480 || older.y < 1) {
            return false;
        }
        //判断正方向
        if ((latest.x - older.x) * (recent.x - older.x) > 0) {
            if ((Math.abs(latest.x - older.x) > 10) && (Math.abs(older.x - recent.x) > 10)) {
                return false;
            }
        }
        // Either axis alone can reject.
        if ((latest.y - older.y) * (recent.y - older.y) > 0) {
            if ((Math.abs(latest.y - older.y) > 10) && (Math.abs(older.y - recent.y) > 10)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Synchronized so concurrent callers cannot interleave updates to the window and flags; one
     * call may emit zero or several samples.
     */
    public synchronized void process(StrokeSample sample) {
        //过滤paper之外的stroke
        if (!(16384 >= sample.section && 262143 >= sample.owner)) {
            return;
        }
        if (PenAction.isDown(sample.action)) {
            // Every down restarts the three-point buffer; a resume after it is an ordinary move.
            firstPending = false;
            secondPending = true;
            thirdPending = true;
            // The down is held back until a later move lets checkMiddle judge it.
            older = sample;
        } else if (PenAction.isMove(sample.action) || PenAction.isResume(sample.action)) {
            // A resume with an empty window takes the place of a down as seed, but isDown is false
            // for it, so no substitute down is made later.
            if (PenAction.isResume(sample.action) && firstPending) {
                older = sample;
                firstPending = false;
            } else if (secondPending) {
                recent = sample;
                secondPending = false;
            } else if (thirdPending) {
                if (checkMiddle(older, recent, sample)) {
                    listener.accept(older);
                    if (checkLeading(older, recent, sample)) {
                        listener.accept(recent);
                        older = recent;
                        recent = sample;
                    } else {
                        recent = sample;
                    }
                } else{
                    // A rejected down seed is replaced by recent relabelled as down; a rejected
                    // resume seed is simply dropped.
                    if (PenAction.isDown(older.action)) {
                        recent.action = PenAction.PEN_ACTION_DOWN.getValue();
                        listener.accept(recent);
                    }
                    older = recent;
                    recent = sample;
                }
                thirdPending = false;
            } else {
                // Steady state: only recent is judged, and the window slides by one when it
                // passes.
                if (checkLeading(older, recent, sample)) {
                    listener.accept(recent);
                    older = recent;
                    recent = sample;
                } else {
                    recent = sample;
                }
            }
        } else if (PenAction.isUp(sample.action)|| PenAction.isResume(sample.action)) {
            // No move followed the seed, so a move copy of older fills recent and the checks
            // compare the seed with itself.
            if (secondPending) {
                recent = new StrokeSample(older.x, older.y, older.force, PenAction.PEN_ACTION_MOVE.getValue(), older.timestamp, older.penId, older.noteType, older.section, older.owner, older.book, older.page, older.angle, older.color, older.width);
            }
            // Goes false only when a down seed fails checkMiddle, so a substitute down must still
            // be sent.
            boolean pendingDownResolved = true;
            if (thirdPending && PenAction.isDown(older.action)) {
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
            // An up within 10 units of recent on both axes is never rejected as a spike, since
            // rejection needs both gaps above 10.
            if (checkTrailing(older, recent, sample)) {
                if (!pendingDownResolved && !pendingMoveResolved) {
                    pendingDown = new StrokeSample(sample.x, sample.y, sample.force, PenAction.PEN_ACTION_DOWN.getValue(), sample.timestamp, sample.penId, sample.noteType, sample.section, sample.owner, sample.book, sample.page, sample.angle, sample.color, sample.width);
                    listener.accept(pendingDown);
                }
                // When a short stroke emitted no move, a move copy of the up sample is sent before
                // the up.
                if (thirdPending && !pendingMoveResolved) {
                    pendingMove = new StrokeSample(sample.x, sample.y, sample.force, PenAction.PEN_ACTION_MOVE.getValue(), sample.timestamp, sample.penId, sample.noteType, sample.section, sample.owner, sample.book, sample.page, sample.angle, sample.color, sample.width);
                    listener.accept(pendingMove);
                }
                listener.accept(sample);
            } else {
                // A rejected end sample is replaced by recent relabelled as the up.
                recent.action = PenAction.PEN_ACTION_UP.getValue();
                listener.accept(recent);
            }
            // The stroke is over: the buffer is empty, so a resume may seed the next stroke.
            older = new StrokeSample(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            recent = new StrokeSample(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            firstPending = true;
            secondPending = true;
            thirdPending = true;
        }
    }
}
