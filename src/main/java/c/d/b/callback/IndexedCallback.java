/*
 * Callback that receives an Integer together with a value of type T.
 */
package c.d.b.callback;

public interface IndexedCallback<T> {

    void apply(Integer num, T obj);
}
