package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped file record read from keys of the same names; fileID is a long while totalSize is an
 * int.
 */
public class FileInfo {
    @SerializedName("fileID")
    public long fileID;

    @SerializedName("path")
    public String path;

    @SerializedName("orgFileName")
    public String orgFileName;

    @SerializedName("totalSize")
    public int totalSize;

    @SerializedName("uploadUserIndex")
    public int uploadUserIndex;
}
