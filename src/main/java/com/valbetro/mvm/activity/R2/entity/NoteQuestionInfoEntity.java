/*
 * Holds one question of an answer sheet together with the user's answer. Gson fills it from the
 * question list, or from() copies it out of a BookAnswerInfo, and toMvLibNoteAnswer converts it
 * back for the library. Many setters are aliases over the same fields; setChoice, setAnswerNo and
 * setObjectiveAnswer, for example, all write objectiveAnswer, so a change made through one name
 * shows through all of them. Answer time is kept in milliseconds here and in seconds on both the
 * BookAnswerInfo and the MvLibNoteAnswer side.
 */
package com.valbetro.mvm.activity.R2.entity;

import app.conference.BookAnswerInfo;

import com.google.gson.annotations.SerializedName;
import com.valbetro.mvm.activity.conference.note.answer.AnswerBox;
import com.valbetro.mvlib.model.MvLibNoteAnswer;

import java.util.Date;

public class NoteQuestionInfoEntity implements AnswerBox {
    @SerializedName("questionUuid")
    private String questionUuid;

    @SerializedName("pageNumber")
    private int pageNumber;

    @SerializedName("orderNumber")
    private int orderNumber;

    @SerializedName("objectiveRight")
    private int objectiveRight;

    @SerializedName("subjectiveRight")
    private String subjectiveRight;

    /** 0 a written (subjective) answer, otherwise a choice (objective) answer. */
    @SerializedName("questionType")
    private int questionType;

    // 답안 필드
    private int bookCode;

    /**
     * This field, like bookCode above it, has no SerializedName, so Gson matches it by its Java
     * name.
     */
    private int objectiveAnswer = 0;

    private String subjectiveAnswer = ""; // 주관식 답안

    private long answerTime = 0; // 답변 시간

    private int answerSec = 0; // interval 값

    /**
     * Null until something sets it; toMvLibNoteAnswer sends null as 0.
     */
    private Long noteId = null;
    /**
     * Stays null unless from() sees a non-zero noteId or a setter assigns it, so readers must
     * handle null as well as false; getSigned and setSigned use this same field.
     */
    private Boolean hasNote;
    /**
     * from() never sets this; it is written directly and passed on as mNoteAgendaNumber.
     */
    public int noteAgendaNumber;
    /** Set on the last question of the sheet. */
    private boolean last;

    /**
     * Copies the answer fields and multiplies answerTime by 1000, so 5 becomes 5000; questionUuid
     * and questionType are not copied and keep their defaults.
     */
    public static NoteQuestionInfoEntity from(BookAnswerInfo answer) {
        NoteQuestionInfoEntity questionInfo = new NoteQuestionInfoEntity();
        questionInfo.bookCode = answer.bookCode;
        questionInfo.pageNumber = answer.bookPageNumber;
        questionInfo.orderNumber = answer.orderNumber;
        questionInfo.objectiveRight = answer.objectiveRight;
        questionInfo.subjectiveRight = answer.subjectiveRight;

        questionInfo.objectiveAnswer = answer.objectiveAnswer;
        questionInfo.subjectiveAnswer = answer.subjectiveAnswer;
        questionInfo.answerTime = answer.answerTime * 1000;
        questionInfo.answerSec = answer.answerSec;

        questionInfo.noteId = answer.noteId;
        if(questionInfo.noteId != 0) {
            questionInfo.hasNote = true;
        }

        return questionInfo;
    }

    public int getObjectiveAnswer() {
        return objectiveAnswer;
    }

