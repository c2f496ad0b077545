/*
 * Stand-in for AChartEngine (org.achartengine, not served by any registry): only the members the
 * call-info graph uses; the line chart is drawn plainly on the view's canvas.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends AbstractChart {
    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        float textSize = mRenderer.getLabelsTextSize();
        float left = x + textSize * 3;
        float top = y + textSize;
        float right = x + width - textSize;
        float bottom = y + height - textSize * 2 - mRenderer.getAxisTitleTextSize();
        if (right <= left || bottom <= top) {
            return;
        }

        // X range: the renderer's when set, else the data's; Y range: 0 to the largest value.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        // Only the X bounds of the renderer are read here; AChartEngine also honors the renderer's
        // Y axis min and max.
        if (!Double.isNaN(mRenderer.getXAxisMin())) minX = mRenderer.getXAxisMin();
        if (!Double.isNaN(mRenderer.getXAxisMax())) maxX = mRenderer.getXAxisMax();
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        if (maxX == minX) maxX = minX + 1;
        if (maxY <= 0) maxY = 1;
        double xScale = (right - left) / (maxX - minX);
        double yScale = (bottom - top) / maxY;

        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        int labels = Math.max(1, mRenderer.getXLabels());
        if (mRenderer.isShowGrid()) {
            paint.setColor(mRenderer.getGridColor());
            paint.setStrokeWidth(1);
            for (int i = 0; i <= labels; i++) {
                float gx = left + (right - left) * i / labels;
                canvas.drawLine(gx, top, gx, bottom, paint);
            }
            for (int i = 0; i <= 4; i++) {
                float gy = bottom - (bottom - top) * i / 4;
                canvas.drawLine(left, gy, right, gy, paint);
            }
        }

        paint.setColor(mRenderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= labels; i++) {
            double value = minX + (maxX - minX) * i / labels;
            canvas.drawText(String.valueOf(Math.round(value)), left + (float) ((value - minX) * xScale), bottom + textSize, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        // Only the top and zero Y labels are drawn, unlike AChartEngine, which spaces getYLabels()
        // labels along the axis.
        canvas.drawText(String.valueOf(Math.round(maxY)), left - 2, top + textSize / 2, paint);
        canvas.drawText("0", left - 2, bottom, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mRenderer.getAxisTitleTextSize());
        canvas.drawText(mRenderer.getXTitle(), (left + right) / 2, y + height - 2, paint);

        canvas.save();
        canvas.clipRect(left, top - textSize, right, bottom);
        int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer renderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(s);
            paint.setColor(renderer.getColor());
            paint.setStrokeWidth(2);
            float prevX = 0, prevY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = left + (float) ((series.getX(i) - minX) * xScale);
                float py = bottom - (float) (series.getY(i) * yScale);
                if (i > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(prevX, prevY, px, py, paint);
                }
                drawPoint(canvas, renderer, px, py, paint);
                prevX = px;
                prevY = py;
            }
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawPoint(Canvas canvas, XYSeriesRenderer renderer, float px, float py, Paint paint) {
        if (renderer.getPointStyle() == null) {
            return;
        }
        paint.setStyle(renderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        float size = 3;
        if (renderer.getPointStyle() == PointStyle.SQUARE) {
            canvas.drawRect(px - size, py - size, px + size, py + size, paint);
        } else {
            canvas.drawCircle(px, py, size, paint);
        }
    }
}
