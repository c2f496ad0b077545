package com.valbetro.mvm.activity.conference.note.answer;

/**
 * One question's box on the answer sheet, whose chosen answers can be set.
 */
public interface AnswerBox {
    /**
     * Sets the chosen answers as bit flags (choice n is 1 &lt;&lt; n); 0 clears them.
     */
    void setChoice(int choice);
}
