package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped pair of a note homework UUID string and a URL.
 */
public class HomeworkNoteInfo {
    @SerializedName("noteHomeworkUuid")
    public String noteHomeworkUuid;

    @SerializedName("url")
    public String url;
}
