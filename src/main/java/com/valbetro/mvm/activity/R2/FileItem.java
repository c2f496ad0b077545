/*
 * Holds the metadata of one file in the conference library, keeping its id as an unsigned 32-bit
 * value.
 */
package com.valbetro.mvm.activity.R2;

import com.google.gson.annotations.SerializedName;

public class FileItem
{
    @SerializedName("fileGroupID")
    public int groupId;
    @SerializedName("fileID")
    private long fileId;
    @SerializedName("fileOrder")
    public int order;
    @SerializedName("fileType")
    public int type;
    @SerializedName("orgFileName")
    public String orgFileName;
    @SerializedName("path")
    public String path;
    @SerializedName("title")
    public String title;
    public int extra;
    // Tutorial screen the file belongs to
    public int screenId;

    public long getFileId() {
        // Only the low 32 bits are kept, so setFileId(-1) stores and returns 4294967295.
        return fileId & 0xFFFFFFFFL;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId & 0xFFFFFFFFL;
    }
}
