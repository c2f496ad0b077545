/*
 * Holds upload metadata under fixed serialized keys, with a setter for every field except file.
 * toString builds JSON-style text by reflection, so any field added later shows up in the output
 * without further code.
 */
package com.valbetro.mvm.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UploadRequest {

    @SerializedName("fileType")
    private Integer fileType;
    @SerializedName("companyCode")
    private Integer companyCode;
    @SerializedName("roomCode")
    private String roomCode;
    @SerializedName("userId")
    private String userId;
    @SerializedName("regDate")
    private String regDate;
    /**
     * This class has no setter for file, so it stays null unless it is filled by deserialization
     * or reflection.
     */
    @SerializedName("file")
    private File file;

    public void setCompanyCode(Integer companyCode) {
        this.companyCode = companyCode;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Reflection reads every field, including the File, whose string form is its path. A null
        // field is printed as null rather than skipped.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }
}