    public int getObjectiveRight() {
        return objectiveRight;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Long getNoteId() {
        return noteId;
    }

    public Boolean getHasNote() {
        return hasNote;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer;
    }

    public int getBookCode() {
        return bookCode;
    }

    /**
     * Reverses from(): answerTime is divided back, dropping leftover milliseconds so 5999 becomes
     * 5. noteAgendaNumber is included even though from() never fills it.
     */
    public MvLibNoteAnswer toMvLibNoteAnswer() {
        MvLibNoteAnswer answer = new MvLibNoteAnswer();
        answer.mBookCode = bookCode;
        answer.mBookPageNumber = pageNumber;
        answer.mOrderNumber = orderNumber;
        answer.mObjectiveRight = objectiveRight;
        answer.mSubjectiveRight = subjectiveRight;
        answer.mObjectiveAnswer = objectiveAnswer;
        answer.mSubjectiveAnswer = subjectiveAnswer;
        answer.mAnswerTime = answerTime / 1000;
        answer.mAnswerSec = answerSec;
        answer.mNoteID = (noteId == null ? 0 : noteId);

        answer.mNoteAgendaNumber = noteAgendaNumber;

        return answer;
    }

    public void setObjectiveAnswer(int objectiveAnswer) {
        this.objectiveAnswer = objectiveAnswer;
    }

    public void setObjectiveRight(int objectiveRight) {
        this.objectiveRight = objectiveRight;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPageNumber(int taskLocation) {
        this.pageNumber = taskLocation;
    }

    public void setNoteId(Long noteId) {
        this.noteId = noteId;
    }

    public void setHasNote(Boolean hasNote) {
        this.hasNote = hasNote;
    }

    /**
     * The (int) cast applies to the millisecond difference before the division, so a start of
     * 10,000 and a current time of 75,500 give 65,500 and then 65 seconds. A null start records 0
     * seconds but still stores currentTime.
     */
    public void setAnswerTime(Date answerStart, long currentTime) {
        this.answerTime = currentTime;
        if(answerStart == null) {
            this.answerSec = 0;
        } else {
            this.answerSec = (int) (currentTime - answerStart.getTime()) / 1000;
        }
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }

    public void setSubjectiveRight(String subjectiveRight) {
        this.subjectiveRight = subjectiveRight;
    }

    public void setBookCode(int bookCode) {
        this.bookCode = bookCode;
    }

    public int getAnswerNo() {
        return objectiveAnswer;
    }

    public void setAnswerNo(int answerNo) {
        this.objectiveAnswer = answerNo;
    }

    @Override
    public void setChoice(int choice) {
        this.objectiveAnswer = choice;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    /** Whether an answer has been written: null before the first answer. */
    public Boolean getSigned() {
        return hasNote;
    }

    public void setSigned(Boolean signed) {
        this.hasNote = signed;
    }

    /** The note the answer was written on. */
    public Long getSolveNoteID() {
        // Reads the same field as getNoteId, and setSolveNoteID writes it.
        return noteId;
    }

    public void setSolveNoteID(Long noteId) {
        this.noteId = noteId;
    }

    public void setAnswerText(String text) {
        this.subjectiveAnswer = text;
    }

    /** The correct choices as bit flags. */
    public void setChoiceMask(int mask) {
        // Writes objectiveRight, the same field that setObjectiveRight writes.
        this.objectiveRight = mask;
    }

    public void setCorrectAnswer(String answer) {
        this.subjectiveRight = answer;
    }

    public void setQuestionNumber(int number) {
        this.orderNumber = number;
    }

    public void setSolveTime(Date answerStart, long currentTime) {
        // Delegates to setAnswerTime, so both names share its rounding and null handling.
        setAnswerTime(answerStart, currentTime);
    }

    public void setTcmtrlCode(int code) {
        // Writes bookCode, which goes out as mBookCode.
        this.bookCode = code;
    }

    public void markAsLast() {
        this.last = true;
    }

    public MvLibNoteAnswer toLibAnswer() {
        // An alias for toMvLibNoteAnswer, so each call builds a new MvLibNoteAnswer.
        return toMvLibNoteAnswer();
    }

    @Override
    public String toString() {
        return "NoteQuestionInfoEntity{" +
                "questionUuid='" + questionUuid +
                '\'' +
                "subjectiveAnswer='" + subjectiveAnswer +
                ", pageNumber=" + pageNumber +
                ", orderNumber=" + orderNumber +
                ", objectiveRight=" + objectiveRight +
                ", subjectiveRight='" + subjectiveRight + '\'' +
                '}';
    }
}
