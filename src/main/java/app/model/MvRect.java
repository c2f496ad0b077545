package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped rectangle for one channel, with int size and position, read-only after parsing.
 */
public class MvRect {

    /**
     * channel has no getter; it can be seen only through toString.
     */
    @SerializedName("channel")
    private int channel;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("left")
    private int left;

    @SerializedName("top")
    private int top;

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // The printed label is MVRect, with all five fields.
        return "MVRect [channel=" + channel + ", width=" + width + ", height=" + height + ", left=" + left +
                ", top=" + top + "]";
    }

}
