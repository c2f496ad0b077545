package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped workbook page entry with int identifiers, order and counts. Question and answer data
 * stay raw strings, and this class does not parse them.
 */
public class WorkbookPage {
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("workbookCode")
    public int workbookCode;
    @SerializedName("orderNum")
    public int orderNum;
    @SerializedName("questionCount")
    public int questionCount;
    @SerializedName("questionId")
    public int questionId;
    @SerializedName("questionType")
    public int questionType;
    @SerializedName("questionData")
    public String questionData;
    @SerializedName("answerData")
    public String answerData;
}
