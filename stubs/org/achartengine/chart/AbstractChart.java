/*
 * Stand-in for AChartEngine (org.achartengine, not served by any registry): only the members the
 * call-info graph uses; the line chart is drawn plainly on the view's canvas.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
