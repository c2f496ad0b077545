package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped start and pause flags for one user's media share. Missing keys leave userIndex at
 * 65535 and both flags false.
 */
public class MediaShareStatus {
    @SerializedName("userIndex")
    public int userIndex = 65535;

    @SerializedName("isStart")
    public boolean isStart = false;

    @SerializedName("isPause")
    public boolean isPause = false;

    @Override
    public String toString() {
        // The printed prefix is MediaShareInfo rather than the class name.
        return "MediaShareInfo [userIndex=" +
                this.userIndex +
                ", isStart=" +
                this.isStart +
                ", isPause=" +
                this.isPause +
                "]";
    }
}
