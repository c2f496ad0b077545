/*
 * Stand-in for AChartEngine (org.achartengine, not served by any registry): only the members the
 * call-info graph uses; the line chart is drawn plainly on the view's canvas.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private String mXTitle = "";
    private String mYTitle = "";
    // NaN: the range follows the data
    private double mXMin = Double.NaN;
    private double mXMax = Double.NaN;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private float mAxisTitleTextSize = 12;
    private int mXLabels = 5;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    private boolean mXRoundedLabels = true;

    public String getXTitle() {
        return mXTitle;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public double getXAxisMin() {
        return mXMin;
    }

    /**
     * Here, and in setXAxisMax, the scale is ignored: one X range serves all scales, unlike
     * AChartEngine's range per scale.
     */
    public void setXAxisMin(double min, int scale) {
        mXMin = min;
    }

    public double getXAxisMax() {
        return mXMax;
    }

    public void setXAxisMax(double max, int scale) {
        mXMax = max;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float textSize) {
        mAxisTitleTextSize = textSize;
    }

    public int getXLabels() {
        return mXLabels;
    }

    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public boolean isXRoundedLabels() {
        return mXRoundedLabels;
    }

    public void setXRoundedLabels(boolean rounded) {
        mXRoundedLabels = rounded;
    }
}
