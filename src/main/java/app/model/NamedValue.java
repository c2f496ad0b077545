package app.model;

/**
 * Mutable pairing of an int value with a name string.
 */
public class NamedValue {

    public int value;

    public String name;

}
