/*
 * Gson model pairing a caption's captionID with a command string.
 */
package app.caption;

import com.google.gson.annotations.SerializedName;

public class CaptionCommand {

    @SerializedName( "captionID" )
    public String captionId;

    @SerializedName( "cmd" )
    public String command;

}
