/*
 * Callback that receives an untyped object; CallbackDismissListener passes it an empty string.
 */
package c.d.b.callback;

public interface ObjectCallback {

    void accept(Object obj);
}
