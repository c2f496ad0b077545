package app.pen.sdk.core.action;

/**
 * What a pen dot or stroke sample stands for: the pen touching the paper, moving on it, lifting,
 * hovering above it, or a stroke carried on after an interruption. Samples carry the int value.
 */
public enum PenAction {
    PEN_ACTION_DOWN(1),
    PEN_ACTION_MOVE(2),
    PEN_ACTION_UP(3),
    PEN_ACTION_HOVER(4),
    PEN_ACTION_RESUME(5);

    /**
     * This is the value samples carry. It differs from ordinal(), which starts at 0.
     */
    private final int value;

    PenAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * These helpers test a raw int, so sample values need no conversion to the enum. Any other
     * value matches none of them.
     */
    public static boolean isDown(int action) {
        return action == PEN_ACTION_DOWN.value;
    }

    public static boolean isMove(int action) {
        return action == PEN_ACTION_MOVE.value;
    }

    public static boolean isUp(int action) {
        return action == PEN_ACTION_UP.value;
    }

    public static boolean isHover(int action) {
        return action == PEN_ACTION_HOVER.value;
    }

    public static boolean isResume(int action) {
        return action == PEN_ACTION_RESUME.value;
    }
}
