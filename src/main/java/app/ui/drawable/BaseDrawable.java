/*
 * Declares an empty package-private abstract drawable base that this package's drawables extend.
 */
package app.ui.drawable;

import android.graphics.drawable.Drawable;

abstract class BaseDrawable extends Drawable {
}
