/*
 * Gson model of one page of a note: its id, agenda number, owner, page number, image size and
 * dimensions, and pen file.
 */
package app.conference;

import com.google.gson.annotations.SerializedName;

public class NoteInfo {
    /**
     * A long id, matching BookAnswerBase.noteId.
     */
    @SerializedName("noteID")
    public long noteId;

    @SerializedName("noteAgendaNumber")
    public int noteAgendaNumber;

    @SerializedName("ownerUserIndex")
    public int ownerUserIndex;

    @SerializedName("notePageNumber")
    public int notePageNumber;

    @SerializedName("imageFileSize")
    public int imageFileSize;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("penFile")
    public String penFile;
}
