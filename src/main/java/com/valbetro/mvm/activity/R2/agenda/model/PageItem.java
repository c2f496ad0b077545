/*
 * Carries one note page in the shape Gson reads and writes: each field takes the JSON name in its
 * @SerializedName, which often differs from the Java name. The constructor fills the numeric and
 * path fields from arguments named after those JSON keys. getKey builds the page key from two of
 * the fields and stores it in agendaKey.
 */
package com.valbetro.mvm.activity.R2.agenda.model;

import com.google.gson.annotations.SerializedName;

public class PageItem {
    @SerializedName("noteID")
    public long noteId;
    @SerializedName("ownerUserIndex")
    public int ownerIndex;
    @SerializedName("notePageNumber")
    public int pageNumber;
    /**
     * The JSON key noteAgendaNumber lands in pageNo, which getKey uses as the part before the
     * underscore, not in pageNumber.
     */
    @SerializedName("noteAgendaNumber")
    public int pageNo;
    @SerializedName("creatorUserIndex")
    public int creatorUserIndex;
    @SerializedName("imageFileSize")
    public int imageFileSize;
    @SerializedName("sizeWidth")
    public int width;
    @SerializedName("sizeHeight")
    public int height;
    @SerializedName("order")
    public int order;
    /**
     * The JSON key rotationType, like the constructor's rotationType argument, is stored in
     * pageAttr; the separate rotate field is filled only from the JSON key rotate.
     */
    @SerializedName("rotationType")
    public int pageAttr;
    @SerializedName("savePath")
    public String imagePath;
    @SerializedName("agenda")
    public String agendaKey;
    /**
     * The JSON key agendaName is read into title.
     */
    @SerializedName("agendaName")
    public String title;
    @SerializedName("pageCount")
    public int pageCount;
    /**
     * The JSON key fileType is read into layer.
     */
    @SerializedName("fileType")
    public int layer;
    @SerializedName("rotate")
    public int rotate;
    @SerializedName("fileAttr")
    public int fileAttr;
    @SerializedName("extra")
    public String extra;
    @SerializedName("transmissionFlags")
    public int transmissionFlags;

    /**
     * agendaKey, title, pageCount, layer and rotate are not set here and keep their
     * defaults until assigned.
     */
    public PageItem(long noteId, int ownerUserIndex, int notePageNumber, int noteAgendaNumber,int creatorUserIndex,
                    int imageFileSize, int sizeWidth, int sizeHeight, int order, int rotationType, String savePath) {
        this.noteId = noteId;
        this.ownerIndex = ownerUserIndex;
        this.pageNumber = notePageNumber;
        this.pageNo = noteAgendaNumber;
        this.creatorUserIndex = creatorUserIndex;
        this.imageFileSize = imageFileSize;
        this.width = sizeWidth;
        this.height = sizeHeight;
        this.order = order;
        this.pageAttr = rotationType;
        this.imagePath = savePath;
    }

    /**
     * Overwrites agendaKey: pageNo (the note agenda number) 3 and noteId 42 give "3_42".
     */
    public String getKey(){
       this.agendaKey = this.pageNo + "_" + this.noteId;
       return this.agendaKey;
    }
}
