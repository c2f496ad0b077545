package com.valbetro.mvm.activity.room.answersheet.progress;

/**
 * How far an answer sheet is done: current out of total.
 */
public class AnswerProgress {
    private final int current;
    private final int total;

    /**
     * Both values are stored as given. Nothing checks that current lies between 0 and total.
     */
    public AnswerProgress(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
