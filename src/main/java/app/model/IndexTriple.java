package app.model;

/**
 * Mutable holder of three int indexes, each starting at zero.
 */
public class IndexTriple {
    public int firstIndex = 0;
    public int secondIndex = 0;
    public int thirdIndex = 0;
}
