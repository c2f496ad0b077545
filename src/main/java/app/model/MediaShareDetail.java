package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped media playback state: the user, the file, its video and audio flags, play times, and
 * control values such as mute, volume and speed.
 */
public class MediaShareDetail {
    /**
     * Gson builds this class through its no-argument constructor, so 65535, zero and the empty
     * file name remain whenever the JSON leaves a key out.
     */
    @SerializedName("userIndex")
    public int userIndex = 65535;

    @SerializedName("totalPlayTime")
    public int totalPlayTime = 0;

    @SerializedName("fileName")
    public String fileName = "";

    @SerializedName("hasVideo")
    public boolean hasVideo;

    @SerializedName("hasAudio")
    public boolean hasAudio;

    @SerializedName("currentPlayTime")
    public int currentPlayTime = 0;

    @SerializedName("isMove")
    public boolean isMove;

    @SerializedName("isMute")
    public boolean isMute;

    @SerializedName("playState")
    public int playState = 0;

    @SerializedName("volume")
    public int volume;

    @SerializedName("speed")
    public int speed;

    @SerializedName("isState")
    public boolean isState;

    @Override
    public String toString() {
        // The printed prefix is MediaShareInfo, hasVideo prints under the label isVideo, and
        // hasAudio is not printed.
        return "MediaShareInfo [userIndex=" + this.userIndex + ", totalPlayTime=" + this.totalPlayTime + ", fileName=" + this.fileName + ", isVideo=" + this.hasVideo + ", currentPlayTime=" + this.currentPlayTime + ", isMove=" + this.isMove + ", isMute=" + this.isMute + ", playState=" + this.playState + ", volume=" + this.volume + ", speed=" + this.speed + ", isState=" + this.isState + "]";
    }
}
