/*
 * Supplies a drawable that draws nothing, ignores alpha and color filters, and always reports
 * opacity as zero.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;

public class DefaultDrawable extends BaseDrawable {

  @Override
  public void draw(Canvas canvas) {
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
    return 0;
  }
}
