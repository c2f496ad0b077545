/*
 * Stand-in for AChartEngine (org.achartengine, not served by any registry): only the members the
 * call-info graph uses; the line chart is drawn plainly on the view's canvas.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    /**
     * Null here until set; AChartEngine starts at PointStyle.POINT.
     */
    private PointStyle mPointStyle;
    private boolean mFillPoints;

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }
}
