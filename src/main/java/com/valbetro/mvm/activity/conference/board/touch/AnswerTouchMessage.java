package com.valbetro.mvm.activity.conference.board.touch;

/**
 * A touch on an answer box of the paper answer sheet: the page, the box and the answer touched
 * (0..4 a choice, 5 clears the text answer, 6 clears the choices).
 */
public class AnswerTouchMessage {
    /**
     * The fields are final, so a message never changes after it is built.
     */
    public final int pageNum;
    public final int boxIndex;
    public final int answer;

    /**
     * Values are stored as given. No range is checked, so an answer outside 0..6 is kept as it is.
     */
    public AnswerTouchMessage(int pageNum, int boxIndex, int answer) {
        this.pageNum = pageNum;
        this.boxIndex = boxIndex;
        this.answer = answer;
    }
}
