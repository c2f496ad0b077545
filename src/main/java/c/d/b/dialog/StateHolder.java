/*
 * Holds one process-wide mutable int, starting at 0.
 */
package c.d.b.dialog;

public class StateHolder {
    public static int value = 0;
}
