package app.conference;

import com.google.gson.annotations.SerializedName;

/**
 * Room state and settings as sent in JSON; isSuccess and errorCode report whether the request
 * succeeded.
 */
public class RoomInfo {

    @SerializedName("roomType")
    public int roomType;

    @SerializedName("roomIndex")
    public int roomIndex;

    @SerializedName("roomSpecVersion")
    public int roomSpecVersion;

    @SerializedName("roomRevisionVersion")
    public int roomRevisionVersion;

    @SerializedName("groupCode")
    public int groupCode;

    @SerializedName("confCode")
    public String confCode;

    @SerializedName("templateID")
    public int templateId;

    @SerializedName("isSuccess")
    public boolean isSuccess;

    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("startTime")
    public String startTime;

    @SerializedName("elapsedTime")
    public int elapsedTime;

    @SerializedName("firstPresiderID")
    public String firstPresiderId;

    @SerializedName("estimatedEndTime")
    public int estimatedEndTime;

    @SerializedName("groupCount")
    public int groupCount;

    @SerializedName("isBridge")
    public boolean isBridge;

    @SerializedName("joinAfterConfirmType")
    public int joinAfterConfirmType;

    /**
     * Flag held as int; only the value 1 counts as on, through isAddWhiteboardUse.
     */
    @SerializedName("addWhiteboardUse")
    public int addWhiteboardUse;

    @SerializedName("bitmapDrawUse")
    public int bitmapDrawUse;

    @SerializedName("neoPenUse")
    public int neoPenUse;

    @SerializedName("noteShareType")
    public int noteShareType;

    @SerializedName("whiteBoardSizeX")
    public int whiteBoardSizeX;

    @SerializedName("whiteBoardSizeY")
    public int whiteBoardSizeY;

    /**
     * 1 when the room runs a timer, which opens the time menu.
     */
    @SerializedName("timerUse")
    public int mode;
    /**
     * Set for rooms where participants' media may not be rejected one by one.
     */
    @SerializedName("restricted")
    public boolean restricted;

    @SerializedName("timerTotalTime")
    public int  timerTotalTime;

    @SerializedName("timerElapsedTime")
    public int  timerElapsedTime;

    @SerializedName("timerState")
    public int  timerState;

    @SerializedName("timerNo")
    public int  timerNo;

    /**
     * Anything other than 1, including 0 and any unknown value, reads as off.
     */
    public boolean isAddWhiteboardUse() { return addWhiteboardUse == 1; }
    /**
     * Same rule as above: only 1 means the pen is in use.
     */
    public boolean isNeoPenUse() { return neoPenUse == 1; }

    /**
     * Drawing over document images is on.
     */
    public boolean isBitmapDrawUse() { return bitmapDrawUse == 1; }

    /**
     * Whether whiteboards beyond the room's own may be added.
     */
    public boolean isActive() { return isAddWhiteboardUse(); }

    /**
     * Pen writing is synchronised when the room uses the pen.
     */
    public boolean isPenSyncEnabled() { return isNeoPenUse(); }
}
