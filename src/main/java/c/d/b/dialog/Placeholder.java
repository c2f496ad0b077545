/*
 * Empty class with no fields or methods.
 */
package c.d.b.dialog;

public class Placeholder {
}
