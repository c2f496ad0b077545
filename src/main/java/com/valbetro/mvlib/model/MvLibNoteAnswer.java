/*
 * Plain data holder for an answer-sheet entry, pairing right and given answers in subjective
 * (text, starting empty rather than null) and objective (long) form, with timing, order and
 * book-page fields.
 */
package com.valbetro.mvlib.model;

/**
 * 전자칠판 서비스에 대한 답안지 정보를 가진다.
 *
 * <p/>
 * android.content.Context, {@link MvLibNoteAnswer}
 */
public class MvLibNoteAnswer {


    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    public long mNoteID;

    public String mSubjectiveRight = "";
    public String mSubjectiveAnswer = "";
    public long mObjectiveRight;
    public long mObjectiveAnswer;
    public int mAnswerSec;
    public long mAnswerTime;
    public int mNoteAgendaNumber;
    public int mOrderNumber;
    public int mBookCode;
    public int mBookPageNumber;

}
