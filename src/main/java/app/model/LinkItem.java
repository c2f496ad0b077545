package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped link entry whose fields read JSON keys of the same names. It holds a title, separate
 * url and uri strings, a width and height, a duplicate flag, and int-coded options whose codes are
 * not defined here.
 */
public class LinkItem {
    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("uri")
    public String uri;

    @SerializedName("name")
    public String name;

    @SerializedName("target")
    public int target;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("duplicationShow")
    public int duplicationShow;

    @SerializedName("duplicate")
    public boolean duplicate;

    @SerializedName("browserType")
    public int browserType;

    @SerializedName("type")
    public int type;

    @SerializedName("popup")
    public int popup;

    @SerializedName("floating")
    public int floating;
}
