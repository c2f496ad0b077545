/*
 * Gson model of a caption's text and how it moves: show type, timing and repeat, all kept as
 * strings.
 */
package app.caption;

import com.google.gson.annotations.SerializedName;

public class CaptionMotion {
    @SerializedName("captionID")
    public String captionId;

    @SerializedName("motionShowType")
    public String motionShowType;

    @SerializedName("motionTime")
    public String motionTime;

    @SerializedName("motionRepeat")
    public String motionRepeat;

    @SerializedName("text")
    public String text;
}
