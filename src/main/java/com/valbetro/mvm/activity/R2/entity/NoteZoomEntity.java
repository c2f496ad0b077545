/*
 * Holds a rectangle on a note, given by left, top, right and bottom, with the note ID, agenda
 * number and creator index. Gson fills it from keys of the same names, except that the noteId
 * field reads the noteID key.
 */
package com.valbetro.mvm.activity.R2.entity;

import com.google.gson.annotations.SerializedName;

public class NoteZoomEntity {
    @SerializedName("noteID")
    private long noteId;

    /**
     * Only toString reads this, as no getter exposes it.
     */
    @SerializedName("creatorUserIndex")
    private int creatorUserIndex;

    @SerializedName("left")
    private int left;

    @SerializedName("top")
    private int top;

    @SerializedName("right")
    private int right;

    @SerializedName("bottom")
    private int bottom;

    @SerializedName("noteAgendaNumber")
    private int noteAgendaNumber;

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getNoteAgendaNumber() {
        return noteAgendaNumber;
    }

    public long getNoteId() {
        return noteId;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    @Override
    public String toString() {
        return "NoteZoomEntity{" +
                "noteID=" + noteId +
                ", creatorUserIndex=" + creatorUserIndex +
                ", left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", noteAgendaNumber=" + noteAgendaNumber +
                '}';
    }
}
