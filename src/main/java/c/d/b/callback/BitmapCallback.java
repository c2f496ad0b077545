/*
 * Single-method callback that hands a Bitmap to its receiver.
 */
package c.d.b.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void accept(Bitmap bitmap);
}
