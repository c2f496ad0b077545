package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped logging settings held as three ints.
 */
public class LogOption {
    @SerializedName("filter")
    public int filter;

    @SerializedName("maxSize")
    public int maxSize;

    @SerializedName("maxHistory")
    public int maxHistory;

    @Override
    public String toString() {
        // The printed labels differ from the JSON keys: maxSize shows as MaxFileSize and
        // maxHistory as HistoryDay.
        return "LogOption{" +
                "Filter=" + filter +
                ", MaxFileSize=" + maxSize +
                ", HistoryDay=" + maxHistory +
                '}';
    }
}
