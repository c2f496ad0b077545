/*
 * Gson model of one answer on a book page, carrying objective and subjective answer fields,
 * timing, and links to a note and the creating user.
 */
package app.conference;

import com.google.gson.annotations.SerializedName;

public class BookAnswerBase {
    @SerializedName("bookCode")
    public int bookCode;

    @SerializedName("bookPageNumber")
    public int bookPageNumber;

    @SerializedName("orderNumber")
    public int orderNumber;

    /**
     * Objective right and given answers are ints, while their subjective counterparts are strings.
     */
    @SerializedName("objectiveRight")
    public int objectiveRight;

    @SerializedName("subjectiveRight")
    public String subjectiveRight;

    @SerializedName("objectiveAnswer")
    public int objectiveAnswer;

    @SerializedName("subjectiveAnswer")
    public String subjectiveAnswer;

    @SerializedName("answerTime")
    public int answerTime;

    @SerializedName("answerSec")
    public int answerSec;

    /**
     * noteID is a long, the same key and type as NoteInfo.noteId.
     */
    @SerializedName("noteID")
    public long noteId;

    @SerializedName("noteAgendaNumber")
    public int noteAgendaNumber;

    @SerializedName("creatorUserIndex")
    public int creatorUserIndex;
}
