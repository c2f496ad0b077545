/*
 * Gson model of a caption window's size, position, colours, font and paragraph layout, keyed by
 * captionID.
 */
package app.caption;

import com.google.gson.annotations.SerializedName;

public class CaptionWindowStyle {
    /**
     * Uses the same captionID key as the command and motion messages.
     */
    @SerializedName( "captionID" )
    public String captionId;

    /**
     * Every measure here, sizes and coordinates included, stays a string exactly as received;
     * nothing in this class parses or checks it.
     */
    @SerializedName( "windowWidth" )
    public String windowWidth;

    @SerializedName( "windowHeight" )
    public String windowHeight;

    @SerializedName( "windowX" )
    public String windowX;

    @SerializedName( "windowY" )
    public String windowY;

    @SerializedName( "windowColor" )
    public String windowColor;

    @SerializedName( "windowTransparency" )
    public String windowTransparency;

    @SerializedName( "fontName" )
    public String fontName;

    @SerializedName( "fontSize" )
    public String fontSize;

    @SerializedName( "fontShape" )
    public String fontShape;

    @SerializedName( "fontColor" )
    public String fontColor;

    @SerializedName( "fontBackColor" )
    public String fontBackColor;

    /**
     * The paragraph fields hold alignment and spacing values as raw strings too.
     */
    @SerializedName( "paragraphHorizontal" )
    public String paragraphHorizontal;

    @SerializedName( "paragraphVertical" )
    public String paragraphVertical;

    @SerializedName( "paragraphLineInterval" )
    public String paragraphLineInterval;

    @SerializedName( "paragraphCharInterval" )
    public String paragraphCharInterval;

    @SerializedName( "paragraphPadding" )
    public String paragraphPadding;
}
