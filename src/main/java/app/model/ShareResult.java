package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped share outcome for one user; isStart and isSuccess arrive as ints, not booleans.
 */
public class ShareResult {

    @SerializedName("userIndex")
    public int userIndex;

    @SerializedName("isStart")
    public int isStart;

    @SerializedName("isSuccess")
    public int isSuccess;

    @SerializedName("errorCode")
    public int errorCode;
}
