package app.model;

/**
 * Video quality option whose values are all held as strings, with helpers that join them into
 * display labels.
 */
public class VideoQuality {

    public String code;

    public String name;

    public String width;

    public String height;

    public String fps;

    public String kbps;

    public String description;

    public String qualityName;

    public String title;

    public String subtitle;

    public String getResolutionSummary() {
        // Width "1280", height "720", fps "30" and kbps "2000" give "1280x720, 30fps, 2000kbps"; a
        // null field prints as "null".
        return width + "x" + height + ", " + fps + "fps, " + kbps + "kbps";
    }

    public String getBracketLabel() {
        return "[" + name + "]";
    }

    public String getTwoLineLabel() {
        return title + "\n" + subtitle;
    }

    public String getOneLineLabel() {
        return title + " " + subtitle;
    }
}
