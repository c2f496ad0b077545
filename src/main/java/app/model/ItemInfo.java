package app.model;

/**
 * Mutable holder of a text, a value, and an offset and length span.
 */
public class ItemInfo {
    public String text;

    public String value;

    public int offset;

    public int length;
}
