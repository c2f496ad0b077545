package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one page of a workbook.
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
}
