package com.valbetro.mvm.activity.R2.agenda.model;

import com.google.gson.annotations.SerializedName;

public class PageItem {
    @SerializedName("noteID")
    public long noteId;
    @SerializedName("ownerUserIndex")
    public int ownerUserIndex;
    @SerializedName("notePageNumber")
    public int notePageNumber;
    @SerializedName("noteAgendaNumber")
    public int noteAgendaNumber;
    @SerializedName("creatorUserIndex")
    public int creatorUserIndex;
    @SerializedName("imageFileSize")
    public int imageFileSize;
    @SerializedName("sizeWidth")
    public int sizeWidth;
    @SerializedName("sizeHeight")
    public int sizeHeight;
    @SerializedName("order")
    public int order;
    @SerializedName("rotationType")
    public int rotationType;
    @SerializedName("savePath")
    public String savePath;
    @SerializedName("agenda")
    public String agendaKey;
    @SerializedName("agendaName")
    public String agendaName;
    @SerializedName("pageCount")
    public int pageCount;
    @SerializedName("fileType")
    public int fileType;
    @SerializedName("rotate")
    public int rotate;

    /**
     * agendaKey, agendaName, pageCount, fileType and rotate are not set here and keep their
     * defaults until assigned.
     */
    public PageItem(long noteId, int ownerUserIndex, int notePageNumber, int noteAgendaNumber,int creatorUserIndex,
                    int imageFileSize, int sizeWidth, int sizeHeight, int order, int rotationType, String savePath) {
        this.noteId = noteId;
        this.ownerUserIndex = ownerUserIndex;
        this.notePageNumber = notePageNumber;
        this.noteAgendaNumber = noteAgendaNumber;
        this.creatorUserIndex = creatorUserIndex;
        this.imageFileSize = imageFileSize;
        this.sizeWidth = sizeWidth;
        this.sizeHeight = sizeHeight;
        this.order = order;
        this.rotationType = rotationType;
        this.savePath = savePath;
    }

    /**
     * Overwrites agendaKey: noteAgendaNumber 3 and noteId 42 give "3_42".
     */
    public String buildKey(){
       this.agendaKey = this.noteAgendaNumber + "_" + this.noteId;
       return this.agendaKey;
    }
}
