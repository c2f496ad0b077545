package app.model;

/**
 * Mutable placement for one channel, with double width, height, left and top set and read through
 * accessors. Unlike MvRect, it carries no Gson annotations and allows fractional values. Nothing
 * here ties the values to a unit or checks a range; setters accept any double, negatives included.
 */
public class VideoPosition {
    private int channel;

    private double width;

    private double height;

    private double left;

    private double top;

    public int getChannel() {
        return channel;
    }

    public double getHeight() {
        return height;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getWidth() {
        return width;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints the channel followed by the four doubles in Java's default double format, so 1
        // prints as 1.0.
        return "VideoPosition [channel=" + channel + ", width=" + width + ", height=" + height + ", left=" + left +
                ", top=" + top + "]";
    }
}
