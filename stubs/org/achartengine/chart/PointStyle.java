/*
 * Stand-in for AChartEngine (org.achartengine, not served by any registry): only the members the
 * call-info graph uses; the line chart is drawn plainly on the view's canvas.
 */
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only two of AChartEngine's point styles; the stub chart draws any style but SQUARE as a
     * circle.
     */
    CIRCLE, SQUARE
}
