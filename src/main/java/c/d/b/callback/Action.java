/*
 * Callback with no arguments and no result, run for example by CallbackRunnable.
 */
package c.d.b.callback;

public interface Action {

    void execute();
}
